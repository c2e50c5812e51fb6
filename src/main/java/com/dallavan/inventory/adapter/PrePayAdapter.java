/*
 * Shows a list of PMItemsVo as rows of a BaseAdapter, each row pairing displayName with value in
 * the item_pay_list layout. The adapter keeps the list it was given, and setVos refills that same
 * list in place before asking the view to redraw, so getCount, getItem and getView all read the
 * current contents.
 */
package com.dallavan.inventory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.inventory.R;
import com.dallavan.inventory.model.PMItemsVo;

import java.util.List;

//费用列表adapter
public class PrePayAdapter extends BaseAdapter {

    private Context       mContext;
    /**
     * This is the same list object the constructor received, not a copy, so setVos also changes
     * the caller's list.
     */
    private List<PMItemsVo> mvos;

    public PrePayAdapter(Context context, List<PMItemsVo> list) {
        mContext = context;
        mvos = list;
    }

    public void setVos(List<PMItemsVo> list) {
        if (mvos != null) {
            mvos.clear();
        }
        // An empty or null argument leaves the list empty, so the view shows no rows.
        if (list != null && list.size() > 0) {
            mvos.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mvos.size();
    }

    @Override
    public Object getItem(int position) {
        return mvos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An item's id is just its row position, so after setVos a given id refers to whatever
        // item now sits there.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder voh;
        // Only a new row is inflated and searched for its two TextViews; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            voh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_list, null);
            voh.tv_displayname = convertView.findViewById(R.id.dispalyname);
            voh.tv_value = convertView.findViewById(R.id.value);
            convertView.setTag(voh);
        } else {
            voh = (ViewHolder) convertView.getTag();
        }

        voh.tv_displayname.setText(mvos.get(position).displayName);
        voh.tv_value.setText(mvos.get(position).value);

        return convertView;
    }


    public class ViewHolder {
        public TextView tv_displayname, tv_value;

    }
}
