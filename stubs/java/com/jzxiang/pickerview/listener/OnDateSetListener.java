// Stand-in for the jzxiang TimePickerDialog library (com.jzxiang.pickerview), which no registry serves here:
// the callback with the chosen time.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
