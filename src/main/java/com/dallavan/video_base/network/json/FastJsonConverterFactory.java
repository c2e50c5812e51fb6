/*
 * Builds Retrofit response converters with fastjson. A String target gets the body text unchanged;
 * any other Type is parsed as JSON, so generic types keep their arguments. This is how
 * BaseApiService's Call<String> receives raw text.
 */
package com.dallavan.video_base.network.json;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 用fastjson转换响应: String原样返回, 其他类型按json解析
 */
public class FastJsonConverterFactory extends Converter.Factory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return (Converter<ResponseBody, Object>) body -> {
            try {
                String text = body.string();
                return type == String.class ? text : JSON.parseObject(text, type);
            } finally {
                // Closes the body in finally, so it is released even when reading or parsing
                // throws.
                body.close();
            }
        };
    }
}
