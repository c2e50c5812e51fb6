/*
 * Narrows the shared converter contract, so implementations may throw only this module's
 * ConvertException.
 */
package com.dallavan.dmbaselib.http.converter;

import com.dallavan.dmbaselib.http.exception.ConvertException;

/**
 * 把返回内容转为T，失败时抛出ConvertException
 */
public interface IConverter<T> extends com.dallavan.http.converter.IConverter<T> {
    @Override
    T convert(String result) throws ConvertException;
}
