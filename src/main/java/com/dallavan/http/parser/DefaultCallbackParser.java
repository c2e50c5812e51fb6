/*
 * Returns the response text as is and ignores the requested class.
 */
package com.dallavan.http.parser;

public class DefaultCallbackParser implements ICallbackParser {
    @Override
    public String convert(String result, Class clazz) {
        return result;
    }
}
