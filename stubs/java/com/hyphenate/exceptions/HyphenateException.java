// Stand-in for Hyphenate's HyphenateException (com.hyphenate.exceptions; the IM service can't run here, plain stand-in).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String description) {
        super(description);
    }
}
