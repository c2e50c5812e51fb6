/*
 * Renders one flat list where each department header row is followed by that department's queue
 * rows. The two delegates split rows on isParent, so each row matches exactly one layout. Header
 * rows read groupVo and queue rows read childVo.
 */
package com.dallavan.queue.adapter;

import android.content.Context;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;
import com.dallavan.queue.R;
import com.dallavan.queue.model.QueueHospAdapterVo;
import com.dallavan.queue.model.QueueHospChildVo;
import com.dallavan.queue.model.QueueHospGroupVo;

import java.util.List;

public class HospQueueAdapter extends MultiItemTypeAdapter<QueueHospAdapterVo> {

    public HospQueueAdapter(Context context, List<QueueHospAdapterVo> datas) {
        super(context, datas);

        addItemViewDelegate(new ParentItemViewDelegate());

        addItemViewDelegate(new ChildItemViewDelegate());
    }

    class ParentItemViewDelegate implements ItemViewDelegate<QueueHospAdapterVo> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.queue_item_hosp_group;
        }

        @Override
        public boolean isForViewType(QueueHospAdapterVo item, int position) {
            return item.isParent;
        }

        @Override
        public void convert(ViewHolder holder, QueueHospAdapterVo queueHospAdapterVo, int position) {
            QueueHospGroupVo parentVo = queueHospAdapterVo.groupVo;
            holder.setText(R.id.dept_tv, parentVo.departmentName);
            // A department with no queues shows divider_02 under its header. A department with
            // queues shows divider_01, and its last queue row draws the closing divider.
            if (parentVo.listQueues == null || parentVo.listQueues.size() == 0) {
                holder.setVisible(R.id.divider_01, false);
                holder.setVisible(R.id.divider_02, true);
            } else {
                holder.setVisible(R.id.divider_01, true);
                holder.setVisible(R.id.divider_02, false);
            }

        }
    }

    class ChildItemViewDelegate implements ItemViewDelegate<QueueHospAdapterVo> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.queue_item_hosp_child;
        }

        @Override
        public boolean isForViewType(QueueHospAdapterVo item, int position) {
            return !item.isParent;
        }

        @Override
        public void convert(ViewHolder holder, QueueHospAdapterVo queueHospAdapterVo, int position) {
            QueueHospChildVo childVo = queueHospAdapterVo.childVo;
            holder.setText(R.id.doc_tv, childVo.queueName);
            holder.setText(R.id.current_num_tv, childVo.currentNumber);
            holder.setVisible(R.id.specialist_tv, childVo.isSpecialist());
            // isLastOne is set when HospQueueFragment flattens the groups, so only the final queue
            // row of each department shows this divider.
            holder.setVisible(R.id.divider, childVo.isLastOne);
        }
    }
}
