/*
 * Turns a raw response string into a ResultVo through one lazily created shared instance. parser
 * reads the numeric code first and lets doFilter end early for the forbid and forced-logout codes.
 * For code 200 it fills data, message and properties; any other code becomes a business ERROR.
 * Exceptions yield PARSER_ERROR, and the logout codes are also posted on the default EventBus.
 */
package com.dallavan.mhealthp.healthcard.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.event.Event;
import com.dallavan.mhealthp.healthcard.network.model.ResultStatue;
import com.dallavan.mhealthp.healthcard.network.model.ResultVo;

import org.greenrobot.eventbus.EventBus;

class ResultParserUtil {
    private static final String DATA = "data";
    private static final String MSG = "msg";
    private static final String MESSAGE = "message";
    private static final String CODE = "code";
    private static final String BODY = "body";
    private static String PROPERTIES = "properties";

    private ResultParserUtil() {
    }

    private static class SingletonHolder {
        private static final ResultParserUtil INSTANCE = new ResultParserUtil();
    }

    public static ResultParserUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Null input returns a ResultVo with statue 3 (ERROR) and code 0.
     */
    ResultVo parser(String json) {
        ResultVo resultVo = new ResultVo();
        if (json == null) {
            return resultVo;
        }
        try {
            String data = null;
            JSONObject jsonObject = JSON.parseObject(json);
            // A response with no code key gets -88, which reaches the ERROR branch.
            int code = getCode(jsonObject);
            resultVo.code = code;
            // For filtered codes the caller receives doFilter's own object.
            ResultVo filterVo = doFilter(code, jsonObject);//过滤
            if (filterVo != null) return filterVo;

            if (code == 200) {
                resultVo.statue = ResultStatue.SUCCESS;
                // data wins over body, and "{}" is stored as null; with neither key, msg gets a
                // fixed empty-data notice that a non-empty msg or message below replaces, msg
                // being checked first.
                if (jsonObject.containsKey(DATA)) {
                    data = jsonObject.getString(DATA);
                    if ("{}".equals(data)) {
                        data = null;
                    }
                    resultVo.data = data;
                } else if (jsonObject.containsKey(BODY)) {
                    data = jsonObject.getString(BODY);
                    if (data.equals("{}")) {
                        data = null;

                    }
                    resultVo.data = data;
                } else {
                    resultVo.msg = "数据为空";
                }
                if (jsonObject.containsKey(MSG) && jsonObject.getString(MSG) != null && !jsonObject.getString(MSG).isEmpty()) {
                    resultVo.msg = jsonObject.getString(MSG);
                } else if (jsonObject.containsKey(MESSAGE) && jsonObject.getString(MESSAGE) != null && !jsonObject.getString(MESSAGE).isEmpty()) {
                    resultVo.msg = jsonObject.getString(MESSAGE);
                }
                if (jsonObject.containsKey(PROPERTIES)) {
                    resultVo.properties = jsonObject.getString(PROPERTIES);
                }
            } else {
                resultVo.statue = ResultStatue.ERROR;
                // msg is copied even if null or empty, and data is never filled on this path.
                if (jsonObject.containsKey(MSG)) {
                    resultVo.msg = jsonObject.getString(MSG);
                } else if (jsonObject.containsKey(MESSAGE)) {
                    resultVo.msg = jsonObject.getString(MESSAGE);
                }
            }

        } catch (Exception e) {
            // Malformed JSON lands here, and fields already set, such as code, are kept.
            e.printStackTrace();
            resultVo.statue = ResultStatue.PARSER_ERROR;
        }
        return resultVo;
    }

    /**
     * Returns a finished ResultVo for codes that skip normal handling, or null so that parser goes
     * on.
     */
    private ResultVo doFilter(int code, JSONObject jsonObject) {
        ResultVo resultVo = new ResultVo();
        switch (code) {
            // Code -6 becomes the statue FORBID, with the server msg if present.
            case ResultStatue.FORBID:
                resultVo.statue = ResultStatue.FORBID;
                if (jsonObject.containsKey(MSG)) {
                    resultVo.msg = jsonObject.getString(MSG);
                }
                return resultVo;
            // -500 and -501 post a re-login event with a fixed notice and report DEVICEID_ERROR
            // without copying any server message.
            case -500:
                //掉线
                EventBus.getDefault().post(new Event<>("HcardSSOLoginEvent", "您的账号在其他设备上登陆，请重新登录"));
                resultVo.statue = ResultStatue.DEVICEID_ERROR;
                return resultVo;
            case -501:
                //掉线
                EventBus.getDefault().post(new Event<>("HcardSSOLoginEvent", "账号验证失败，请重新登录!"));
                resultVo.statue = ResultStatue.DEVICEID_ERROR;
                return resultVo;
            default:
                break;
        }
        return null;
    }

    /**
     * A missing key or a null object both give -88.
     */
    private int getCode(JSONObject ob) {
        if (ob != null) {
            if (ob.containsKey(CODE))
                return ob.getIntValue(CODE);
            else
                return -88;
        }
        return -88;
    }

}
