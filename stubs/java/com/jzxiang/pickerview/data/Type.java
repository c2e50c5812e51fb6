// Stand-in for the jzxiang TimePickerDialog library (com.jzxiang.pickerview), which no registry serves here:
// the picker's column set.
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY
}
