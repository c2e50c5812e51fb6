/*
 * Draws one month as a grid built in code: a title row with previous and next arrows, a weekday
 * row, then rows of seven day cells starting on Sunday. mMonth always holds day 1 of the shown
 * month. Each setter or arrow tap changes state and then calls refresh(), which removes and
 * rebuilds every child view. A day can be tapped only if setStatus listed it and it is not before
 * the minimum date; a tap passes its yyyy-MM-dd string to the listener.
 */
package com.dallavan.appoint.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.appoint.R;
import com.dallavan.baselib.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历：一个月的日期表格，有号的日期可点选，早于最小日期的不可点
 */
public class CustomCalendar extends LinearLayout {
    /**
     * Compared as a string, which follows date order because the format is zero-padded with the
     * year first.
     */
    private String mMinDateStr;//最小日期 yyyy-MM-dd
    /**
     * Holds the first 10 characters of each input, so entries match the yyyy-MM-dd strings built
     * in refresh().
     */
    private List<String> mStatusList = new ArrayList<>();//有号的日期
    private OnDateSelectListener mOnDateSelectListener;
    /**
     * Kept on day 1 so the blank count in refresh() comes from the month's first weekday and
     * adding months never clamps a day such as the 31st.
     */
    private Calendar mMonth = Calendar.getInstance();

    public CustomCalendar(Context context) {
        this(context, null);
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
    }

    public void setMinDateStr(String minDateStr) {
        mMinDateStr = minDateStr;
        // If the string does not parse, the shown month stays as it was, but the string is still
        // used in the before-minimum check.
        Date minDate = DateUtil.getDateTime("yyyy-MM-dd", minDateStr);
        if (minDate != null) {
            mMonth.setTime(minDate);
            mMonth.set(Calendar.DAY_OF_MONTH, 1);
        }
        refresh();
    }

    public void setStatus(List<String> statusList) {
        mStatusList.clear();
        // Null entries and strings shorter than 10 characters are dropped; longer ones, such as
        // date-time strings, keep only the date part.
        for (String date : statusList) {
            if (date != null && date.length() >= 10) {
                mStatusList.add(date.substring(0, 10));
            }
        }
        refresh();
    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        mOnDateSelectListener = onDateSelectListener;
    }

    private void refresh() {
        removeAllViews();
        LinearLayout titleRow = newRow();
        TextView prevTv = newCell("<");
        prevTv.setOnClickListener(v -> changeMonth(-1));
        TextView monthTv = newCell(DateUtil.dateFormat(mMonth.getTime(), "yyyy年MM月"));
        ((LayoutParams) monthTv.getLayoutParams()).weight = 5;
        TextView nextTv = newCell(">");
        nextTv.setOnClickListener(v -> changeMonth(1));
        titleRow.addView(prevTv);
        titleRow.addView(monthTv);
        titleRow.addView(nextTv);
        addView(titleRow);

        LinearLayout weekRow = newRow();
        for (String week : DateUtil.WEEK) {
            weekRow.addView(newCell(week));
        }
        addView(weekRow);

        Calendar day = (Calendar) mMonth.clone();
        // Count of leading empty cells. DAY_OF_WEEK starts from SUNDAY = 1, so a month that begins
        // on a Wednesday (4) gets 3 blanks.
        int blank = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = newRow();
        for (int i = 0; i < blank; i++) {
            row.addView(newCell(""));
        }
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            String dateStr = DateUtil.dateFormat(day.getTime(), "yyyy-MM-dd");
            TextView dayTv = newCell(String.valueOf(d));
            // The minimum is cut to its first 10 characters, so a date-time value is compared by
            // its date alone.
            boolean beforeMin = mMinDateStr != null && dateStr.compareTo(mMinDateStr.substring(0, Math.min(10, mMinDateStr.length()))) < 0;
            // Days before the minimum are never marked, even when listed.
            boolean hasNum = !beforeMin && mStatusList.contains(dateStr);
            dayTv.setTextColor(ContextCompat.getColor(getContext(), hasNum ? R.color.main : R.color.text_tips));
            if (hasNum) {
                dayTv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_has_number));
                dayTv.setOnClickListener(v -> {
                    if (mOnDateSelectListener != null) {
                        mOnDateSelectListener.onDateSelect(dateStr);
                    }
                });
            }
            row.addView(dayTv);
            // A full row of seven is added and a new row is begun.
            if (row.getChildCount() == 7) {
                addView(row);
                row = newRow();
            }
        }
        // The last partial row is padded with blanks to seven cells. For example, a 31-day month
        // starting on a Saturday has 6 + 31 = 37 cells: five full rows, then 2 days plus 5 blanks.
        if (row.getChildCount() > 0) {
            while (row.getChildCount() < 7) {
                row.addView(newCell(""));
            }
            addView(row);
        }
    }

    private void changeMonth(int amount) {
        mMonth.add(Calendar.MONTH, amount);
        refresh();
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView newCell(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // 36 dp converted to pixels; at density 2 the minimum height is 72 px.
        tv.setMinHeight((int) (36 * getResources().getDisplayMetrics().density));
        // Zero width with weight 1 splits a row's width equally among its cells.
        tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    public interface OnDateSelectListener {
        void onDateSelect(String dateStr);
    }
}
