// Stand-in for EaseUI's EaseChatRowVoice (com.hyphenate.easeui.widget.chatrow; EaseUI is not served): a voice
// message, showing its length.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.R;

public class EaseChatRowVoice extends EaseChatRowText {
    protected TextView voiceLengthView;

    public EaseChatRowVoice(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_voice : R.layout.ease_row_sent_voice, this);
    }

    @Override
    protected void onFindViewById() {
        voiceLengthView = findViewById(R.id.tv_length);
    }

    @Override
    protected void onSetUpView() {
        // Shows no playing animation or unread dot, unlike EaseUI's voice row.
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        voiceLengthView.setText(body == null ? "" : body.getLength() + "\"");
    }
}
