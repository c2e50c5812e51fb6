/*
 * Web page screen that catches links with a special scheme carrying a department code, asks the
 * server for matching departments, and routes on from the result. One match opens the doctor list
 * for that department and hospital, several open a department picker, and none shows a toast. The
 * NetworkTask is created lazily and reused across requests. The screen closes itself when an
 * appointment-success event arrives.
 */
package com.dallavan.intelligent.activity;

import android.net.Uri;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.common.WebActivity;
import com.dallavan.common.model.DeptVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.intelligent.model.IntelligentDeptVo;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/intelligent/IntelligentActivity")
public class IntelligentActivity extends WebActivity {

    private static final String HEALTH_DEPT_HOST = "bgys";
    private static final String DEPT_NAME_PARAM = "ksName";
    private static final String DEPT_CODE_PARAM = "ksCode";

    private NetworkTask mNetworkTask;

    @Override
    protected boolean handleUri(Uri uri) {
        // Links using the HEALTH_DEPT_HOST scheme are consumed here and answered with a department
        // lookup; every other link goes to WebActivity's own handling.
        if (uri.getScheme().equals(HEALTH_DEPT_HOST)) {
            uri.getQueryParameter(DEPT_NAME_PARAM);
            String deptCode = uri.getQueryParameter(DEPT_CODE_PARAM);
            getData(deptCode);
            return true;
        }
        return super.handleUri(uri);
    }

    private void getData(String deptCode) {
        // The cancel callback reads mNetworkTask only when the dialog is cancelled, by which point
        // the task below has been created.
        showLoadingDialog(() -> mNetworkTask.cancel());
        // Created once and then reused, so later links go through the same task object.
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/matchedDepartment")
                .addParameter("standardDepartmentCode", deptCode)
                .onSuccess((msg, data, extra) -> {
                    List<IntelligentDeptVo> list = JSON.parseArray(data, IntelligentDeptVo.class);
                    // A null or empty list shows a not-found toast, a single entry goes straight
                    // to the doctor list, and two or more go to the department picker.
                    if (list != null && list.size() > 0) {
                        if (list.size() == 1) {
                            // The single match is split into the department and hospital objects
                            // that the doctor list route is given under the keys deptVo and
                            // hospAreaVo.
                            DeptVo deptVo = new DeptVo();
                            deptVo.departmentCode = list.get(0).departmentCode;
                            deptVo.departmentName = list.get(0).departmentName;

                            HospAreaVo hospAreaVo = new HospAreaVo();
                            hospAreaVo.code = list.get(0).hospitalCode;
                            hospAreaVo.title = list.get(0).hospitalName;

                            ARouter.getInstance()
                                    .build("/appoint/DocListActivity")
                                    .withParcelable("deptVo", deptVo)
                                    .withParcelable("hospAreaVo", hospAreaVo)
                                    .navigation();
                        } else {
                            ARouter.getInstance()
                                    .build("/intelligent/IntelligentSelectDeptActivity")
                                    .withParcelableArrayList("deptList", (ArrayList<? extends Parcelable>) list)
                                    .navigation();
                        }
                    } else {
                        ToastUtil.showShort("未查询到科室信息");
                    }
                }).onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    @Override
    public void onEventBus(Event event) {
        // Finishes this screen when an appointment-success event arrives.
        if ("AppointSuccessEvent".equals(event.action)) {
            finish();
        }
    }

}
