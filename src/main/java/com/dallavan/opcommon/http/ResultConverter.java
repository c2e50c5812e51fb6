/*
 * Turns a raw response string into T. The string is parsed with fastjson into the HttpBaseResultVo
 * envelope; on code 200 the payload is parsed into the type argument fixed by a subclass of this
 * converter, and every other code becomes a ConvertException. A null input, or an envelope that
 * parses to null, gives null rather than an exception.
 */
package com.dallavan.opcommon.http;

import com.alibaba.fastjson.JSON;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.opbaselib.http.converter.IConverter;
import com.dallavan.opbaselib.http.exception.ConvertException;
import com.dallavan.opbaselib.utils.ClassUtil;

import java.lang.reflect.Type;

public class ResultConverter<T> implements IConverter<T> {

    @Override
    public T convert(String result) throws ConvertException {
        if (result != null) {
            HttpBaseResultVo resultVo = JSON.parseObject(result, HttpBaseResultVo.class);
            if (resultVo != null) {
                // Success. The data field wins when both data and body are present; if neither is
                // set, the result is null.
                if (resultVo.code == 200) {//访问成功
                    if (resultVo.data != null) {
                        // The type is read from this object's superclass, so the converter must be
                        // created as a subclass that fixes T, for example new
                        // ResultConverter<Foo>(){}.
                        Type type = ClassUtil.getSuperclassTypeParameter(this, 0);
                        T t = JSON.parseObject(resultVo.data, type);
                        return t;
                    } else if (resultVo.body != null) {
                        Type type = ClassUtil.getSuperclassTypeParameter(this, 0);
                        T t = JSON.parseObject(resultVo.body, type);
                        return t;
                    } else
                        return null;
                } else if (resultVo.code == -4) {//校验失败
                    throw new ConvertException("校验不通过");
                } else if (resultVo.code == -500 && OpSearchConfig.getInstance().getOnLoginOutListener() != null) {//账号在其他地方登录了
                    OpSearchConfig.getInstance().getOnLoginOutListener().loginOut();
                    throw new ConvertException("账号在其他设备登录");
                } else
                    throw new ConvertException(resultVo.message != null ? resultVo.message : resultVo.msg);
            }
        }
        // A null input string ends here without parsing.
        return null;
    }
}
