/*
 * Shows an invoice number as text with a barcode image below it, drawn at a fixed 5:1
 * width-to-height ratio and sized from the screen width. The Builder takes the invoice number.
 * create() works out the dialog and image sizes, renders the bitmap at exactly those pixel sizes,
 * and leaves the close icon as the only way out.
 */
package com.dallavan.pay.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ZXingUtil;
import com.dallavan.pay.R;

public class QrCodeDialog extends Dialog {
    public QrCodeDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    public static class Builder {
        private Context mContext;
        private String mInvoiceNumber;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * @param invoiceNumber 发票号
         */
        public Builder setInvoiceNumber(String invoiceNumber) {
            this.mInvoiceNumber = invoiceNumber;
            return this;
        }

        public QrCodeDialog create() {
            final QrCodeDialog dialog = new QrCodeDialog(mContext);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.pay_dialog_qr_code, null);
            // Dialog width is the screen width minus the dp_30 dimension in pixels, truncated to
            // int; for example, a 1080 px screen with dp_30 at 90 px gives 990.
            int screenWidth = (int) (ScreenUtil.getScreenWidth() - mContext.getResources().getDimension(R.dimen.dp_30));
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(layout, params);

            TextView qrCodeTv = layout.findViewById(R.id.qr_code_tv);
            ImageView qrCodeIv = layout.findViewById(R.id.qr_code_iv);
            // 条形码=宽:高=5:1

            int qrCodeIvWidth;

            int qrCodeIvHeight;

            // The image is narrower than the dialog by dp_45, and its height is one fifth of that
            // width by integer division; continuing the example with dp_45 at 135 px gives 855 by
            // 171.
            qrCodeIvWidth = (int) (screenWidth - mContext.getResources().getDimension(R.dimen.dp_45));

            qrCodeIvHeight = qrCodeIvWidth / 5;

            // The cast requires the image's parent in the layout to be a LinearLayout; the params
            // are changed in place and take effect when the view is laid out.
            LinearLayout.LayoutParams qrCoedIvLp = (LinearLayout.LayoutParams) qrCodeIv.getLayoutParams();
            qrCoedIvLp.width = qrCodeIvWidth;
            qrCoedIvLp.height = qrCodeIvHeight;

            qrCodeTv.setText(mInvoiceNumber);
            // The bitmap is generated at the same pixel width and height just set on the view.
            Bitmap qrCodeBitmap = ZXingUtil.creatBarcode(mContext, mInvoiceNumber, qrCodeIvWidth, qrCodeIvHeight, false);
            qrCodeIv.setImageBitmap(qrCodeBitmap);

            layout.findViewById(R.id.close_iv).setOnClickListener(v -> dialog.dismiss());

            // The back key cannot close it, so the close icon's handler is the only dismissal
            // wired here.
            dialog.setCancelable(false);
            return dialog;
        }

        public void show() {
            create().show();
        }
    }
}
