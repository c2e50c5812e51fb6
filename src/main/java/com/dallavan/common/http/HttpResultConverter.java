/*
 * Turns a raw response string wrapped in a BaseHttpResultVo envelope into a value of T, based on
 * the envelope's code. Code 200 parses the data, code -4 and any other unlisted code throw
 * ConvertException, and code -500 posts an account-conflict event, clears local data and returns
 * null.
 */
package com.dallavan.common.http;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.R;
import com.dallavan.common.model.BaseHttpResultVo;
import com.dallavan.http.converter.IConverter;
import com.dallavan.http.exception.ConvertException;
import com.dallavan.http.utils.ClassUtil;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

public class HttpResultConverter<T> implements IConverter<T> {

    @Override
    public T convert(String result) throws ConvertException {
        if (result == null) {
            return null;
        }
        BaseHttpResultVo resultVo = JSON.parseObject(result, BaseHttpResultVo.class);
        if (resultVo == null) {
            return null;
        }
        if (resultVo.code == 200) {
            if (resultVo.data != null) {
                // The target type is the first type parameter that ClassUtil resolves for this
                // instance. The data string is then parsed as that type.
                Type type = ClassUtil.getSuperclassTypeParameter(this, 0);
                return JSON.parseObject(resultVo.data, type);
            } else {
                return null;
            }
        } else if (resultVo.code == -4) {
            throw new ConvertException("校验不通过");
        } else if (resultVo.code == -500) {
            // Subscribers to the posted event receive the account-conflict message. Local data is
            // then cleared, and the method returns null instead of throwing.
            EventBus.getDefault().post(new Event<String>("SSOLoginEvent", ResUtil.getStr(R.string.common_account_conflict)));
            LocalData.clearLocalData();
            return null;
        } else {
            // Any other code turns the server's message into the exception text.
            throw new ConvertException(resultVo.message);
        }
    }

}
