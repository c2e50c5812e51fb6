/*
 * Lists the drug prescriptions of one outpatient visit, grouped by drug type. loadData posts the
 * hospital code and the visit number, parses the reply into PrescriptionDetailGroupVo groups and
 * passes them to the base class's showContent. getAdapter renders each group as a title row and a
 * nested RecyclerView of that group's drugs. A divider separates consecutive groups.
 */
package com.dallavan.healthrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseRvLazyLoadFragment;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.healthrecord.R;
import com.dallavan.healthrecord.model.PrescriptionDetailChildVo;
import com.dallavan.healthrecord.model.PrescriptionDetailGroupVo;

import java.util.List;

/**
 * 门急诊处方详情
 */
public class OutPatientPrescriptionDetailFragment extends BaseRvLazyLoadFragment<PrescriptionDetailGroupVo> {

    /**
     * Created on the first load and reused on later reloads.
     */
    private NetworkTask mNetworkTask;
    /*就诊流水*/
    private String emergencyNumber;

    @Override
    protected int getContentViewId() {
        return R.layout.base_fragment_swipe_refresh;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the background on the root view after the base class has set it up. The visit
        // number is then read from the arguments, which must be present.
        view.setBackgroundResource(R.color.bg_color);
        emergencyNumber = getArguments().getString("emergencyNumber");
    }

    @Override
    public void loadData() {
        showLoading();
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/outpatient/doc/getDrugPrescriptions")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("emergencyNumber", emergencyNumber)
                .onSuccess((msg, data, extra) -> {
                    // The data is parsed as an array of groups, and each group carries its own
                    // drug list.
                    List<PrescriptionDetailGroupVo> list = JSON.parseArray(data, PrescriptionDetailGroupVo.class);
                    showContent(list);
                })
                .onFail((code, msg) -> showError(msg))
                .post(this);
    }

    @Override
    public MultiItemTypeAdapter<PrescriptionDetailGroupVo> getAdapter(List<PrescriptionDetailGroupVo> list) {
        return new CommonAdapter<PrescriptionDetailGroupVo>(mContext, R.layout.health_record_item_prescription_group, list) {
            @Override
            protected void convert(ViewHolder groupHolder, PrescriptionDetailGroupVo groupVo, int position) {
                // The divider is hidden only on the last group. With three groups, positions 0 and
                // 1 show it and position 2 does not. list is the same list that was passed to
                // getAdapter.
                groupHolder.setText(R.id.prescription_name_tv, groupVo.getDrugTypeName()).setVisible(R.id.divider_view, position != list.size() - 1);
                // A new child adapter is built on every bind over that group's drug list, so a
                // recycled group row never shows another group's drugs. The inner position
                // parameter hides the outer one.
                CommonAdapter<PrescriptionDetailChildVo> childAdapter = new CommonAdapter<PrescriptionDetailChildVo>(mContext, R.layout.health_record_item_prescription_child, groupVo.getDrugDatails()) {
                    @Override
                    protected void convert(ViewHolder childHolder, PrescriptionDetailChildVo childVo, int position) {
                        // Quantity, name with specifications, and usage are shown exactly as
                        // received, with no formatting.
                        childHolder.setText(R.id.medication_num_tv, childVo.getDrugQuantity())
                                .setText(R.id.medication_name_tv, childVo.getDrugNameAndSpecifications())
                                .setText(R.id.medication_method_tv, childVo.getDrugUsage());
                    }
                };
                RecyclerView childRv = (RecyclerView) groupHolder.getView(R.id.prescription_child_rv);
                // A fresh layout manager is also set on each bind, together with the new adapter.
                childRv.setLayoutManager(new LinearLayoutManager(mContext));
                childRv.setAdapter(childAdapter);
                // Nested scrolling is turned off so the inner list does not scroll by itself, and
                // the outer list handles the scrolling.
                childRv.setNestedScrollingEnabled(false);
            }
        };
    }
}
