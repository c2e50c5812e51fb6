/*
 * Builds a message dialog in the CustomDialog style from a fixed layout: content text, a positive
 * button that is always shown, and a negative button shown only when it has text. The Builder
 * collects settings, and create inflates the layout and applies them. Click handlers read the
 * Builder's listener fields when a click happens.
 */
package com.dallavan.baselib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dallavan.baselib.R;

/**
 * 提示对话框：内容 + 确定/取消按钮。没有设置取消按钮时只显示确定按钮。
 * 按钮点击后由监听自己决定是否 dismiss。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // The theme style sets the window look; the content layout is set later by the Builder.
        super(context, R.style.CustomDialog);
    }

    public static class Builder {
        private Context mContext;
        private String mContent;
        private boolean mCancelable = true;
        /**
         * 0 means not set, so choosing color 0 keeps the layout's own text color.
         */
        private int mConfirmTextColor;
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * 确定按钮文字颜色（颜色值）
         */
        public Builder setConfirmTextColor(int color) {
            mConfirmTextColor = color;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(mContext);
            dialog.setContentView(R.layout.base_dialog_custom);
            // One flag controls both back-key cancel and outside-touch cancel.
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);

            TextView contentTv = dialog.findViewById(R.id.dialog_content_tv);
            // Null content shows as empty text.
            contentTv.setText(mContent);

            TextView positiveTv = dialog.findViewById(R.id.dialog_positive_tv);
            // Null keeps the layout's default button text.
            if (mPositiveText != null) {
                positiveTv.setText(mPositiveText);
            }
            if (mConfirmTextColor != 0) {
                positiveTv.setTextColor(mConfirmTextColor);
            }
            // A null listener falls back to dismiss. A set listener receives the dialog and
            // BUTTON_POSITIVE.
            positiveTv.setOnClickListener(v -> {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            });

            TextView negativeTv = dialog.findViewById(R.id.dialog_negative_tv);
            // Visibility depends on the text, not the listener, so a listener given with null text
            // never fires. The divider view is hidden along with the button.
            if (mNegativeText == null) {
                negativeTv.setVisibility(View.GONE);
                dialog.findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
            } else {
                negativeTv.setText(mNegativeText);
                // As with the positive button, a missing listener just dismisses.
                negativeTv.setOnClickListener(v -> {
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                });
            }
            return dialog;
        }
    }
}
