/*
 * Shows an evaluate define message only when the ext data lists the provider's user name as a
 * visible user. Sent messages show a five-star rating derived from averageScore, and received
 * messages show text content. The direction decides the layout, which views are looked up, and
 * which details class the JSON is parsed into. Only sent rows react to status updates.
 */
package com.dallavan.chat.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.ext.ExtDetailVo;
import com.dallavan.chat.model.ext.ExtEvaluateDetailVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.dallavan.common.view.StarBar;
import com.hyphenate.chat.EMMessage;

public class EvaluateChatRow extends BaseEaseChatRow {
    LinearLayout root_layout;
    StarBar mStarBar;
    TextView content_tv;

    /**
     * Compared with the ext visible-user list to decide whether the row shows.
     */
    private String mUserName;

    public EvaluateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, String userName) {
        super(context, message, position, adapter);
        mUserName = userName;
    }

    @Override
    protected void onInflateView() {
        // The direction picks the layout here, and that layout determines which views
        // onFindViewById can find.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.chat_evaluate_row_received_message : R.layout.chat_evaluate_row_send_message, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        root_layout = findViewById(R.id.root_layout);
        // Only one of mStarBar and content_tv is looked up and the other stays null, so every
        // later use must branch on direction the same way.
        if (message.direct() == EMMessage.Direct.SEND) {
            mStarBar = findViewById(R.id.star_bar);
        } else {
            content_tv = findViewById(R.id.content_tv);
        }
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        // Missing ext data, or a user not in the visible list, hides the whole row.
        if (extVo == null || !extVo.containsVisibleUser(mUserName)) {
            //不是可见对象，隐藏
            root_layout.setVisibility(GONE);
            return;
        }
        // Set back to visible because an earlier setup may have hidden root_layout.
        root_layout.setVisibility(VISIBLE);
        if (message.direct() == EMMessage.Direct.SEND) {
            ExtEvaluateDetailVo evaluateDetailVo = JSON.parseObject(extVo.details, ExtEvaluateDetailVo.class);
            if (evaluateDetailVo == null) return;
            // averageScore is halved and rounded to stars out of 5: 9 gives 4.5 and rounds to 5, 7
            // gives 3.5 and rounds to 4, and 6 gives 3. Math.round returns a long, hence the cast.
            mStarBar.setTotalStarNum(5)
                    .setEmptyStarDrawable(R.drawable.common_empty_star_02)
                    .setFillStarDrawable(R.drawable.common_fill_star)
                    .setFillStarNum((int) Math.round(evaluateDetailVo.averageScore / 2.0))
                    .setStarClickable(false)
                    .refreshStars();
        } else {
            ExtDetailVo detailVo = JSON.parseObject(extVo.details, ExtDetailVo.class);
            // Empty content leaves content_tv unchanged.
            if (detailVo != null && !TextUtils.isEmpty(detailVo.content)) {
                content_tv.setText(detailVo.content);
            }
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        // Received rows ignore status changes.
        if (message.direct() == EMMessage.Direct.SEND) {
            // Same mapping as in BingLiChatRow: CREATE and INPROGRESS show the spinner, FAIL shows
            // the status view, and SUCCESS hides both.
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
    }

    private void onMessageCreate() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageSuccess() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageError() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }
}
