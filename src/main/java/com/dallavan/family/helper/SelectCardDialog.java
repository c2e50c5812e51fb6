/*
 * Shows a fixed-size dialog that lists medical cards as rows the user can toggle, and hands the
 * chosen cards to a callback on confirm. Callers chain setCardList and setOnConfirmClickListener,
 * then must call create before show, because create builds mDialog and binds the adapter to
 * whatever mCardList holds at that moment. Selection state lives in each CardVo's isSelected flag
 * on the caller's own objects, not in the dialog. On confirm the flagged cards are copied into
 * mSelectCardList and passed on.
 */
package com.dallavan.family.helper;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.model.CardVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定诊疗卡弹窗
 */
public class SelectCardDialog {
    private Context mContext;
    private List<CardVo> mCardList;
    private Dialog mDialog;
    /**
     * Reused across confirms; the listener receives this same list instance, so it is refilled on
     * the next confirm.
     */
    private List<CardVo> mSelectCardList = new ArrayList<>();
    private OnConfirmClickListener mOnConfirmClickListener;

    public SelectCardDialog(Context context) {
        mContext = context;
    }

    /**
     * The dialog flips isSelected on these very objects, so the caller sees the selections after
     * it closes.
     */
    public SelectCardDialog setCardList(List<CardVo> cardList) {
        mCardList = cardList;
        return this;
    }

    public SelectCardDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.mOnConfirmClickListener = onConfirmClickListener;
        return this;
    }

    /* 创建对话框 */
    public SelectCardDialog create() {
        // If show runs before this, mDialog is still null and show throws a NullPointerException.
        mDialog = new Dialog(mContext, R.style.CustomDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.family_dialog_bind_card, null);
        // 加载对话框布局文件
        int width = ResUtil.getDp(R.dimen.dp_300);
        int height = ResUtil.getDp(R.dimen.dp_270);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        mDialog.setContentView(view, params);
        initView(view);
        // Back press and outside taps do not close it; only the cancel button or the listener's
        // own dismiss does.
        mDialog.setCancelable(false);
        return this;
    }

    /* 初始化View */
    private void initView(View view) {
        CommonAdapter<CardVo> cardAdapter = new CommonAdapter<CardVo>(mContext, R.layout.common_item_dialog_bind_card, mCardList) {

            @Override
            protected void convert(ViewHolder holder, final CardVo cardVo, int position) {
                holder.setText(R.id.card_name_tv, cardVo.patientMedicalCardName);
                holder.setText(R.id.card_type_tv, cardVo.patientNature);
                holder.setText(R.id.card_num_tv, cardVo.patientMedicalCardNumber);
                holder.setImageResource(R.id.select_iv, cardVo.isSelected ? R.drawable.common_icon_selected : R.drawable.common_icon_unselected);
                // A tap flips the flag on the bound CardVo, then redraws every row so the check
                // icon follows it.
                RxUtil.setOnClickListener(holder.getConvertView(), v -> {
                    cardVo.isSelected = !cardVo.isSelected;
                    notifyDataSetChanged();
                });
            }
        };
        RecyclerView recyclerView = ((RecyclerView) view.findViewById(com.dallavan.baselib.R.id.recyclerview));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(cardAdapter);

        RoundTextView cancelTv = (RoundTextView) view.findViewById(R.id.cancel_tv);
        RoundTextView confirmTv = (RoundTextView) view.findViewById(R.id.confirm_tv);

        cancelTv.setOnClickListener(v -> mDialog.dismiss());

        // Confirm does not dismiss the dialog itself; the listener gets the dialog so it can close
        // it once the cards are handled.
        confirmTv.setOnClickListener(v -> {
            refreshSelectCardList();
            if (mSelectCardList.size() == 0) {
                ToastUtil.showShort(mContext.getString(R.string.family_select_card_please));
            } else {
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onConfirmClick(mSelectCardList, mDialog);
                }
            }
        });
    }

    private void refreshSelectCardList() {
        // Clearing first keeps repeated confirms from piling up: select A and B, confirm, untick
        // B, confirm again, and the list is just [A].
        mSelectCardList.clear();
        // Walks the list given to setCardList, so a null list there throws here on confirm.
        for (CardVo cardVo : mCardList) {
            if (cardVo.isSelected) {
                mSelectCardList.add(cardVo);
            }
        }
    }

    /* 显示对话框 */
    public void show() {
        mDialog.show();
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(List<CardVo> selectCardList, Dialog dialog);
    }
}
