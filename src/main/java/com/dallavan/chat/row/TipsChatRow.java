/*
 * Displays a tip line. The JSON details in the message's extension data are parsed into an
 * ExtDetailVo, whose content fills a single text view. The row is hidden when extension data
 * exists but does not accept the user name given to the constructor, and send status changes leave
 * it untouched.
 */
package com.dallavan.chat.row;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.ext.ExtDetailVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class TipsChatRow extends EaseChatRow{

    TextView tips_tv;
    private String mUserName;
    LinearLayout root_layout;
    public TipsChatRow(Context context, EMMessage message, int position,
                       BaseAdapter adapter,String name) {
        super(context, message, position, adapter);
        mUserName = name;
    }

    protected void onInflateView() {
        inflater.inflate(R.layout.chat_tips_row_received_message, this);
    }

    @Override
    protected void onFindViewById() {
        tips_tv = (TextView) findViewById(R.id.tips_tv);
        root_layout = findViewById(R.id.root_layout);
    }

    @Override
    protected void onSetUpView() {
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        // Returns right after hiding, so the tip text is not parsed for rows this user cannot see.
        if(extVo != null && !extVo.containsVisibleUser(mUserName)){
            root_layout.setVisibility(GONE);
            return;
        }
        root_layout.setVisibility(VISIBLE);
        if(extVo != null ){
            ExtDetailVo vo = JSON.parseObject(extVo.details, ExtDetailVo.class);
            if(vo != null) {
                // Empty or missing content leaves the text view as it is.
                if (TextUtils.isEmpty(vo.content))
                    return;
                tips_tv.setText(vo.content);
            }
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {}
}
