/*
 * Shows an inpatient stay's costs as a paged list of days, and each day expands to its cost items.
 * loadData posts the hospital code, the record number from the arguments and the current page to
 * the date-list endpoint. It then fills the header views from the first record returned and hands
 * that record's day groups to the list. The group adapter builds a nested child list for each day.
 * Tapping a day that has no loaded items calls getCostDetail, which fetches that day's items,
 * stores them in the group and toggles the group.
 */
package com.dallavan.healthrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseRvMulPageLazyLoadFragment;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.healthrecord.R;
import com.dallavan.healthrecord.model.CostChildVo;
import com.dallavan.healthrecord.model.CostGroupVo;
import com.dallavan.healthrecord.model.CostVo;

import java.util.List;

public class InPatientCostFragment extends BaseRvMulPageLazyLoadFragment<CostGroupVo> {

    private TextView mInHospitalDate;
    private TextView mInHospitalCost;
    private String mHospitalNumber;
    /**
     * Created on the first load and reused for every later page request, as mQueryDetailTask is
     * for detail requests.
     */
    private NetworkTask mQueryDateTask;
    private NetworkTask mQueryDetailTask;

    @Override
    protected int getContentViewId() {
        return R.layout.health_record_fragment_inpatient_cost;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mInHospitalDate = (TextView) getView().findViewById(R.id.in_hospital_date);
        mInHospitalCost = (TextView) getView().findViewById(R.id.in_hospital_cost);
        // The record number is stored under the argument key emergencyNumber and sent with both
        // requests as inHospitalRecordNumber.
        mHospitalNumber = getArguments().getString("emergencyNumber");
    }

    @Override
    public void loadData() {
        // The loading state shown here is replaced through showContent or showError, depending on
        // the response.
        showLoading();
        if (mQueryDateTask == null) {
            mQueryDateTask = new NetworkTask();
        }
        mQueryDateTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/hospitalization/listHospitalizationPaymentDate")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())//医院代码
                .addParameter("inHospitalRecordNumber", mHospitalNumber)
                .addParameter("pageNo", mPageNum)
                .addParameter("pageSize", PAGE_SIZE)
                .onSuccess((msg, data, extra) -> {
                    // Only the first element of the parsed array is used: it supplies the stay
                    // dates, the total fee and the day groups. A null or empty array goes to the
                    // error state instead.
                    List<CostVo> tempList = JSON.parseArray(data, CostVo.class);
                    if (tempList != null && tempList.size() > 0) {
                        CostVo costVo = tempList.get(0);
                        setData(costVo);
                        List<CostGroupVo> list = costVo.dailyList;
                        showContent(list);
                    } else {
                        showError("未查询到住院费用信息");
                    }
                })
                .onFail((code, msg) -> showError(msg))
                .post(this);
    }

