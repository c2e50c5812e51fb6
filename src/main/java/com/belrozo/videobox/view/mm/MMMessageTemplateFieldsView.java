/*
 * Renders a message template's list of key/value fields as a vertical stack of rows, one inflated
 * row per field. setData stores the owning message and rebuilds every row, and addFieldsItem
 * builds each row. Each row's value can be a tappable link, can be highlighted when it equals the
 * current user's screen name, and can show an edit icon. Tapping the edit icon reports the message
 * id and the field's event id to the registered edit listener.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.tempbean.IMessageTemplateFieldItem;
import com.belrozo.videobox.tempbean.IMessageTemplateTextStyle;

import java.util.List;

import us.zoom.androidlib.util.UIUtil;
import us.zoom.videomeetings.R;

/** 用来显示消息模板Fields, key/value类似形式
 */

public class MMMessageTemplateFieldsView extends LinearLayout {

    /**
     * Read when the edit icon is tapped, not when the row is built, so a listener set after
     * setData still receives clicks.
     */
    private IEditTemplateListener mEditTemplateListener;

    /**
     * Set by setData before any row is built; its messageXMPPId is what edit clicks report.
     */
    private MMMessageItem mmMessageItem;

    public MMMessageTemplateFieldsView(Context context) {
        super(context);
        initView(context);
    }

    public MMMessageTemplateFieldsView(Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MMMessageTemplateFieldsView(Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public MMMessageTemplateFieldsView(Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Every constructor ends here, so rows always stack vertically whichever inflation path
     * created the view.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
    }


    public void setmEditTemplateListener(IEditTemplateListener l) {
        mEditTemplateListener = l;
    }

    /**
     * 设置fields 数据
     * @param fields
     */
    public void setData(MMMessageItem item, List<IMessageTemplateFieldItem> fields) {

        // Returns before removeAllViews, so rows from an earlier call stay attached but hidden.
        if (item == null || fields == null || fields.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mmMessageItem = item;
        // Clears old rows so repeated setData calls replace the list instead of appending to it.
        removeAllViews();
        for (IMessageTemplateFieldItem item1: fields) {
            addFieldsItem(item1);
        }

    }

    private void addFieldsItem(IMessageTemplateFieldItem item) {

        // Null entries add no row and so do not count toward the spacing check below.
        if (item != null) {

            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);

            // Only rows after the first get a 7dp top gap; for three fields the margins are 0, 7dp
            // and 7dp.
            if (getChildCount() > 0) {
                params.topMargin = UIUtil.dip2px(getContext(), 7);
            }

            View view = inflate(getContext(), R.layout.zm_mm_message_template_fields, null);
            TextView keyText = (TextView) view.findViewById(R.id.key);
            TextView valueText = (TextView) view.findViewById(R.id.value);
            ImageView editImage = (ImageView) view.findViewById(R.id.edit);
            keyText.setText(item.getKey());

            // With a link, the whole value becomes one clickable span that opens the link;
            // otherwise the value is plain text.
            if (!TextUtils.isEmpty(item.getLink())) {
                // Without this movement method, taps on the ClickableSpan are not delivered to
                // onClick.
                valueText.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString ss = new SpannableString(item.getValue());
                // The span covers 0 to ss.length(), so the entire value text is the tap target.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        UIUtil.openURL(getContext(), item.getLink());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Recolors the span with the template link color and drops the default
                        // underline.
                        ds.setColor(ContextCompat.getColor(getContext(), R.color.zm_template_link));
                        ds.setUnderlineText(false);
                    }
                }, 0, ss.length(),   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                valueText.setText(ss);
            }
            else {
                valueText.setText(item.getValue());
            }

            // The icon is only made visible here; for non-editable fields it keeps whatever
            // visibility the layout gives it.
            if (item.isEditable()) {
                editImage.setVisibility(VISIBLE);
                editImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mEditTemplateListener != null) {
                            mEditTemplateListener.onEditTemplate(mmMessageItem.messageXMPPId, item.getEvent_id());
                        }
                    }
                });
            }

            // Applied after the value is set, so it styles the link or plain text alike.
            IMessageTemplateTextStyle style = item.getStyle();
            if (style != null) {
                style.applyStyle(valueText);
            }
            //我是@的人
            if (item.isName()) {
                // Highlights the value only when it matches the signed-in user's screen name,
                // compared ignoring case; an empty name or value never matches.
                ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                if (zoomMessenger != null) {
                    ZoomBuddy selfBuddy = zoomMessenger.getMyself();
                    String myself = selfBuddy.getScreenName();
                    if (!TextUtils.isEmpty(myself)
                            && !TextUtils.isEmpty(item.getValue())
                            && myself.equalsIgnoreCase(item.getValue())) {

                        // Set after the style is applied, so this light-on-link-color highlight is
                        // what shows for the user's own name.
                        valueText.setTextColor(ContextCompat.getColor(getContext(), R.color.zm_template_fields_txt_light));
                        valueText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.zm_template_link));
                    }
                }

            }
            addView(view, params);

        }
    }


}
