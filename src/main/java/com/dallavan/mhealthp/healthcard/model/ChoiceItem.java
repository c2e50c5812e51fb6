/*
 * One selectable dictionary entry, Serializable so it can travel as an Intent extra. Identity
 * rests on the index field alone: equals compares index and nothing else, which is how DicActivity
 * finds the preselected entry. buideJson fills index from "key" and itemName from "text", and
 * leaves code and dicValue untouched.
 */
package com.dallavan.mhealthp.healthcard.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceItem implements Serializable {

    public String index;
    public String itemName;
    public boolean isChoice;
    public String code;
    public String dicValue;

    public ChoiceItem() {

    }

    public ChoiceItem(String index) {
        this.index = index;
    }

    public ChoiceItem(String index, String itemName) {
        this.index = index;
        this.itemName = itemName;
    }

    public ChoiceItem(String index, String itemName, String code) {
        this.index = index;
        this.itemName = itemName;
        this.code = code;
    }

    @Override
    public boolean equals(Object obj) {
        return index.equals(((ChoiceItem) obj).index);//对象中的唯一属性
    }

    public void buideJson(JSONObject job) throws JSONException {
        if (!job.isNull("key")) {
            index = job.getString("key");
        }
        if (!job.isNull("text")) {
            itemName = job.getString("text");
        }
    }

}