    @Override
    public MultiItemTypeAdapter<CostGroupVo> getAdapter(List<CostGroupVo> list) {
        return new CommonAdapter<CostGroupVo>(mContext,
                R.layout.health_record_item_inhospitable_cost_date,
                list) {
            @Override
            protected void convert(ViewHolder groupHolder, CostGroupVo groupVo, int position) {
                // An expanded group shows its child list and the down arrow, and a collapsed one
                // hides the list and shows the up arrow. The end line is hidden on every bind
                // because the holder may be reused from another group.
                groupHolder.setText(R.id.cost_date, groupVo.costDate)
                        .setImageResource(R.id.expand_cost_menu, groupVo.isExpanded ? R.drawable.arrow_down_gray : R.drawable.arrow_up_gray)
                        .setVisible(R.id.cost_child_rv, groupVo.isExpanded)
                        .setVisible(R.id.rv_end_line, false);
                // A new child adapter over the group's own costDetail list is built on each bind,
                // so the rows follow whatever getCostDetail last stored there.
                CommonAdapter<CostChildVo> childAdapter =
                        new CommonAdapter<CostChildVo>(mContext,
                                R.layout.health_record_item_inhospitable_cost_date_detail, groupVo.costDetail) {
                            @Override
                            protected void convert(ViewHolder childHolder, CostChildVo childVo, int position) {
                                // Each item's fee goes through SpannableUtil.getRMBSpannable with
                                // sizes 12 and 16, then toString flattens it to plain text, so any
                                // span styling is dropped.
                                childHolder
                                        .setText(R.id.cost_medical_name, childVo.itemName)
                                        .setText(R.id.cost_medical_value, SpannableUtil.getRMBSpannable(childVo.itemTotalFee, 12, 16).toString());
                                // The end line is shown under the last child row only when the
                                // group has at least two rows. Each group bind hides it first.
                                if (position > 0 && position == (groupVo.costDetail.size() - 1)) {
                                    groupHolder.getView(R.id.rv_end_line).setVisibility(View.VISIBLE);
                                }
                            }
                        };
                RecyclerView childRv = (RecyclerView) groupHolder.getView(R.id.cost_child_rv);
                childRv.setLayoutManager(new LinearLayoutManager(mContext));
                childRv.setAdapter(childAdapter);
                // With nested scrolling off, the inner list does not take part in scroll gestures,
                // and the day list scrolls as a whole.
                childRv.setNestedScrollingEnabled(false);
                // A day that already has items only flips isExpanded and redraws. An empty
                // costDetail means the day was never fetched, so the click fetches it instead. For
                // example, the first tap on a day loads 3 items and opens it, and the second tap
                // closes it without a request.
                groupHolder.getConvertView().setOnClickListener(v -> {
                    if (groupVo.costDetail.size() > 0) {
                        groupVo.isExpanded = !groupVo.isExpanded;
                        // Notifying the load-more adapter rebinds every group, which applies the
                        // new arrow and child-list visibility.
                        mLoadMoreAdapter.notifyDataSetChanged();
                    } else {
                        getCostDetail(groupVo);
                    }
                });
            }
        };
    }

    /**
     * Fetches one day's cost items, keyed by its costDate. When any items come back, they replace
     * the group's items and the group is toggled. An empty result leaves the group unchanged and
     * shows a short toast.
     */
    private void getCostDetail(CostGroupVo groupVo) {
        if (mQueryDetailTask == null) {
            mQueryDetailTask = new NetworkTask();
        }
        // The dialog's cancel action cancels this request, and onFinish dismisses the dialog after
        // either success or failure.
        showLoadingDialog(() -> mQueryDetailTask.cancel());
        mQueryDetailTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/hospitalization/listHospitalizationPayment")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())//医院代码
                .addParameter("inHospitalRecordNumber", mHospitalNumber)
                .addParameter("costDate", groupVo.costDate)
                .onSuccess((msg, data, extra) -> {
                    List<CostChildVo> childList = JSON.parseArray(data, CostChildVo.class);
                    if (childList != null && childList.size() > 0) {
                        groupVo.costDetail.clear();
                        groupVo.costDetail.addAll(childList);
                        groupVo.isExpanded = !groupVo.isExpanded;
                        mLoadMoreAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShort("未查询到费用详情");
                    }
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(() -> dismissLoadingDialog())
                .post(this);
    }

    /**
     * Both stay dates are cut from yyyy-MM-dd HH:mm:ss to date only. The total fee is inserted as
     * String.valueOf of the raw value, with no currency formatting. Each formatted resource is
     * parsed as HTML before display.
     */
    private void setData(CostVo costVo) {
        String inHospitalStr = DateUtil.formatDateStr(costVo.inDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        String outHospitalStr = DateUtil.formatDateStr(costVo.outDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        mInHospitalDate.setText(Html.fromHtml(getString(R.string.inhospital_date, inHospitalStr, outHospitalStr)));
        mInHospitalCost.setText(Html.fromHtml(getString(R.string.inhospital_cost, String.valueOf(costVo.totalFee))));
    }
}
