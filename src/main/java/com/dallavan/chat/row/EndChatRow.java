/*
 * Shows an end message (isEndMsg) as a single text line taken from the ext details JSON. It
 * extends EaseChatRow directly, so unlike the BaseEaseChatRow subclasses it shows no sender name
 * or avatar.
 */
package com.dallavan.chat.row;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.ext.ExtDetailVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EndChatRow extends EaseChatRow {
    private TextView end_tv;

    public EndChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // The same layout is used for both directions.
        inflater.inflate(R.layout.chat_end_row_received_message, this);
    }

    @Override
    protected void onFindViewById() {
        end_tv = findViewById(R.id.end_tv);

    }

    @Override
    protected void onSetUpView() {
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        if (extVo != null) {
            ExtDetailVo detailVo = JSON.parseObject(extVo.details, ExtDetailVo.class);
            // Missing ext data, unparseable details or empty content leave end_tv unchanged.
            if (detailVo != null && !TextUtils.isEmpty(detailVo.content)) {
                end_tv.setText(detailVo.content);
            }
        }
    }

    /**
     * Status updates do nothing for this row.
     */
    @Override
    protected void onViewUpdate(EMMessage msg) {

    }
}
