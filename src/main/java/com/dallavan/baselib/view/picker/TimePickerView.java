/*
 * Picker with year, month and day wheels covering years 1900 to 2100. Selecting a year or a month
 * rebuilds the day list to that month's length and keeps the day index when it still fits. setTime
 * positions all three wheels, and onConfirm turns the indices back into a Date at midnight local
 * time.
 */
package com.dallavan.baselib.view.picker;

import android.content.Context;

import com.dallavan.baselib.view.picker.lib.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期选择器（年 / 月 / 日）
 */
public class TimePickerView extends BasePickerView {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public enum Type {
        YEAR_MONTH_DAY
    }

    private WheelView mYearWheel;
    private WheelView mMonthWheel;
    private WheelView mDayWheel;
    private OnTimeSelectListener mOnTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        mYearWheel = addWheel();
        mMonthWheel = addWheel();
        mDayWheel = addWheel();
        // Year index i is year START_YEAR + i, e.g. index 5 is 1905.
        mYearWheel.setItems(numbers(START_YEAR, END_YEAR, "年"));
        mMonthWheel.setItems(numbers(1, 12, "月"));
        // 年、月变化后日的条数跟着变
        mYearWheel.setOnItemSelectedListener(index -> refreshDays(mDayWheel.getCurrentItem()));
        mMonthWheel.setOnItemSelectedListener(index -> refreshDays(mDayWheel.getCurrentItem()));
        // Runs after the listeners are set. It also fills the day wheel, which has no items until
        // refreshDays first runs.
        setTime(new Date());
    }

    private static List<String> numbers(int from, int to, String unit) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Pads single digits, e.g. 5 with unit 月 gives 05月.
            list.add((i < 10 ? "0" + i : String.valueOf(i)) + unit);
        }
        return list;
    }

    private void refreshDays(int dayIndex) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so no leftover day or time affects the month-length lookup.
        calendar.clear();
        // The month index is 0-based like Calendar.MONTH, e.g. index 1 in a non-leap year gives a
        // month of 28 days.
        calendar.set(START_YEAR + mYearWheel.getCurrentItem(), mMonthWheel.getCurrentItem(), 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDayWheel.setItems(numbers(1, maxDay, "日"));
        // setItems has just reset the wheel to 0, so the earlier index is restored here and
        // clamped: index 30 (day 31) becomes 29 in a 30-day month.
        mDayWheel.setCurrentItem(Math.min(dayIndex, maxDay - 1));
    }

    /**
     * 选中的日期，null 时不变
     */
    public void setTime(Date date) {
        if (date == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A year outside 1900 to 2100 is clamped by setCurrentItem to the first or last year.
        mYearWheel.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
        mMonthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
        // Day of month is 1-based, so one is subtracted to get the wheel index.
        refreshDays(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setCyclic(boolean cyclic) {
        mYearWheel.setCyclic(cyclic);
        mMonthWheel.setCyclic(cyclic);
        mDayWheel.setCyclic(cyclic);
    }

    public void setSelectedColor(int color) {
        mYearWheel.setSelectedColor(color);
        mMonthWheel.setSelectedColor(color);
        mDayWheel.setSelectedColor(color);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mOnTimeSelectListener = listener;
    }

    @Override
    protected void onConfirm() {
        if (mOnTimeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // Day index plus one gives the day of month; clear() leaves the time of day at zero.
            calendar.set(START_YEAR + mYearWheel.getCurrentItem(), mMonthWheel.getCurrentItem(), mDayWheel.getCurrentItem() + 1);
            mOnTimeSelectListener.onTimeSelect(calendar.getTime());
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
