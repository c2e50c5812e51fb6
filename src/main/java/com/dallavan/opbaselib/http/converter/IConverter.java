/*
 * Redeclares convert with this module's ConvertException, so implementations such as
 * ResultConverter throw that type.
 */
package com.dallavan.opbaselib.http.converter;

import com.dallavan.opbaselib.http.exception.ConvertException;

/**
 * 把返回内容转为T，失败时抛出ConvertException
 */
public interface IConverter<T> extends com.dallavan.http.converter.IConverter<T> {
    @Override
    T convert(String result) throws ConvertException;
}
