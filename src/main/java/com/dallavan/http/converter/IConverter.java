/*
 * Turns raw response text into a typed value, throwing ConvertException when it cannot.
 */
package com.dallavan.http.converter;

import com.dallavan.http.exception.ConvertException;

import io.reactivex.annotations.NonNull;

public interface IConverter<T> {
    T convert(@NonNull String result) throws ConvertException;
}
