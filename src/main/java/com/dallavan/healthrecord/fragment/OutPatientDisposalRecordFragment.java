/*
 * Lists the disposal items recorded for one outpatient visit. loadData posts the hospital code and
 * the visit number read from the arguments as JSON, parses the returned data into DisposalRecordVo
 * items and passes them to the base class's showContent. The base class builds rows through
 * getAdapter. A failure passes the server message to showError.
 */
package com.dallavan.healthrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseRvLazyLoadFragment;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.healthrecord.R;
import com.dallavan.healthrecord.model.DisposalRecordVo;

import java.util.List;

/**
 * 处置记录
 */
public class OutPatientDisposalRecordFragment extends BaseRvLazyLoadFragment<DisposalRecordVo> {

    /**
     * Created on the first load and reused by every later loadData call.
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

        // The visit number comes from the arguments, so the fragment must be created with a bundle
        // that holds this key.
        emergencyNumber = getArguments().getString("emergencyNumber");
    }

    @Override
    public void loadData() {
        showLoading();
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }

        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/outpatient/doc/listDisposalRecord")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("emergencyNumber", emergencyNumber)
                .onSuccess((msg, data, extra) -> {
                    // The data string is parsed as a JSON array of records and then handed to
                    // showContent.
                    List<DisposalRecordVo> list = JSON.parseArray(data, DisposalRecordVo.class);
                    showContent(list);
                })
                .onFail((code, msg) -> showError(msg))
                .post(this);
    }

    @Override
    public MultiItemTypeAdapter<DisposalRecordVo> getAdapter(List<DisposalRecordVo> list) {
        return new CommonAdapter<DisposalRecordVo>(mContext, R.layout.health_record_item_disposal, list) {
            @Override
            protected void convert(ViewHolder holder, DisposalRecordVo disposalRecordVo, int position) {
                // Each row shows the project name, and beside it the amount followed directly by
                // the unit with no space between them.
                holder.setText(R.id.disposal_name_tv, disposalRecordVo.getProjectName())
                        .setText(R.id.disposal_num_tv, new StringBuilder(disposalRecordVo.getProjectAmout()).append(disposalRecordVo.getProjectUnit()).toString());
            }
        };
    }
}
