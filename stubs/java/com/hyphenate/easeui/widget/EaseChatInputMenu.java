// Stand-in for EaseUI's EaseChatInputMenu (com.hyphenate.easeui.widget; EaseUI is not served): a text field and a
// send button.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;

/**
 * This menu offers only typed text, where EaseUI's also has voice, emoji and extend buttons and a
 * listener that reports them.
 */
public class EaseChatInputMenu extends LinearLayout {
    private final EditText mEditText;
    private ChatInputMenuListener mListener;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mEditText = new EditText(context);
        mEditText.setId(R.id.et_sendmessage);
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setId(R.id.btn_send);
        send.setText("发送");
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        send.setOnClickListener(v -> {
            String content = mEditText.getText().toString();
            if (!TextUtils.isEmpty(content) && mListener != null) {
                mEditText.setText("");
                mListener.onSendMessage(content);
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        mListener = listener;
    }

    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }
}
