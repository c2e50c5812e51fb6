/*
 * Reads and writes the custom attributes carried on IM messages. These are the visible-user list
 * and display fields that DownloadChatRecordHelper stores on restored text messages, and the JSON
 * userInfo block holding a sender's name and avatar. setMessageAttributes fills userInfo on
 * outgoing messages from the logged-in user. processChatMsgAttribute renders it back into an
 * avatar view and a name label.
 */
package com.dallavan.chat.helper;

import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.chat.R;
import com.dallavan.chat.model.ext.ExtUserInfoVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.dallavan.common.LocalData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ExtMsgUtil {
    /**
     * 获取消息扩展属性visibleUserName列表
     * @param message
     * @return
     */
    public static List<String> getVisibleUserNameList(EMMessage message) {
        // Returns null when the attribute is absent or empty. Any exception while reading is
        // swallowed, and whatever was collected so far is returned, possibly an empty list.
        List<String> visibleList = new ArrayList<>();
        try {
            JSONArray jsonArray = message.getJSONArrayAttribute("visibleUserName");
            if(jsonArray==null||jsonArray.length()==0){
                return null;
            }
            for(int i=0;i<jsonArray.length();i++){
                // A non-string element throws ClassCastException here, which the catch absorbs.
                visibleList.add((String)jsonArray.get(i));
            }
        } catch (Exception e) {
        }
        return visibleList;
    }

    /**
     * 获取Ext字段信息，若message中没有新增需求字段，返回null
     * @param message
     * @return
     */
    public static ExtVo getExtVo(EMMessage message) {
        List<String> visibleList = getVisibleUserNameList(message);
        // Missing attributes fall back to 0 or null. When all four are at their defaults, the
        // method returns null, so callers can treat null as no extra fields.
        int displayStyle = message.getIntAttribute("displayStyle", 0);
        int contentType = message.getIntAttribute("contentType", 0);
        String details = message.getStringAttribute("details", null);
        if((visibleList==null||visibleList.size()==0)&&displayStyle==0&&contentType==0&&TextUtils.isEmpty(details)){
            return null;
        }
        ExtVo extVo = new ExtVo();
        extVo.visibleUserName=visibleList;
        extVo.displayStyle=displayStyle;
        extVo.contentType=contentType;
        extVo.details=details;
        return extVo;
    }

    /**
     * 统一构建ext发送信息
     * @param message
     */
    public static void setMessageAttributes(EMMessage message){
        ExtUserInfoVo userInfoVo = new ExtUserInfoVo();
        // userName comes from the message sender, while nickName and headerUrl come from the
        // currently logged-in user.
        userInfoVo.userName = message.getFrom();
        userInfoVo.nickName = LocalData.getLoginUser().realname;
        userInfoVo.headerUrl = LocalData.getLoginUser().header;
        String userInfoJson = JSON.toJSONString(userInfoVo);
        message.setAttribute("userInfo",userInfoJson);
    }
    /**
     * 处理userInfo字段信息，设置头像和名称
     * @param attributeName
     * @param message
     * @param avatarView
     * @param nickName
     */
    public static void processChatMsgAttribute(String attributeName,EMMessage message, EaseImageView avatarView, TextView nickName) {
        // Direction picks the fallback avatar: received messages use the doctor default, and all
        // others use the patient default.
        boolean isReceiveMsg = message.direct() == EMMessage.Direct.RECEIVE;
        try {
            String jsonStr = message.getStringAttribute(attributeName);
            // A missing, empty or unparsable attribute shows the default avatar and
            // leaves nickName unchanged.
            ExtUserInfoVo infoVo = JSON.parseObject(jsonStr, ExtUserInfoVo.class);
            if (infoVo == null) {
                avatarView.setImageResource(isReceiveMsg?R.drawable.chat_doc_default_avatar:R.drawable.chat_patient_default_avatar);
                return;
            }
            //保留默认加载机制
            Glide.with(ContextUtil.getContext())
                    .load(infoVo.headerUrl != null ? infoVo.headerUrl : "")
                    .apply(new RequestOptions().circleCrop().
                            placeholder(isReceiveMsg?R.drawable.chat_doc_default_avatar:R.drawable.chat_patient_default_avatar).
                            error(isReceiveMsg ? R.drawable.chat_doc_default_avatar : R.drawable.chat_patient_default_avatar)
                    )
                    .into(avatarView);
            nickName.setText(infoVo.nickName);
        } catch (HyphenateException | JSONException e) {
            e.printStackTrace();
            avatarView.setImageResource(isReceiveMsg?R.drawable.chat_doc_default_avatar:R.drawable.chat_patient_default_avatar);
        }
    }

}
