/*
 * A checked exception that keeps its own message field and returns it from getMessage, in place of
 * the superclass message.
 */
package com.dallavan.http.exception;

public class ConvertException extends Exception {
    private final String mMessage;

    public ConvertException(String mMessage) {
        this.mMessage = mMessage;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
