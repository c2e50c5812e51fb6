/*
 * Backs a list view of dictionary choices: each row shows a ChoiceItem's name, coloured by its
 * isChoice flag.
 */
package com.dallavan.mhealthp.healthcard.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.model.ChoiceItem;

import java.util.ArrayList;

/**
 * 字典选项列表，已选中的项用主题色显示
 */
public class DicAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ChoiceItem> mList;

    public DicAdapter(Context context, ArrayList<ChoiceItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getItem or getView for a row.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ChoiceItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given; a new row is inflated only otherwise.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hcard_item_naiton, parent, false);
        }
        ChoiceItem item = getItem(position);
        TextView textView = convertView.findViewById(R.id.naiton_tv);
        textView.setText(item.itemName);
        // The colour is set on every bind, recycled rows included, so a row reused from a selected
        // item does not keep the main colour.
        textView.setTextColor(ContextCompat.getColor(mContext, item.isChoice ? R.color.healthcard_main : R.color.text_primary));
        return convertView;
    }
}
