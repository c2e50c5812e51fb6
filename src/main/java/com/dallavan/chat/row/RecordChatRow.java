/*
 * Renders a chat row for a medical record message. The message's extension data carries a JSON
 * details string, which is parsed into an ExtRecordVo whose visit date, hospital, department and
 * diagnosis fill four text views. Views looked up in onFindViewById are read in onSetUpView, so
 * the lookup must run first. onViewUpdate maps the message's send status onto the progress bar and
 * status view inherited from the base row.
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
import com.dallavan.chat.model.ext.ExtRecordVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;

public class RecordChatRow extends BaseEaseChatRow {
    TextView date_tv,hosp_tv,dept_tv,diagnose_tv;
    LinearLayout ll_record;

    public RecordChatRow(Context context, EMMessage message, int position,
                         BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    /**
     * Uses the send layout for every message, whatever its direction.
     */
    protected void onInflateView() {
        inflater.inflate(R.layout.chat_record_row_send_message, this);
    }

    protected void onFindViewById() {
        super.onFindViewById();
        date_tv = (TextView)findViewById(R.id.date_tv);
        hosp_tv = (TextView)findViewById(R.id.hosp_tv);
        dept_tv = (TextView)findViewById(R.id.dept_tv);
        diagnose_tv = (TextView)findViewById(R.id.diagnose_tv);
        ll_record = findViewById(R.id.ll_record);
    }

    @SuppressLint("SetTextI18n")
    protected void onSetUpView() {
        super.onSetUpView();
        // Returns early and leaves the text views untouched when the message has no extension data
        // or when parsing its details yields null.
        ExtVo vo = ExtMsgUtil.getExtVo(message);
        if(vo == null){
            return;
        }
        String extens = vo.details;
        ExtRecordVo emr = JSON.parseObject(extens,ExtRecordVo.class);
        if(emr == null){
            return;
        }
        // Reformats a timestamp written in the first pattern to its day part only, dropping the
        // hour, minute and second.
        date_tv.setText(DateUtil.formatDateStr(emr.visitTime, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
        hosp_tv.setText(emr.hospitalName);
        dept_tv.setText(emr.departmentName);
        diagnose_tv.setText("确认诊断："+emr.diagnosisName);
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        // CREATE and INPROGRESS show the spinner. SUCCESS hides both indicators, and FAIL swaps
        // the spinner for the status view. Any other status leaves visibility as it was.
        switch (msg.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    private void onMessageCreate(){
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageSuccess(){
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageError(){
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress(){
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

}
