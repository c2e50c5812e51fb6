/*
 * Callback for a picked slot in a dialog, giving the whole list shown and the tapped entry's index
 * in it.
 */
package com.dallavan.appoint.helper;

import com.dallavan.appoint.model.NumberVo;

import java.util.List;

/**
 * dialog子条目点击监听
 */
public interface OnDialogItemClickListener {
    void onDialogItemClick(List<NumberVo> numberVoList, int positionInList);
}
