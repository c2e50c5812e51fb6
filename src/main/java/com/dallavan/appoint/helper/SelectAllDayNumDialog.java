/*
 * Shows a dialog with the department name, the fee, and two swipeable pages of time slots: morning
 * on the left and afternoon on the right, each a two-column grid. Tapping a slot with numbers left
 * reports that page's list and index to the listener, then closes the dialog. Slots with no
 * numbers left are greyed and ignore taps. Setters are chained before create(), which builds the
 * views from the values held at that time, then show() displays it. The dialog can't be cancelled
 * by the back key or an outside touch, only closed by the close icon or a pick.
 */
package com.dallavan.appoint.helper;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 有上下午之分的排班dialog
 */
public class SelectAllDayNumDialog {
    private Context mContext;
    private Dialog mDialog;
    private OnDialogItemClickListener mOnDialogItemClickListener;
    private String mDeptName;
    /**
     * Formatted as an RMB amount by SpannableUtil in initView.
     */
    private double mRegFee;
    /**
     * Each list is filled by copying in its setter, so later changes to the caller's list don't
     * reach the dialog. Both start empty, which shows the tips text on that page.
     */
    private List<NumberVo> mMorningNumList = new ArrayList<>();
    private List<NumberVo> mAfternoonNumList = new ArrayList<>();

    /**
     * Page indexes used by the tab clicks, the adapter and the scroll listener: LEFT (0) is the
     * morning page and RIGHT (1) is the afternoon page.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    public SelectAllDayNumDialog(Context context) {
        mContext = context;
    }

    public SelectAllDayNumDialog setDeptName(String deptName) {
        mDeptName = deptName;
        return this;
    }

    public SelectAllDayNumDialog setRegFee(double regFee) {
        mRegFee = regFee;
        return this;
    }


    public SelectAllDayNumDialog setMorningNumberList(List<NumberVo> numberVoList) {
        // clear then addAll replaces the whole contents. A null argument makes addAll throw.
        mMorningNumList.clear();
        mMorningNumList.addAll(numberVoList);
        return this;
    }

    public SelectAllDayNumDialog setAfternoonNumberList(List<NumberVo> numberVoList) {
        mAfternoonNumList.clear();
        mAfternoonNumList.addAll(numberVoList);
        return this;
    }

    public SelectAllDayNumDialog setOnDialogItemClickListener(OnDialogItemClickListener onDialogItemClickListener) {
        mOnDialogItemClickListener = onDialogItemClickListener;
        return this;
    }

    public SelectAllDayNumDialog create() {
        mDialog = new Dialog(mContext, R.style.CustomDialog);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.appoint_dialog_select_all_day_num, null);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResUtil.getDp(R.dimen.dp_280), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(dialogView, layoutParams);

        initView(dialogView);

        dialogView.findViewById(R.id.close_iv).setOnClickListener(v -> mDialog.dismiss());

        // Turns off both back-key and outside-touch cancelling, so only the close icon or a valid
        // pick closes the dialog.
        mDialog.setCancelable(false);
        return this;
    }

    private void initView(View dialogView) {
        TextView deptTv = dialogView.findViewById(R.id.dept_tv);
        TextView priceTv = dialogView.findViewById(R.id.price_tv);
        TextView leftTv = dialogView.findViewById(R.id.left_tv);
        TextView rightTv = dialogView.findViewById(R.id.right_tv);
        View indicatorView = dialogView.findViewById(R.id.indicator_view);
        ViewPager viewPager = dialogView.findViewById(R.id.viewpager);

        deptTv.setText(mDeptName);//科室名称
        priceTv.setText(SpannableUtil.getRMBSpannable(mRegFee, 12, 16));//挂号费用

        leftTv.setOnClickListener(v -> {
            // Passing false jumps straight to the page without a smooth scroll.
            viewPager.setCurrentItem(LEFT, false);
        });

        rightTv.setOnClickListener(v -> {
            viewPager.setCurrentItem(RIGHT, false);
        });

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // There are always two pages: morning and afternoon.
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // Each page's view is itself the key object returned by instantiateItem.
                return view == o;
            }

            @Override
            public @NonNull
            Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Both page views are inflated on every call, and only the one for this position
                // is added. Any position other than LEFT gets the afternoon page.
                View view01 = getItemView(mMorningNumList);
                View view02 = getItemView(mAfternoonNumList);
                if (position == LEFT) {
                    container.addView(view01);
                    return view01;
                } else {
                    container.addView(view02);
                    return view02;
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // While moving away from page 0, offset runs from 0 to 1 and slides the indicator
                // by that fraction of dp_60. For example, an offset of 0.5 gives half of dp_60.
                if (position == LEFT) {
                    indicatorView.setTranslationX(ResUtil.getDp(R.dimen.dp_60) * offset);
                }
                if (position == RIGHT) {
                    // On page 1 the indicator is held at the full dp_60 shift.
                    indicatorView.setTranslationX(ResUtil.getDp(R.dimen.dp_60));
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Runs only when the page changes, not for the page shown first. The chosen tab
                // gets the main colour and the other gets the secondary colour.
                leftTv.setTextColor(ContextCompat.getColor(mContext, position == LEFT ? R.color.main : R.color.text_secondary));
                rightTv.setTextColor(ContextCompat.getColor(mContext, position == RIGHT ? R.color.main : R.color.text_secondary));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private View getItemView(List<NumberVo> numList) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.appoint_layout_select_num, null);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        TextView tipsTv = view.findViewById(R.id.tips_tv);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        // Two columns of time slots.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(getCommonAdapter(numList));

        // An empty list shows the tips text in place of the grid, and a non-empty list does the
        // reverse.
        tipsTv.setVisibility(numList.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(numList.size() == 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    private CommonAdapter<NumberVo> getCommonAdapter(List<NumberVo> numList) {
        return new CommonAdapter<NumberVo>(mContext, R.layout.appoint_item_select_num, numList) {
            @Override
            protected void convert(ViewHolder holder, NumberVo numberVo, int position) {
                // The background colour is set through the RoundTextView's delegate rather than on
                // the view directly.
                RoundTextView rtv = holder.getView(R.id.time_tv);

                //诊时
                rtv.setText(numberVo.getDiagnoseTime());
                //无余号时置灰
                rtv.setTextColor(ContextCompat.getColor(mContext, numberVo.leftNumber == 0 ? R.color.text_tips : R.color.text_has_number));
                rtv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, numberVo.leftNumber == 0 ? R.color.bg_color_has_not_number : R.color.bg_color_has_number));
                //无余号时不可点击
                RxUtil.setOnClickListener(holder.getView(R.id.time_tv), v -> {
                    // Taps count only when leftNumber is above zero. The listener gets this page's
                    // whole list and the adapter position, and it is called before the dialog is
                    // dismissed. With no listener set, the dialog stays open.
                    if (numberVo.leftNumber > 0) {
                        if (mOnDialogItemClickListener != null) {
                            mOnDialogItemClickListener.onDialogItemClick(numList, position);
                            mDialog.dismiss();
                        }
                    }
                });
            }
        };
    }

    public void show() {
        // create() must run first, since it builds mDialog.
        mDialog.show();
    }
}
