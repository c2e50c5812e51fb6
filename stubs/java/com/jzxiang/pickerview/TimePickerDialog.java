// Stand-in for the jzxiang TimePickerDialog library (com.jzxiang.pickerview), which no registry serves here:
// a dialog fragment showing the platform date picker; the chosen day goes to the callback in milliseconds.
package com.jzxiang.pickerview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private Builder mBuilder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // Shows the platform date picker instead of the library's wheel picker; because clear()
        // zeroes the time fields, the callback gets local midnight of the chosen day.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) -> {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(year, month, dayOfMonth);
            if (mBuilder != null && mBuilder.mCallBack != null) {
                mBuilder.mCallBack.onDateSet(this, chosen.getTimeInMillis());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (mBuilder != null) {
            if (mBuilder.mTitle != null) {
                dialog.setTitle(mBuilder.mTitle);
            }
            if (mBuilder.mSure != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mBuilder.mSure, dialog);
            }
            if (mBuilder.mCancel != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mBuilder.mCancel, dialog);
            }
        }
        return dialog;
    }

    public static class Builder {
        private String mCancel;
        private String mSure;
        private String mTitle;
        private OnDateSetListener mCallBack;

        public Builder setCancelStringId(String cancel) {
            mCancel = cancel;
            return this;
        }

        public Builder setSureStringId(String sure) {
            mSure = sure;
            return this;
        }

        public Builder setTitleStringId(String title) {
            mTitle = title;
            return this;
        }

        /** Column labels of the wheel picker; the platform picker shows its own. */
        public Builder setYearText(String year) {
            return this;
        }

        public Builder setMonthText(String month) {
            return this;
        }

        public Builder setDayText(String day) {
            return this;
        }

        /** The wheel picker's colour; the platform picker follows the app theme. */
        public Builder setThemeColor(int color) {
            return this;
        }

        /** Only the year-month-day picker is used. */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setCallBack(OnDateSetListener callBack) {
            mCallBack = callBack;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.mBuilder = this;
            return dialog;
        }
    }
}
