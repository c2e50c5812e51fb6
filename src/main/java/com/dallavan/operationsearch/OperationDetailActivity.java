/*
 * Shows a single surgery. onCreate posts a request through HttpEnginer with the operationId extra,
 * and ResultConverter unwraps the envelope into an OperationVo. RxUtil schedules the request and
 * ties it to the activity's DESTROY event. BaseObserver then fills the text views or shows a toast
 * with the error message. The request URL depends on the configured user type.
 */
package com.dallavan.operationsearch;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.opbaselib.http.HttpEnginer;
import com.dallavan.opbaselib.http.exception.ApiException;
import com.dallavan.opbaselib.utils.RxUtil;
import com.dallavan.opcommon.http.BaseObserver;
import com.dallavan.opcommon.http.ResultConverter;
import com.dallavan.opcommon.utils.DateUtil;
import com.dallavan.opcommon.utils.ToastUtil;
import com.dallavan.operationsearch.model.OperationVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 手术详情：按"operationId"查询一台手术并显示
 */
@Route(path = "/operationsearch/DetailActivity")
public class OperationDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operation_search_activity_detail);
        initToolbar("手术详情");
        // HttpEnginer builds a fresh instance per request; the chain adds the header, URL and
        // parameter before post sends them.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Method", "getSurgeryDetail")
                .addUrl(OpSearchConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/operation/operationDetailQuery" : "*.jsonRequest")
                .addParam("operationId", getIntent().getStringExtra("operationId"))
                .post(new ResultConverter<OperationVo>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<OperationVo>() {
                    @Override
                    protected void onSuccess(OperationVo operationVo) {
                        // The converter yields null when the envelope has neither data nor body,
                        // or the response is null or parses to null; the views then keep their
                        // layout text.
                        if (operationVo == null) {
                            return;
                        }
                        setText(R.id.operation_department_tv, operationVo.getDepartmentName());
                        setText(R.id.operation_name_tv, operationVo.getOperationName());
                        // An empty or null status shows "待安排", and an empty or null room shows
                        // "暂未安排".
                        setText(R.id.operation_state_tv, TextUtils.isEmpty(operationVo.getStatusStr()) ? "待安排" : operationVo.getStatusStr());
                        setText(R.id.operation_room_tv, TextUtils.isEmpty(operationVo.getOperatingRoom()) ? "暂未安排" : operationVo.getOperatingRoom());
                        // The time has its seconds dropped by getYMDHM, and a missing time or
                        // place shows "暂无安排" inside the formatted strings.
                        setText(R.id.operation_time_tv, getString(R.string.operation_time, TextUtils.isEmpty(operationVo.getOperativeTime()) ? "暂无安排" : DateUtil.getYMDHM(operationVo.getOperativeTime())));
                        setText(R.id.operation_location_tv, getString(R.string.operation_location, TextUtils.isEmpty(operationVo.getOperativePlace()) ? "暂无安排" : operationVo.getOperativePlace()));
                    }

                    @Override
                    public void onError(ApiException ex) {
                        // ApiException messages are meant for the user, so they are shown in a
                        // long toast.
                        ToastUtil.showLength(ex.getMessage());
                    }
                });
    }
}
