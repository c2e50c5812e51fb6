/*
 * Fetches the operations of the configured patient with status 1 and shows them as a list, one row
 * per operation. loadData posts the request and passes a successful list to showContent, or shows
 * a toast and the error state on failure. getAdapter binds each operation to a row, filling empty
 * fields with fixed placeholder text. Tapping a row opens OperationDetailActivity with that
 * operation's id.
 */
package com.dallavan.operationsearch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dallavan.opbaselib.http.HttpEnginer;
import com.dallavan.opbaselib.http.exception.ApiException;
import com.dallavan.opbaselib.utils.RxUtil;
import com.dallavan.opcommon.adapter.CommonAdapter;
import com.dallavan.opcommon.adapter.ViewHolder;
import com.dallavan.opcommon.fragment.MyBaseFragment;
import com.dallavan.opcommon.http.BaseObserver;
import com.dallavan.opcommon.http.ResultConverter;
import com.dallavan.opcommon.utils.DateUtil;
import com.dallavan.opcommon.utils.ToastUtil;
import com.dallavan.operationsearch.OperationDetailActivity;
import com.dallavan.operationsearch.R;
import com.dallavan.operationsearch.model.OperationVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;

import java.util.List;

public class OperationCurrentFragment extends MyBaseFragment<OperationVo> {


    @Override
    public void loadData() {
        // The URL depends on the configured user type: HWLYY posts to a fixed path, and any other
        // type posts to the generic endpoint. The X-Service-Method header is sent with both. The
        // hospital code and patient code list are both read from OpSearchConfig at call time.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Method", "getSurgeryStatus")
                .addUrl(OpSearchConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/operation/operationListQuery" : "*.jsonRequest")
                .addParam("hospitalCode", OpSearchConfig.getOrgCode())
                .addParam("patientCodeList", OpSearchConfig.getPatientInfoVo().getPatientCodeList())
                .addParam("status", 1)
                .post(new ResultConverter<List<OperationVo>>() {
                })
                .compose(RxUtil.applyLifecycleLCESchedulers(this, this))
                .subscribe(new BaseObserver<List<OperationVo>>() {
                    @Override
                    protected void onSuccess(List<OperationVo> list) {
                        showContent(list);
                    }

                    @Override
                    public void onError(ApiException ex) {
                        // The server's message is toasted before the fragment switches to its
                        // error state.
                        ToastUtil.showLength(ex.getMessage());
                        showError();
                    }
                });
    }

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.fragment_swipe_refresh;
    }

    @Override
    public CommonAdapter<OperationVo> getAdapter(List<OperationVo> list) {
        // A new adapter is built over whatever list is passed in, and each row uses the
        // current-operation item layout.
        return new CommonAdapter<OperationVo>(mContext, R.layout.recycle_item_operation_current, list) {
            @Override
            protected void convert(ViewHolder holder, OperationVo operationVo, int position) {
                // Status, room, time and place each fall back to placeholder text when empty. The
                // time is formatted only when it is non-empty, so DateUtil.getYMDHM never receives
                // an empty string. Time and place are inserted into the operation_time and
                // operation_location string resources.
                holder.setText(R.id.operation_department_tv, operationVo.getDepartmentName())
                        .setText(R.id.operation_name_tv, operationVo.getOperationName())
                        .setText(R.id.operation_state_tv, TextUtils.isEmpty(operationVo.getStatusStr()) ? "待安排" : operationVo.getStatusStr())
                        .setText(R.id.operation_room_tv, TextUtils.isEmpty(operationVo.getOperatingRoom()) ? "暂未安排" : operationVo.getOperatingRoom())
                        .setText(R.id.operation_time_tv, OperationCurrentFragment.this.getString(R.string.operation_time, TextUtils.isEmpty(operationVo.getOperativeTime()) ? "暂无安排" : DateUtil.getYMDHM(operationVo.getOperativeTime())))
                        .setText(R.id.operation_location_tv, OperationCurrentFragment.this.getString(R.string.operation_location, !TextUtils.isEmpty(operationVo.getOperativePlace()) ? operationVo.getOperativePlace() : "暂无安排"));
                // Rows are recycled, so the listener is set again on every bind and replaces the
                // earlier one. The lambda captures this bind's operationVo, so the id sent always
                // matches the row currently shown.
                holder.getConvertView().setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, OperationDetailActivity.class);
                    intent.putExtra("operationId", operationVo.getOperationId());
                    OperationCurrentFragment.this.startActivity(intent);
                });
            }
        };
    }

    @Override
    public RecyclerView.LayoutManager getRvLayoutManager() {
        // A default LinearLayoutManager lays the rows out vertically.
        return new LinearLayoutManager(mContext);
    }
}
