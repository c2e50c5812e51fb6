/*
 * Builds a modal dialog that lists one half-day's time-slot numbers in a two-column grid. The
 * header shows the department name, the date in parentheses and the fee formatted by
 * SpannableUtil. Callers chain the setters, then call create(), then show(). create() reads the
 * fields at that moment, so values set afterwards never reach the views. A tap on a slot whose
 * leftNumber is above zero hands the whole list and the tapped position to the listener, then
 * dismisses the dialog. Back and outside taps cannot dismiss it.
 */
package com.dallavan.appoint.helper;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.appoint.R;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;

import java.util.List;

/**
 * 上下午选择分时段号源对话框
 */
public class SelectHalfDayNumDialog {

    private Context mContext;
    private Dialog mDialog;
    /**
     * The same list feeds the grid adapter and is passed back to the listener, so the position the
     * listener receives indexes this list.
     */
    private List<NumberVo> mNumList;
    private String mDeptName;
    private double mRegFee;
    private String mDate;
    private OnDialogItemClickListener mOnDialogItemClickListener;

    public SelectHalfDayNumDialog(Context context) {
        this.mContext = context;
    }

    public SelectHalfDayNumDialog setDeptName(String deptName) {
        this.mDeptName = deptName;
        return this;
    }

    public SelectHalfDayNumDialog setRegFee(double regFee) {
        this.mRegFee = regFee;
        return this;
    }

    public SelectHalfDayNumDialog setDate(String date) {
        this.mDate = date;
        return this;
    }

    public SelectHalfDayNumDialog setNumberList(List<NumberVo> numList) {
        this.mNumList = numList;
        return this;
    }

    /**
     * 设置事件监听
     */
    public SelectHalfDayNumDialog setOnDialogItemClickListener(OnDialogItemClickListener onDialogItemClickListener) {
        this.mOnDialogItemClickListener = onDialogItemClickListener;
        return this;
    }

    /**
     * 创建对话框
     */
    public SelectHalfDayNumDialog create() {
        // Must run before show(), because mDialog stays null until this line.
        mDialog = new Dialog(mContext, R.style.CustomDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.appoint_dialog_select_half_day_num, null);
        // The width is fixed to the dp_280 dimension and the height wraps the content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ResUtil.getDp(R.dimen.dp_280), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, lp);
        initView(view);
        // Because the dialog is set not cancelable, this close icon and a successful slot tap are
        // the only ways the dialog closes.
        view.findViewById(R.id.close_iv).setOnClickListener(v -> mDialog.dismiss());
        mDialog.setCancelable(false);
        return this;
    }

    /**
     * 对话框中的控件初始化处理
     *
     * @param view view
     */
    private void initView(View view) {
        TextView deptTv = view.findViewById(R.id.dept_tv);
        TextView timetv = view.findViewById(R.id.time_tv);
        TextView priceTv = view.findViewById(R.id.price_tv);

        deptTv.setText(mDeptName);
        timetv.setText("(" + mDate + ")");
        priceTv.setText(SpannableUtil.getRMBSpannable(mRegFee, 12, 16));

        CommonAdapter<NumberVo> adapter = new CommonAdapter<NumberVo>(mContext, R.layout.appoint_item_select_num, mNumList) {

            @Override
            protected void convert(ViewHolder holder, final NumberVo numberVo, final int position) {
                RoundTextView rtv = holder.getView(R.id.time_tv);
                rtv.setText(numberVo.getDiagnoseTime());
                // A slot with leftNumber 0 gets the tip text color and the no-number background.
                // Any other value gets the has-number colors.
                rtv.setTextColor(ContextCompat.getColor(mContext, numberVo.leftNumber == 0 ? R.color.text_tips : R.color.text_has_number));
                rtv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, numberVo.leftNumber == 0 ? R.color.bg_color_has_not_number : R.color.bg_color_has_number));
                RxUtil.setOnClickListener(holder.getView(R.id.time_tv), v -> {
                    // The tap does nothing, and the dialog stays open, when no numbers are left or
                    // no listener was set before create().
                    if (numberVo.leftNumber > 0 && mOnDialogItemClickListener != null) {
                        mOnDialogItemClickListener.onDialogItemClick(mNumList, position);
                        mDialog.dismiss();
                    }
                });
            }
        };
        // The RecyclerView id comes from baselib's R class, not this module's.
        RecyclerView recyclerView = view.findViewById(com.dallavan.baselib.R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Requires create() to have been called first.
        mDialog.show();
    }
}
