/*
 * Fetches the dictionary entries for one type id over HTTP and reports the outcome on the default
 * EventBus instead of returning it. getDictionaryById posts asynchronously and converts the
 * response to a DictionaryGroupVo. Subscribers receive that object under DICTIONARY_GET_SUCCEED,
 * or the error message under DICTIONARY_GET_FAILED.
 */
package com.dallavan.common.delegate.dictionary;

import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.event.EventAction;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.dictionary.DictionaryGroupVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;

import org.greenrobot.eventbus.EventBus;

public class DictionaryDelegate implements IDictionary {
    /**
     * 通过类型Id查询字典集合
     */
    @Override
    public void getDictionaryById(String dicId) {
        // A null id sends no request and posts no event, and the user only sees a toast, so any
        // listener waiting on the bus hears nothing for that call.
        if (dicId != null) {
            HttpEnginer.newInstance()
                    .addUrl("util/getDictionaryListByDictionaryId")
                    .addParam("dictionaryId", dicId)
                    .postAsync(new HttpResultConverter<DictionaryGroupVo>() {
                    }).subscribe(new BaseObserver<DictionaryGroupVo>() {
                @Override
                protected void onSuccess(DictionaryGroupVo dictionaryGroupVo) {
                    EventBus.getDefault()
                            .post(new Event<>(EventAction.DICTIONARY_GET_SUCCEED, dictionaryGroupVo));
                }

                @Override
                public void onError(ApiException e) {
                    EventBus.getDefault().post(new Event<>(EventAction.DICTIONARY_GET_FAILED, e.getMessage()));
                }
            });
        } else {
            ToastUtil.showLong("查询字典的名称为空");
        }
    }
}
