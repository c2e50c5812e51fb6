/*
 * Passes the raw response text through unchanged, for callers that need an IConverter but want the
 * plain String.
 */
package com.dallavan.http.converter;

import com.dallavan.http.exception.ConvertException;

public class DefaultConverter implements IConverter<String> {
    public DefaultConverter() {

    }

    @Override
    public String convert(String result) throws ConvertException {
        return result;
    }
}
