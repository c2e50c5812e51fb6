package com.dallavan.intelligent;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dallavan.common.Dictionary;
import com.dallavan.intelligent.activity.IntelligentActivity;
import com.dallavan.intelligent.activity.IntelligentPatientInfoActivity;
import com.dallavan.intelligent.activity.IntelligentSelectDeptActivity;
import com.dallavan.intelligent.model.IntelligentDeptVo;
import com.dallavan.shell.ShellTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntelligentTriageTest extends ShellTestBase {

    @Test
    public void patientInfoOpensTriagePageWithLoginUsersSexAndAge() throws Exception {
        login();
        Activity activity = Robolectric.buildActivity(IntelligentPatientInfoActivity.class).setup().get();
        settle();
        tap(activity.getWindow().getDecorView(), "开始导诊");
        settle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntelligentActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // The demo user is a man born 1990-01-01.
        assertTrue(url, url.contains("gender=" + Dictionary.getSexList().get(0).iid + "&ageMonth="));
        // The regex keeps only the digits after ageMonth; more than 360 (12 × 30) months means
        // over 30 years old.
        assertTrue(url, Long.parseLong(url.replaceAll(".*ageMonth=(\\d+).*", "$1")) > 12 * 30);
    }

    @Test
    public void departmentLinkWithSeveralMatchesOpensThePicker() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentActivity.class)
                .putExtra("title", "智能导诊").putExtra("url", "https://h5.example/triage");
        Activity activity = Robolectric.buildActivity(IntelligentActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        // Passed to the web view client as if the page had followed the link.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bgys://dept?ksName=心内科&ksCode=A03.01");
        settle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntelligentSelectDeptActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<IntelligentDeptVo> depts = next.getParcelableArrayListExtra("deptList");
        // The picker's intent carries the matches as a parcelable list under deptList; the picker
        // is built from that same intent and shows both names.
        assertEquals(2, depts.size());

        Activity picker = Robolectric.buildActivity(IntelligentSelectDeptActivity.class, next).setup().get();
        settle();
        assertNotNull(findText(picker.getWindow().getDecorView(), "心血管内科"));
        assertNotNull(findText(picker.getWindow().getDecorView(), "心内科门诊"));
    }
}
