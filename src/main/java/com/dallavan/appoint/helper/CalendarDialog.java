/*
 * Builds a fixed-width dialog around a CustomCalendar view and hands the picked date string to a
 * listener. The calendar can be given a minimum date and a list of dates that have numbers.
 * Callers chain the setters, then create(), then show(). The minimum date and date list are read
 * only inside create(), so later changes don't reach the calendar. The select listener is read
 * when a date is picked, so it can be set after create().
 */
package com.dallavan.appoint.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dallavan.appoint.R;
import com.dallavan.appoint.view.CustomCalendar;
import com.dallavan.baselib.util.ResUtil;

import java.util.List;

/**
 * 自定义日历dialog
 */
public class CalendarDialog {
    private Context mContext;
    private Dialog mDialog;

    private OnDateSelectListener mOnDateSelectListener;

    /**
     * Held by reference and passed to the calendar's setStatus during create().
     */
    private List<String> mHasNumDateList;//有号的日期
    private String mMinDateStr;//限制最小日期字符串

    public CalendarDialog(Context context) {
        mContext = context;
    }

    public CalendarDialog setHasNumDateList(List<String> hasNumDateList) {
        mHasNumDateList = hasNumDateList;
        return this;
    }

    public CalendarDialog setMinDate(String minDateStr) {
        mMinDateStr = minDateStr;
        return this;
    }

    public CalendarDialog create() {
        mDialog = new Dialog(mContext, R.style.CustomDialog);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.appoint_dialog_calendar, null);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResUtil.getDp(R.dimen.dp_330), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(dialogView, layoutParams);

        CustomCalendar customCalendar = dialogView.findViewById(R.id.calendar);
        // Each value is applied only when it was set, so the calendar keeps its own settings
        // otherwise.
        if (mMinDateStr != null) {
            customCalendar.setMinDateStr(mMinDateStr);
        }
        if (mHasNumDateList != null) {
            customCalendar.setStatus(mHasNumDateList);
        }
        // With no select listener, picking a date does nothing and the dialog stays open.
        customCalendar.setOnDateSelectListener(dateStr -> {
            if (mOnDateSelectListener != null) {
                // The dialog is dismissed before the callback, so the callback runs with the
                // dialog already closing.
                mDialog.dismiss();
                mOnDateSelectListener.dateSelect(dateStr);
            }
        });

        // The close icon dismisses the dialog without calling the select listener.
        dialogView.findViewById(R.id.close_iv).setOnClickListener(v -> mDialog.dismiss());
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public CalendarDialog setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        mOnDateSelectListener = onDateSelectListener;
        return this;
    }

    public interface OnDateSelectListener {
        void dateSelect(String dateStr);
    }
}
