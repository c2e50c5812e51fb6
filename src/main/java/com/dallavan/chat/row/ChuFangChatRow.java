/*
 * Renders a ChuFang define message as a card showing the patient name, creation date and expiry
 * date, parsed from the ext details JSON into ExtChufangVo. The card appears only for isFzpy
 * orders that have ext data whose details parse.
 */
package com.dallavan.chat.row;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.chat.model.ext.ExtChufangVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;

/**
 * 处方行
 */
public class ChuFangChatRow extends BaseEaseChatRow {
    LinearLayout root_layout;
    TextView leftTime_tv, name_tv, date_tv;

    /**
     * Read on every setup, so it must be non-null.
     */
    private OrderInfoVo mOrderInfoVo;

    public ChuFangChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, OrderInfoVo orderInfoVo) {
        super(context, message, position, adapter);
        mOrderInfoVo = orderInfoVo;
    }

    @Override
    protected void onInflateView() {
        // One received-style layout is used for both directions.
        inflater.inflate(R.layout.chat_chufang_row_received_message, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        leftTime_tv = findViewById(R.id.leftTime_tv);
        name_tv = findViewById(R.id.name_tv);
        date_tv = findViewById(R.id.date_tv);
        root_layout = findViewById(R.id.root_layout);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSetUpView() {
        super.onSetUpView();
        // Every early exit hides root_layout, and the success path sets it VISIBLE again, because
        // an earlier setup may have hidden the same view.
        if (!mOrderInfoVo.isFzpy) {
            //不是复诊问药
            root_layout.setVisibility(View.GONE);
            return;
        }
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        if (extVo == null) {
            root_layout.setVisibility(View.GONE);
            return;
        }
        ExtChufangVo chufangVo = JSON.parseObject(extVo.details, ExtChufangVo.class);
        if (chufangVo == null) {
            root_layout.setVisibility(View.GONE);
            return;
        }
        root_layout.setVisibility(View.VISIBLE);
        name_tv.setText(chufangVo.patientName);
        // Both timestamps are read with the pattern yyyy-MM-dd HH:mm:ss and shown as yyyy-MM-dd,
        // which drops the time of day.
        date_tv.setText(DateUtil.formatDateStr(chufangVo.createDateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // The expiry date is wrapped in full-width parentheses together with a fixed suffix.
        leftTime_tv.setText("（" + DateUtil.formatDateStr(chufangVo.overdueDateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "失效）");
    }

    /**
     * This row makes no changes on status updates.
     */
    @Override
    protected void onViewUpdate(EMMessage msg) {

    }
}
