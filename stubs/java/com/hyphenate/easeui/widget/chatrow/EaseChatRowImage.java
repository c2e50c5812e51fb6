// Stand-in for EaseUI's EaseChatRowImage (com.hyphenate.easeui.widget.chatrow; EaseUI is not served): a picture
// message, showing its thumbnail file.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

public class EaseChatRowImage extends EaseChatRowText {
    protected ImageView imageView;

    public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_picture : R.layout.ease_row_sent_picture, this);
    }

    @Override
    protected void onFindViewById() {
        imageView = findViewById(R.id.image);
    }

    @Override
    protected void onSetUpView() {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        if (body == null || body.thumbnailLocalPath() == null) {
            imageView.setImageResource(R.drawable.ease_default_image);
        } else {
            // Decodes the thumbnail file synchronously, unlike EaseUI, which loads it
            // asynchronously through its image cache.
            imageView.setImageBitmap(BitmapFactory.decodeFile(body.thumbnailLocalPath()));
        }
    }
}
