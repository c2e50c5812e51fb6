/*
 * Builds and shows a dialog that displays the decoction cost and lets the user choose whether the
 * herbs should be boiled. The Builder collects the cost object and a confirm listener. create()
 * then inflates the layout, fixes its width and fills the cost text once. It wires two icons that
 * act as a pair of exclusive choices to a boolean kept on the Builder, and passes that boolean to
 * the listener only when the confirm button is pressed.
 */
package com.dallavan.pay.helper;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.pay.R;
import com.dallavan.pay.model.BoilDrugCostVo;

public class BoilDrugDialog extends Dialog {
    public BoilDrugDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * Receives the user's choice: true when the boil icon was the last one tapped, false
     * otherwise, including when neither icon was tapped at all.
     */
    public interface OnConfirmClickListener {
        void onClick(boolean isSelectBoilDrug);
    }

    public static class Builder {
        private Context mContext;
        private BoilDrugCostVo mBoilDrugCostVo;
        private OnConfirmClickListener mOnConfirmClickListener;
        // 是否选中煎药
        private boolean mIsSelectBoilDrug;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setBoilDrugCostVo(BoilDrugCostVo boilDrugCostVo) {
            mBoilDrugCostVo = boilDrugCostVo;
            return this;
        }

        public Builder setOnConfirmClickListener(OnConfirmClickListener listener) {
            mOnConfirmClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog, but the selection flag lives on the Builder, so a second
         * create() starts with whatever value the previous dialog left there.
         */
        public BoilDrugDialog create() {
            final BoilDrugDialog dialog = new BoilDrugDialog(mContext);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.pay_dialog_boil_drug, null);
            int screenWidth = ResUtil.getDp(R.dimen.dp_280);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(layout, params);

            TextView costTv = layout.findViewById(R.id.cost_tv);
            ImageView boilIv = layout.findViewById(R.id.boil_iv);
            ImageView unBoilIv = layout.findViewById(R.id.un_boil_iv);
            RoundTextView cancelTv = layout.findViewById(R.id.cancel_tv);
            RoundTextView confirmTv = layout.findViewById(R.id.confirm_tv);

            // Without a cost object the text view keeps whatever the layout supplies.
            if (mBoilDrugCostVo != null) {
                costTv.setText(mBoilDrugCostVo.getPrice());
            }

            // 需要煎药
            boilIv.setOnClickListener(v -> {
                // Tapping one icon always resets the other, so at most one shows as selected, and
                // the flag follows the icon tapped last.
                unBoilIv.setImageResource(R.drawable.common_icon_unselected);
                boilIv.setImageResource(R.drawable.common_icon_selected);
                mIsSelectBoilDrug = true;
            });

            // 不需要煎药
            unBoilIv.setOnClickListener(v -> {
                boilIv.setImageResource(R.drawable.common_icon_unselected);
                unBoilIv.setImageResource(R.drawable.common_icon_selected);
                mIsSelectBoilDrug = false;
            });

            // 取消
            cancelTv.setOnClickListener(v -> {
                // Cancelling closes the dialog without calling the listener, so no choice is
                // reported.
                dialog.dismiss();
            });

            // 确定
            confirmTv.setOnClickListener(v -> {
                // The dialog is closed first, then the listener gets the flag; with no listener
                // set, confirm only closes the dialog.
                dialog.dismiss();
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onClick(mIsSelectBoilDrug);
                }
            });

            // The back key closes the dialog the same way cancel does, without reaching the
            // listener.
            dialog.setCancelable(true);
            return dialog;
        }

        /**
         * Shorthand for create() followed by Dialog.show(); the Builder does not keep the dialog
         * it built.
         */
        public void show() {
            create().show();
        }
    }
}
