package com.dallavan.dmbaselib.http.exception;

public class ConvertException extends com.dallavan.http.exception.ConvertException {

    private final String mMessage;

    public ConvertException(String message) {
        super(message);
        this.mMessage = message;
    }

    /**
     * The message is kept here as well as in super; this override exposes it.
     */
    @Override
    public String getMessage() {
        return mMessage;
    }
}
