/*
 * Turns a raw response string into a T by reading it first as an HttpBaseResultVo envelope, then
 * parsing the envelope's payload against the Type that ClassUtil.getSuperclassTypeParameter gives
 * for this instance. Only code 200 can yield a value; every other code ends in a ConvertException.
 */
package com.dallavan.checkcommon.http;

import com.alibaba.fastjson.JSON;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkbaselib.http.converter.IConverter;
import com.dallavan.checkbaselib.http.exception.ConvertException;
import com.dallavan.checkbaselib.utils.ClassUtil;

import java.lang.reflect.Type;

/**
 * 返回结果解析器
 */
public class ResultConverter<T> implements IConverter<T> {
    @Override
    public T convert(String result) throws ConvertException {
        if (result == null) {
            return null;
        } else {

            HttpBaseResultVo baseResultVo = JSON.parseObject(result, HttpBaseResultVo.class);
            if (baseResultVo != null) {
                if (baseResultVo.code == 200) {
                    // data is preferred; body is read only when data is null, and a 200 with
                    // neither gives null.
                    if (baseResultVo.data != null) {
                        Type type = ClassUtil.getSuperclassTypeParameter(this, 0);
                        T t = JSON.parseObject(baseResultVo.data, type);
                        return t;
                    } else if (baseResultVo.body != null) {
                        Type type = ClassUtil.getSuperclassTypeParameter(this, 0);
                        T t = JSON.parseObject(baseResultVo.body, type);
                        return t;
                    }else {
                        return null;
                    }
                } else if (baseResultVo.code == -4) {
                    throw new ConvertException("校验不通过");
                } else if (baseResultVo.code == -500 && CheckAppointConfig.getInstance().getOnLoginOutListener() != null) {
                    CheckAppointConfig.getInstance().getOnLoginOutListener().loginOut();
                    throw new ConvertException("账号在其他设备登录");
                } else {
                    // message is preferred, and msg is used only when message is null.
                    throw new ConvertException(baseResultVo.message != null ? baseResultVo.message : baseResultVo.msg);
                }
            }
        }
        // Reached only when the envelope itself parsed to null.
        return null;
    }
}
