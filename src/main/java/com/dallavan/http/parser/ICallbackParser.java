/*
 * Parses response text into an instance of the given class, signalling failure with
 * ParseException.
 */
package com.dallavan.http.parser;

import java.text.ParseException;

public interface ICallbackParser {
    <E> E convert(String result, Class<E> clazz) throws ParseException;
}
