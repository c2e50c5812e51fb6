/*
 * Shows a list of herbal medicine detail rows in an AdapterView, one row per
 * PMHerbalMedicineDetailsVo. Count and items are read straight from the list given to the
 * constructor. getView inflates item_pm_detail only for new rows and caches that row's views in a
 * ViewHolder stored as the view's tag. On every call, for new and recycled rows alike, it fills in
 * the name, price, quantity and total.
 */
package com.dallavan.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.pay.R;
import com.dallavan.pay.model.PMHerbalMedicineDetailsVo;

import java.util.List;

public class PMDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<PMHerbalMedicineDetailsVo> pmHerbalMedicineDetailsVos;

    public PMDetailAdapter(Context context, List<PMHerbalMedicineDetailsVo> pmHerbalMedicineDetailsVos) {
        this.mContext = context;
        this.pmHerbalMedicineDetailsVos = pmHerbalMedicineDetailsVos;
    }

    @Override
    public int getCount() {
        return pmHerbalMedicineDetailsVos.size();
    }

    @Override
    public Object getItem(int position) {
        return pmHerbalMedicineDetailsVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Passing a null root means no parent layout params are applied to the row's root
            // view.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_pm_detail, null);
            viewHolder.tv_medicine_type = (TextView) view.findViewById(R.id.tv_medicine_type);
            viewHolder.tv_count = (TextView) view.findViewById(R.id.tv_count);
            viewHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            viewHolder.tv_money_total = (TextView) view.findViewById(R.id.tv_money_total);
            viewHolder.v_line=view.findViewById(R.id.v_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // 最后一项不显示分割线（复用的view也需重新设置）
        if(position == pmHerbalMedicineDetailsVos.size()-1){
            viewHolder.v_line.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_medicine_type.setText(pmHerbalMedicineDetailsVos.get(position).itemName);
        viewHolder.tv_money.setText(pmHerbalMedicineDetailsVos.get(position).price);
        // Appending an empty string turns quantity into text, so setText receives a string rather
        // than an int.
        viewHolder.tv_count.setText(pmHerbalMedicineDetailsVos.get(position).quantity + "");
        viewHolder.tv_money_total.setText(pmHerbalMedicineDetailsVos.get(position).totalFee);
        return view;
    }

    /**
     * Holds the row's looked-up views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView tv_count;
        public TextView tv_medicine_type;
        public TextView tv_money;
        public TextView tv_money_total;
        public View v_line;
    }
}
