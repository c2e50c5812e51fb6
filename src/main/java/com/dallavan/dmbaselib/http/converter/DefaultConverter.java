/*
 * Identity converter for string responses: it returns the raw result unchanged and never throws.
 */
package com.dallavan.dmbaselib.http.converter;

import com.dallavan.dmbaselib.http.exception.ConvertException;

public class DefaultConverter implements IConverter<String> {

    public DefaultConverter() {

    }

    @Override
    public String convert(String result) throws ConvertException {
        return result;
    }
}
