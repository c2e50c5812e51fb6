/*
 * Single-wheel picker. Options are turned into strings with String.valueOf and shown in one
 * WheelView, and on confirm the wheel's current index is passed to the listener.
 */
package com.dallavan.baselib.view.picker;

import android.content.Context;

import com.dallavan.baselib.view.picker.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列条目选择器
 */
public class OptionsPickerView<T> extends BasePickerView {
    private WheelView mWheelView;
    private OnOptionsSelectListener mOnOptionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        mWheelView = addWheel();
    }

    public void setPicker(ArrayList<T> options) {
        List<String> items = new ArrayList<>();
        // String.valueOf renders a null element as "null" and any other element through its
        // toString.
        for (T option : options) {
            items.add(String.valueOf(option));
        }
        // setItems resets the wheel to index 0, so setSelectOptions must be called after
        // setPicker.
        mWheelView.setItems(items);
    }

    public void setCyclic(boolean cyclic) {
        mWheelView.setCyclic(cyclic);
    }

    public void setSelectOptions(int option) {
        // WheelView clamps the index to the item range; with no items set it becomes 0.
        mWheelView.setCurrentItem(option);
    }

    public void setSelectedColor(int color) {
        mWheelView.setSelectedColor(color);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        mOnOptionsSelectListener = listener;
    }

    @Override
    protected void onConfirm() {
        if (mOnOptionsSelectListener != null) {
            // The second and third arguments are always 0 here.
            mOnOptionsSelectListener.onOptionsSelect(mWheelView.getCurrentItem(), 0, 0);
        }
    }

    public interface OnOptionsSelectListener {
        /**
         * 单列时 option2、option3 为 0
         */
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
