package com.dallavan.dmbaselib.http.exception;

public class ConvertException extends Exception {

    private final String mMessage;

    public ConvertException(String message) {
        this.mMessage = message;
    }

    /**
     * The message is not passed to super, so this override is what exposes it.
     */
    @Override
    public String getMessage() {
        return mMessage;
    }
}
