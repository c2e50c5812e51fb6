/*
 * Backs the paid-bills list, a flat list of PayedAdapterVo entries that mixes group headers
 * (isParent true, carrying a PayedVo) with detail rows (carrying a PayedItemVo). The constructor
 * registers one delegate for each kind. Their isForViewType tests are exact opposites, so each
 * entry is drawn by exactly one delegate. setListener attaches tap handlers that forward to
 * listeners set through the two setters. Those fields are read at tap time, so the setters may be
 * called after rows exist.
 */
package com.dallavan.pay.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.pay.R;
import com.dallavan.pay.model.PayedAdapterVo;
import com.dallavan.pay.model.PayedItemVo;
import com.dallavan.pay.model.PayedVo;

import java.util.List;

/**
 * 已缴费账单列表的Adapter
 */
public class PayedAdapter extends MultiItemTypeAdapter<PayedAdapterVo> {

    private OnQrCodeClickListener mOnQrCodeClickListener;
    private OnYSCFClickListener mOnYSCFClickListener;

    public PayedAdapter(Context context, List<PayedAdapterVo> datas) {
        super(context, datas);
        addItemViewDelegate(new ChildItemDelegate());
        addItemViewDelegate(new ParentItemDelegate());
    }

    @Override
    protected boolean isEnabled(int viewType) {
        // Only view type 1 is reported as enabled to the base adapter; every other type returns
        // false.
        return viewType == 1;
    }

    @Override
    protected void setListener(ViewGroup parent, ViewHolder viewHolder, int viewType) {
        super.setListener(parent, viewHolder, viewType);

        View originalPrescriptionRTextView = viewHolder.getView(R.id.original_prescription_rtv);
        // A null result means this holder's layout has no such view, and no handler is attached
        // for it.
        if (null != originalPrescriptionRTextView) {
            // 原处方按钮隐藏
            originalPrescriptionRTextView.setVisibility(View.GONE);
            RxUtil.setOnClickListener(originalPrescriptionRTextView, v -> {
                if (mOnYSCFClickListener != null) {
                    // The position is read when the view is tapped, not when it is bound, so it
                    // reflects where the row sits now.
                    int position = viewHolder.getAdapterPosition();
                    mOnYSCFClickListener.onViewClick(viewHolder, position);
                }
            });
        }

        View qrCodeIv = viewHolder.getView(R.id.qr_code_iv);
        if (null != qrCodeIv) {
            // A tap does nothing while no QR code listener has been set.
            RxUtil.setOnClickListener(qrCodeIv, v -> {
                if (mOnQrCodeClickListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    mOnQrCodeClickListener.onViewClick(viewHolder, position);
                }
            });
        }
    }

    /**
     * 分组项的item
     */
    private class ParentItemDelegate implements ItemViewDelegate<PayedAdapterVo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.pay_item_payed_group;
        }

        @Override
        public boolean isForViewType(PayedAdapterVo item, int position) {
            // Header entries are those with isParent set; ChildItemDelegate takes all the rest.
            return item.isParent;
        }

        @Override
        public void convert(ViewHolder holder, PayedAdapterVo payedAdapterVo, int position) {
            PayedVo payedVo = payedAdapterVo.parentVo;

            // Converts the visit date from the date-time pattern to the date-only pattern, which
            // drops the time part.
            holder.setText(R.id.jz_date_tv, DateUtil.formatDateStr(payedVo.medicalDate,
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

            TextView totalCostTV = holder.getView(R.id.total_cost_tv);
            totalCostTV.setText(SpannableUtil.getRMBSpannable(payedVo.totalFee, 12, 14));

            holder.setText(R.id.receipt_num_tv, payedVo.invoiceNo);
            holder.setText(R.id.cost_time_tv, payedVo.payedDate);

            // The top divider is hidden only at position 0, so the first header has no line above
            // it.
            holder.setVisible(R.id.first_divider, 0 != position);

            holder.setText(R.id.status_tv, payedVo.getInvoiceStatusText())
                    .setBackgroundRes(R.id.status_tv, payedVo.getInvoiceStatusBgRes());

            // A new listener is set on each bind, so it captures this bind's payedVo. A recycled
            // holder therefore opens the bill it currently shows, passing that bill's patientId,
            // feeNo and feeTypeCode to the detail screen.
            holder.setOnClickListener(R.id.chufang_tv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/pay/PayDetailActivity")
                            .withString("patientId", payedVo.patientId)
                            .withString("feeNo", payedVo.feeNo)
                            .withString("feeTypeCode", payedVo.feeTypeCode)
                            .navigation();
                }
            });
        }
    }

    /**
     * 分组项的明细Item
     */
    private class ChildItemDelegate implements ItemViewDelegate<PayedAdapterVo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.pay_item_payed_child;
        }

        @Override
        public boolean isForViewType(PayedAdapterVo item, int position) {
            return !item.isParent;
        }

        @Override
        public void convert(ViewHolder holder, PayedAdapterVo adapterVo, int position) {
            PayedItemVo payedItemVo = adapterVo.childVo;

            holder.setText(R.id.item_name_tv, payedItemVo.itemName);
            holder.setText(R.id.dept_name_tv, payedItemVo.execute);
            holder.setText(R.id.address_tv, payedItemVo.address);

            // Executed items use the text_tips color and the rest use text_secondary, applied
            // alike to all three text views.
            holder.setTextColor(R.id.item_name_tv, ContextCompat.getColor(mContext,
                    payedItemVo.isExecuted() ? R.color.text_tips : R.color.text_secondary));
            holder.setTextColor(R.id.dept_name_tv, ContextCompat.getColor(mContext,
                    payedItemVo.isExecuted() ? R.color.text_tips : R.color.text_secondary));
            holder.setTextColor(R.id.address_tv, ContextCompat.getColor(mContext,
                    payedItemVo.isExecuted() ? R.color.text_tips : R.color.text_secondary));

            holder.setVisible(R.id.executed_iv, payedItemVo.isExecuted());

            // Exactly one of the two dividers is visible: the regular one between items, or
            // last_divider on the entry flagged isLast.
            holder.setVisible(R.id.divider, !payedItemVo.isLast);
            holder.setVisible(R.id.last_divider, payedItemVo.isLast);
        }
    }

    /**
     * Receives taps on the original prescription view; it can be replaced, or cleared with null,
     * at any time.
     */
    public void setOnYSCFClickListener(OnYSCFClickListener onYSCFClickListener) {
        mOnYSCFClickListener = onYSCFClickListener;
    }

    public void setOnQrCodeClickListener(OnQrCodeClickListener onQrCodeClickListener) {
        mOnQrCodeClickListener = onQrCodeClickListener;
    }


    public interface OnQrCodeClickListener {
        void onViewClick(ViewHolder viewHolder, int position);
    }


    public interface OnYSCFClickListener {
        void onViewClick(ViewHolder viewHolder, int position);
    }
}
