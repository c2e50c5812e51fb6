// Stand-in for Hyphenate's EMTextMessageBody (com.hyphenate.chat; the IM service can't run here, plain stand-in).
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String mMessage;

    public EMTextMessageBody(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
