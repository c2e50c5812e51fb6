/*
 * Pass-through parser that ignores the target class and returns the response string as is.
 */
package com.dallavan.dmbaselib.http.parser;

public class DefaultCallbackParser implements ICallbackParser {

    @Override
    public String convert(String resultStr, Class cls) {
        return resultStr;
    }
}
