/*
 * Builds and shows the confirmation dialog for signing in to a registered visit. The Builder
 * collects the visit, fee, balance and two optional listeners, and create() uses them to inflate
 * the layout, fill its text views and wire the buttons. setSignVo must be called before create()
 * or show(), because create() and the recharge jump read its fields directly. create() compares
 * the balance with the fee. When the balance is short, the confirm button opens the recharge
 * screen instead of calling the confirm listener.
 */
package com.dallavan.sign.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.sign.R;
import com.dallavan.sign.model.SignVo;

public class SignDialog extends Dialog {

    public SignDialog(@NonNull Context context) {
        // Only applies the CustomDialog theme; the Builder sets the content and click behaviour.
        super(context, R.style.CustomDialog);
    }


    public static class Builder {

        /**
         * Visit whose department, doctor, time and patient are shown; it is read without a null
         * check, so it must be set before building.
         */
        private SignVo mSignVo;
        /**
         * Both default to 0.0 when unset. An equal fee and balance count as enough money: fee 10
         * and balance 10 keeps the normal confirm button.
         */
        private double mRegFee, mBalance;

        /**
         * Either listener may stay null; its button then only dismisses the dialog.
         */
        private DialogInterface.OnClickListener mOnConfirmClickListener, mOnCancelClickListener;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setSignVo(SignVo signVo) {
            mSignVo = signVo;
            return this;
        }

        public Builder setRegFee(double regFee) {
            mRegFee = regFee;
            return this;
        }


        public Builder setBalance(double balance) {
            mBalance = balance;
            return this;
        }


        public Builder setOnCancelClickListener(DialogInterface.OnClickListener onCancelClickListener) {
            mOnCancelClickListener = onCancelClickListener;
            return this;
        }

        public Builder setOnConfirmClickListener(DialogInterface.OnClickListener onConfirmClickListener) {
            mOnConfirmClickListener = onConfirmClickListener;
            return this;
        }

        public SignDialog create() {
            SignDialog dialog = new SignDialog(mContext);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.sign_dialog_confirm, null);
            // Width is fixed from the dp_280 dimension and height wraps the content, so the dialog
            // keeps the same width on any screen.
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.dp_280), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(layout, params);
            ((TextView) layout.findViewById(R.id.dept_tv)).setText(mSignVo.departmentName);
            ((TextView) layout.findViewById(R.id.doc_tv)).setText(mSignVo.doctorName);
            ((TextView) layout.findViewById(R.id.time_tv)).setText(mSignVo.getDiagnoseTime());
            ((TextView) layout.findViewById(R.id.name_card_tv)).setText(mSignVo.getNameCardStr());
            ((TextView) layout.findViewById(R.id.cost_tv)).setText(SpannableUtil.formatToRMBStr(mRegFee));
            ((TextView) layout.findViewById(R.id.balance_tv)).setText(SpannableUtil.formatToRMBStr(mBalance));
            TextView balanceTipsTv = layout.findViewById(R.id.balance_tips_tv);
            RoundTextView recharge_tv = layout.findViewById(R.id.recharge_tv);
            // Balance 5 with fee 10 shows the tips text and hides recharge_tv; balance 10 with fee
            // 10 hides the tips and shows recharge_tv.
            balanceTipsTv.setVisibility(mBalance < mRegFee ? View.VISIBLE : View.GONE);
            recharge_tv.setVisibility(mBalance < mRegFee ? View.GONE : View.VISIBLE);
            // Jumps to recharge, then dismisses; neither listener is called on this path.
            recharge_tv.setOnClickListener(view -> {
                JumpToRecharge();
                dialog.dismiss();
            });
            // Dismisses first, then reports BUTTON_NEGATIVE to the cancel listener, passing this
            // dialog.
            layout.findViewById(R.id.cancel_tv).setOnClickListener(view -> {
                dialog.dismiss();
                if (null != mOnCancelClickListener) {
                    mOnCancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            RoundTextView confirmTv = layout.findViewById(R.id.confirm_tv);

            // Uses the same balance test as the visibility lines above, so the button text and
            // action always agree with the tips text.
            if (mBalance < mRegFee) {
                confirmTv.setText("去充值");
                confirmTv.setOnClickListener(view -> {
                    JumpToRecharge();
                    dialog.dismiss();
                });
            } else {
                confirmTv.setText("确定");
                // Only reached when the balance covers the fee; dismisses, then passes
                // BUTTON_POSITIVE to the confirm listener.
                confirmTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    if (null != mOnConfirmClickListener) {
                        mOnConfirmClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });

            }

            // Back-key cancelling is allowed, and it does not go through the cancel button's
            // listener.
            dialog.setCancelable(true);

            return dialog;
        }

        public void show() {
            // Each call builds a new dialog from the current Builder state.
            SignDialog dialog = create();
            dialog.show();
        }


        /**
         * Opens the recharge screen for the visit's patient through ARouter by path. The path string
         * must match the route registered for that screen.
         */
        private void JumpToRecharge() {
            // Only the name, mobile, patient code and card number are copied from the visit; other
            // FamilyVo fields keep their defaults.
            FamilyVo familyVo = new FamilyVo();
            familyVo.realname = mSignVo.patientName;
            familyVo.mobile = mSignVo.mobile;
            familyVo.patientCode = mSignVo.patientCode;
            familyVo.patientMedicalCardNumber = mSignVo.patientMedicalCardNumber;

            ARouter.getInstance()
                    .build("/recharge/RechargeHomeActivity")
                    .withParcelable("familyVo", familyVo)
                    .navigation();

        }

    }
}
