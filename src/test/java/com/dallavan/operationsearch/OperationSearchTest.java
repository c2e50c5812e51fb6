/*
 * Checks the operation search module for one patient. setUp fills OpSearchConfig's static settings
 * with the logged-in user's token and sn, the patient with code P0001, and a listener that hands
 * back one organization. Each test then opens the home screen through ARouter and builds it from
 * the Intent that navigation started. The tall screen qualifier lets the RecyclerView lay out both
 * rows, because getChildAt only returns children that have been laid out.
 */
package com.dallavan.operationsearch;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.operationsearch.callback.organization.OnSingleOrganizaitonListenter;
import com.dallavan.operationsearch.model.OrganizationInfoVo;
import com.dallavan.operationsearch.model.PatientInfoVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;
import com.dallavan.shell.ShellTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 手术查询: the module set up as OperationSearchHelper.initOpSearch / init do (hlwyy, which holds the helper, is not
 * in the build yet), for the demo account's holder 张三 (P0001), against the server stand-in.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class OperationSearchTest extends ShellTestBase {

    @Before
    public void setUp() throws Exception {
        LoginUserVo user = login();
        // a device has an ANDROID_ID, which the module signs with; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        OpSearchConfig.setBaseUrl("https://hospital.example:9002/api/");
        OpSearchConfig.setTypeOfUser(TypeOfUser.HWLYY);
        OpSearchConfig.setIsSingleOrg(true);
        OpSearchConfig.setUtype("1");
        OpSearchConfig.init(RuntimeEnvironment.getApplication());
        OpSearchConfig.setToken(user.token);
        OpSearchConfig.setSn(user.sn);
        PatientInfoVo patient = new PatientInfoVo();
        patient.setPatientName("张三");
        patient.setPatientIdCardType(1);
        patient.setPatientIdCardNumber("110101199001011237");
        patient.setPatientCodeList("P0001");
        OpSearchConfig.setPatientInfoVo(patient);
        // Returns a new organization on every call, built from the logged-in user's hospital code
        // and title, to go with the single-organization mode set above.
        OpSearchConfig.getInstance().setOnSelectOrganizationListener(new OnSingleOrganizaitonListenter() {
            @Override
            public OrganizationInfoVo onSignleOrganizationTransmit() {
                OrganizationInfoVo infoVo = new OrganizationInfoVo();
                infoVo.setOrgCode(user.getHospitalCode());
                infoVo.setOrgName(user.title);
                return infoVo;
            }
        });
    }

    /**
     * Throws ClassCastException if the view is not a TextView and NullPointerException if the id
     * is absent, failing the test at that line.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * ARouter was given the Application as its context, so the started Intent is looked up on the
     * Application's shadow; each call removes the Intent it returns.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void thePatientsCurrentOperationsAreListedAndOneOpensItsDetail() {
        ARouter.getInstance().build("/operationsearch/HomeActivity").navigation(RuntimeEnvironment.getApplication());
        Activity home = Robolectric.buildActivity(OperationSearchHomeActivity.class, next()).setup().get();
        settle();
        RecyclerView rv = home.findViewById(R.id.recyclerview);
        // Expects exactly two rows: child 0 is the arranged operation and child 1 the one still
        // waiting.
        assertEquals(2, rv.getAdapter().getItemCount());
        Calendar c = Calendar.getInstance();
        // The arranged operation is expected two days from the run date at 09:00; Calendar.add
        // carries over month and year ends, so the expected string holds on any run date.
        c.add(Calendar.DAY_OF_MONTH, 2);
        View arranged = rv.getChildAt(0);
        assertEquals("腹腔镜胆囊切除术", text(arranged, R.id.operation_name_tv));
        assertEquals("手术时间：" + new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 09:00", text(arranged, R.id.operation_time_tv));
        View waiting = rv.getChildAt(1);
        assertEquals("待安排", text(waiting, R.id.operation_state_tv));
        assertEquals("手术时间：暂无安排", text(waiting, R.id.operation_time_tv));

        // The detail screen's start is read the same way as the ARouter start, through next().
        arranged.performClick();
        Intent detail = next();
        assertEquals(OperationDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(OperationDetailActivity.class, detail).setup().get();
        settle();
        View root = a.getWindow().getDecorView();
        assertEquals("腹腔镜胆囊切除术", text(root, R.id.operation_name_tv));
        assertEquals("3号手术间", text(root, R.id.operation_room_tv));
        assertEquals("手术地点：外科楼4楼手术室", text(root, R.id.operation_location_tv));
    }

    @Test
    public void aRecreatedHomeListsTheOperationsOnce() {
        ARouter.getInstance().build("/operationsearch/HomeActivity").navigation(RuntimeEnvironment.getApplication());
        // The controller is kept so the same activity can be recreated, which destroys it and
        // builds a new instance from its saved state.
        ActivityController<OperationSearchHomeActivity> controller = Robolectric.buildActivity(OperationSearchHomeActivity.class, next()).setup();
        settle();
        Activity home = controller.recreate().get();
        settle();
        // If the recreated home added its fragment again on top of the restored one, the container
        // would hold 2 children.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.fragment_container)).getChildCount());
    }
}
