/*
 * Turns a response body string into a ResultVo using fastjson and classifies it by the body's code
 * field: statue 1 for code 200, 3 for any other or missing code, and 2 when parsing throws. One
 * lazily created instance is shared through the holder class.
 */
package com.dallavan.video_base.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.video_base.network.model.ResultVo;

class ResultParserUtil {
    private static String PROPERTIES = "properties";
    private static final String MSG = "msg";
    private static final String MESSAGE = "message";
    private static final String CODE = "code";
    private static final String DATA = "data";

    private ResultParserUtil(){}

    private static class SingletonHolder {
        private static final ResultParserUtil INSTANCE = new ResultParserUtil() ;
    }

    public static ResultParserUtil getInstance() {
        return ResultParserUtil.SingletonHolder.INSTANCE;
    }

    /**
     * A null body returns a ResultVo with every field left at its default.
     */
    ResultVo parser(String json) {
        ResultVo resultVo = new ResultVo();

        if (json != null) {
            try {
                //将json字符串转换成JSONObject
                JSONObject jsonObject = JSON.parseObject(json);

                // A missing code yields -88, which falls into the non-200 branch.
                int code = getCode(jsonObject);//先赋值
                resultVo.code = code;

                if (code == 200) { //200
                    resultVo.statue = 1;

                    if (jsonObject.containsKey(DATA)) {
                        resultVo.data = jsonObject.getString(DATA);
                    } else {
                        // This placeholder msg is set when data is absent; a non-empty msg or
                        // message found below overwrites it.
                        resultVo.msg = "\u6570\u636e\u4e3a\u7a7a";
                    }

                    // msg wins over message, and empty strings are skipped, e.g.
                    // {"code":200,"msg":"","message":"ok"} gives msg "ok".
                    if (jsonObject.containsKey(MSG) && jsonObject.getString(MSG) != null && !jsonObject.getString(MSG).isEmpty()) {
                        resultVo.msg = jsonObject.getString(MSG);
                    } else if (jsonObject.containsKey(MESSAGE) && jsonObject.getString(MESSAGE) != null && !jsonObject.getString(MESSAGE).isEmpty()) {
                        resultVo.msg = jsonObject.getString(MESSAGE);
                    }

                    if(jsonObject.containsKey(PROPERTIES)){
                        resultVo.properties = jsonObject.getString(PROPERTIES);
                    }
                } else { //非200
                    resultVo.statue = 3;

                    // Unlike the 200 branch, the presence of the key alone selects it, even when
                    // its value is empty.
                    if (jsonObject.containsKey(MSG)) {
                        resultVo.msg = jsonObject.getString(MSG);
                    } else if (jsonObject.containsKey(MESSAGE)) {
                        resultVo.msg = jsonObject.getString(MESSAGE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If parseObject yields null, getCode gives -88 and the next containsKey throws,
                // so such a body ends here with code -88 and statue 2.
                resultVo.statue = 2;
            }
        }
        return resultVo;
    }

    /**
     * 提取code
     *
     * @param ob ob
     * @return -88 异常
     */
    private int getCode(JSONObject ob) {
        if (ob != null) {
            if (ob.containsKey(CODE)) {
                return ob.getIntValue(CODE);
            } else {
                return -88;
            }
        } else {
            return -88;
        }
    }
}
