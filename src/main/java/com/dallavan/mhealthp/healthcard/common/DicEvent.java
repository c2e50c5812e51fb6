/*
 * Holds one dictionary pick: the action string the chooser was opened with, and the chosen item.
 */
package com.dallavan.mhealthp.healthcard.common;

import com.dallavan.mhealthp.healthcard.model.ChoiceItem;

//字典点击事件
public class DicEvent {
    public String type;
    public ChoiceItem resultItem;

    public DicEvent(String type, ChoiceItem resultItem) {
        this.type = type;
        this.resultItem = resultItem;
    }
}
