/*
 * Reads the order from the orderInfoVo extra for the toolbar title, downloads the group's chat
 * history through DownloadChatRecordHelper, and only then adds the subclass's chat fragment. An
 * empty query result shows the chat as well.
 */
package com.dallavan.chat.activity;

import android.os.Bundle;

import com.dallavan.chat.R;
import com.dallavan.chat.helper.DownloadChatRecordHelper;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.common.activity.base.BaseActivity;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * 问诊聊天页：先下载群聊记录存入本地，再显示聊天
 */
public abstract class BaseChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_chat);
        OrderInfoVo orderInfoVo = getIntent().getParcelableExtra("orderInfoVo");
        initToolbar(orderInfoVo.doctorName);
        // A fragment already in the container means it was restored with the activity, so neither
        // the download nor a second fragment is needed.
        if (getSupportFragmentManager().findFragmentById(R.id.container_fl) != null) return;

        // userId is the consult's IM group, LoginUserId the patient's IM account
        new DownloadChatRecordHelper(this)
                .setOnDownLoadChatRecordSuccessListener(this::showChat)
                .setOnQueryEmptyListener(this::showChat)
                .downloadChatRecord(getIntent().getStringExtra("LoginUserId"), getIntent().getStringExtra("userId"), "");
    }

    /**
     * 本模块的聊天界面
     */
    protected abstract EaseChatFragment newChatFragment();

    private void showChat() {
        EaseChatFragment fragment = newChatFragment();
        // The fragment gets a copy of every intent extra, userId included, plus the group chat
        // type.
        Bundle args = new Bundle(getIntent().getExtras());
        args.putInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_GROUP);
        fragment.setArguments(args);
        // Allowing state loss keeps a commit that comes after the activity's state is saved from
        // throwing.
        getSupportFragmentManager().beginTransaction().add(R.id.container_fl, fragment).commitAllowingStateLoss();
    }
}
