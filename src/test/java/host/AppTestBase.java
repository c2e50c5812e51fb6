package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.util.MD5;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.LoginUserVo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.HospitalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs in-process (started once per sandbox) and
 * {@code hospital.server} points the app's hosts at it before the Application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static HospitalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = HospitalServer.start(0);
        }
        System.setProperty("hospital.server", server.base());
    }

    /** Another test may have pointed the app elsewhere. */
    @Before
    public void pointAppAtServer() {
        System.setProperty("hospital.server", server.base());
    }

    /** The seeded demo account (server/data.json): logged in with an ID number and family members. */
    protected static final String DEMO_MOBILE = "13800000000";
    protected static final String DEMO_PASSWORD = "123456";

    protected static LoginUserVo login() throws Exception {
        return login(DEMO_MOBILE, DEMO_PASSWORD);
    }

    /** Clicks the view under {@code root} that shows {@code text}, or its nearest clickable parent. */
    protected static void tap(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    protected static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Answers a permission request as the system's prompt does: {@code request} is the prompt's intent that the
     * activity started (e.g. {@code shadowOf(app).getNextStartedActivity()}).
     */
    public static void answerPermissions(Activity a, Intent request, boolean allow) {
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Logs in through the server's login call and stores the user as the login screen does. */
    protected static LoginUserVo login(String mobile, String password) throws Exception {
        String form = "mobile=" + URLEncoder.encode(mobile, "UTF-8")
                + "&password=" + URLEncoder.encode(MD5.getMD5(password), "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hospital.server") + "/api/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
        }
        JSONObject envelope = JSON.parseObject(body.toString("UTF-8"));
        if (envelope.getIntValue("code") != 200) {
            throw new IllegalStateException("login refused: " + envelope.getString("msg"));
        }
        LoginUserVo user = JSON.parseObject(envelope.getString("data"), LoginUserVo.class);
        LocalData.setLogin(true);
        LocalData.setLoginUser(user);
        LocalData.setLoginMobile(mobile);
        SPUtil.getInstance().put("token", user.token);
        SPUtil.getInstance().put("sn", user.sn);
        return user;
    }

    /** {@link #settle(BooleanSupplier)} with no extra work per round. */
    public static void settle() {
        settle(() -> false);
    }

    private static long sLastNanos;

    /**
     * Runs the main looper, letting its clock follow real time, until it has nothing due, the app's
     * worker threads (RxJava, OkHttp, ARouter, Glide, the Luban stand-in) are idle and {@code step}
     * reports no work for a few rounds in a row; gives up after 15 s.
     */
    public static void settle(BooleanSupplier step) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long now = System.nanoTime();
        long end = now + 15_000_000_000L;
        long last = sLastNanos == 0 ? now : Math.max(sLastNanos, now - 5_000_000_000L);
        int quiet = 0;
        while (quiet < 5 && System.nanoTime() < end) {
            boolean busy = !looper.isIdle() || workersBusy();
            now = System.nanoTime();
            looper.idleFor(Duration.ofNanos(now - last));
            last = now;
            busy |= step.getAsBoolean();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        sLastNanos = System.nanoTime();
    }

    private static boolean workersBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getName();
            if (t.getState() == Thread.State.RUNNABLE && (n.startsWith("Rx") || n.startsWith("OkHttp")
                    || n.startsWith("ARouter") || n.startsWith("glide") || n.startsWith("Thread-") || n.equals("Luban"))) {
                return true;
            }
        }
        return false;
    }
}
