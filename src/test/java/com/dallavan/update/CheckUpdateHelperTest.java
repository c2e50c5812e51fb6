/*
 * Checks the app-update flow. A version 11 row is added to the server's versions table,
 * CheckUpdateHelper asks the server from a fresh screen, and the tests answer the dialog that
 * appears. One test follows the download through to the package installer intent. The other points
 * at a file the server lacks and expects a failure toast. The two @After methods undo the shared
 * state a test leaves behind: the version row in the static server and a static folder in
 * LocalData.
 */
package com.dallavan.update;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.intelligent.activity.IntelligentPatientInfoActivity;
import com.dallavan.shell.ShellTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckUpdateHelperTest extends ShellTestBase {

    @After
    public void dropNewVersion() {
        // The server outlives each test, so the offered version is removed; otherwise every later
        // update check would still see it.
        server.table("versions").removeIf(v -> ((JSONObject) v).getIntValue("appversion") == 11);
    }

    /** LocalData keeps the first download folder it is asked for, but each test's phone has its own. */
    @After
    public void forgetStoreDir() throws Exception {
        Field dir = LocalData.class.getDeclaredField("mStoreDir");
        dir.setAccessible(true);
        // Reflection clears the private static so that the next test's LocalData picks a folder on
        // its own phone.
        dir.set(null, null);
    }

    /** The server offers version 11 with this file, text and force flag; a screen asks for the update. */
    private IntelligentPatientInfoActivity offerVersion11(String appurl, String des, boolean forceUpdate) {
        JSONObject version = new JSONObject();
        version.put("appcode", "android_pub");
        version.put("appversion", 11);
        version.put("versionName", "1.1.0");
        version.put("appurl", appurl);
        version.put("des", des);
        version.put("forceUpdate", forceUpdate);
        server.table("versions").add(version);
        IntelligentPatientInfoActivity activity = Robolectric.buildActivity(IntelligentPatientInfoActivity.class).setup().get();

        // Both tests pass true here; settle() then waits for the server's reply and the dialog it
        // brings up.
        new CheckUpdateHelper(activity).getServerVersionCode(activity, true);
        settle();
        return activity;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() {
        // The des string holds a literal backslash followed by n, not a line break; the relative
        // appurl is left to the app to resolve.
        IntelligentPatientInfoActivity activity = offerVersion11("files/hlwyy_pub_11.apk", "1.新增智能导诊\\n2.修复已知问题", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The unforced offer shows a not-now button next to 更新.
        assertNotNull(findText(dialog.getWindow().getDecorView(), "暂不更新"));
        tap(dialog.getWindow().getDecorView(), "更新");
        // The step reports work while no activity has started, so settle keeps looping until the
        // install intent appears or 15 s pass.
        settle(() -> shadowOf(activity).peekNextStartedActivity() == null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString(), install.getDataString().endsWith("_11.apk"));
        // After handing the APK to the installer, the app kills its own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A forced update whose file the server doesn't have: the user taps 更新 and sees 下载失败, no download left pending. */
    @Test
    public void aMissingUpdateFileSaysTheDownloadFailed() {
        offerVersion11(server.base() + "/files/missing_11.apk", "1.修复已知问题", true);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新");
        // Keeps settling until a toast appears; after the failure the downloading flag must be
        // back to false.
        settle(() -> ShadowToast.shownToastCount() == 0);

        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(BaseVariable.mIsDownLoadingUpdate);
    }
}
