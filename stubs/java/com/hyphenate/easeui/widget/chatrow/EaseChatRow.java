// Stand-in for EaseUI's EaseChatRow (com.hyphenate.easeui.widget.chatrow; EaseUI is not served): one message row,
// inflated and bound by its subclass; a tap on its bubble goes to the list's listener, else to the row's presenter.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

public abstract class EaseChatRow extends LinearLayout {
    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected View bubbleLayout;
    protected ProgressBar progressBar;
    protected ImageView statusView;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        onInflateView();
        bubbleLayout = findViewById(R.id.bubble);
        progressBar = findViewById(R.id.progress_bar);
        statusView = findViewById(R.id.msg_status);
        onFindViewById();
    }

    /** Binds the row to {@code message}; {@code callback} gets a tap on the bubble. */
    public void setUpView(EMMessage message, int position, BubbleClickCallback callback) {
        this.message = message;
        this.position = position;
        onSetUpView();
        onViewUpdate(message);
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(v -> callback.onBubbleClick(this.message));
        }
    }

    public interface BubbleClickCallback {
        void onBubbleClick(EMMessage message);
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onViewUpdate(EMMessage msg);

    protected abstract void onSetUpView();
}
