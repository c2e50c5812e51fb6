package host;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.HospitalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone for {@code ./start} (not a test: surefire's name patterns skip it). {@link #main} starts the server
 * stand-in, then runs the app under Robolectric from the manifest's launcher, through the Application, and reads
 * commands from standard input; after each it lets the app settle and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    private static final String HELP = "commands: tap <text|id>, type <id> <text>, back, shot <file.png>, link <url>, "
            + "push [open] <json>, pick <file>, slide <id> <percent>, quit";

    public static void main(String[] args) throws Exception {
        HospitalServer s = HospitalServer.start(0);
        System.setProperty("hospital.server", s.base());
        System.out.println("server stand-in: " + s.base() + "\n" + HELP);
        Result r = new JUnitCore().run(Phone.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** A screen on the back stack. */
    private static class Screen {
        final ActivityController<Activity> c;
        final Intent intent;
        final int requestCode;
        final Screen starter;

        Screen(ActivityController<Activity> c, Intent intent, int requestCode, Screen starter) {
            this.c = c;
            this.intent = intent;
            this.requestCode = requestCode;
            this.starter = starter;
        }

        Activity a() {
            return c.get();
        }
    }

    private final List<Screen> mStack = new ArrayList<>();
    /** The system's permission prompt on screen, and the activity that asked. */
    private Intent mAsking;
    private Activity mAskingActivity;
    private int mToasts;
    /** The last request for a result that went outside the app (a picker, the camera), and the activity that asked. */
    private Intent mOutside;
    private Activity mOutsideFrom;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c"); // a device has an ANDROID_ID, which the check/dm/op modules sign with; Robolectric's has none
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app, android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM)), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0)); // a phone has an alarm sound, which the video invite rings with; Robolectric's has none
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settleAndPrint();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 2);
            String arg = w.length > 1 ? w[1] : "";
            try {
                switch (w[0]) {
                    case "":
                        continue;
                    case "quit":
                        return;
                    case "tap":
                        tap(arg);
                        break;
                    case "type":
                        type(arg);
                        break;
                    case "back":
                        back();
                        break;
                    case "shot":
                        shot(arg);
                        break;
                    case "link":
                        link(arg);
                        break;
                    case "slide":
                        slide(arg);
                        break;
                    case "push":
                        push(arg);
                        break;
                    case "pick":
                        pick(arg);
                        break;
                    default:
                        System.out.println(HELP);
                }
            } catch (Throwable t) {
                report(t);
            }
            settleAndPrint();
        }
    }

    private void settleAndPrint() {
        try {
            AppTestBase.settle(this::step);
        } catch (Throwable t) {
            report(t);
        }
        print();
    }

    /** Prints an exception with the app's own frames. */
    private static void report(Throwable t) {
        for (; t != null; t = t.getCause()) {
            System.out.println("the app threw " + t);
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith("com.dallavan.")) {
                    System.out.println("\tat " + e);
                }
            }
        }
    }

    // ---------------------------------------------------------------- the back stack

    private Screen top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    /** Opens the activities the app started and closes the finished ones; true if anything changed. */
    private boolean step() {
        boolean changed = false;
        for (ShadowActivity.IntentForResult r : drainStarted()) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction()) && top() != null) {
                mAsking = r.intent; // the system's prompt, shown by print()
                mAskingActivity = top().a();
            } else {
                open(r.intent, r.requestCode);
            }
            changed = true;
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Screen s = mStack.get(i);
            if (s.a().isFinishing() || s.a().isDestroyed()) {
                close(i);
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private List<ShadowActivity.IntentForResult> drainStarted() {
        try {
            Object si = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
            Method clear = ShadowInstrumentation.class.getDeclaredMethod("clearNextStartedActivities");
            next.setAccessible(true);
            clear.setAccessible(true);
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (Object r; (r = next.invoke(si)) != null; ) {
                started.add(0, (ShadowActivity.IntentForResult) r);
            }
            clear.invoke(si);
            return started;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (ri != null && app.getPackageName().equals(ri.activityInfo.packageName)) {
                cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
        }
        Class<?> cls = null;
        try {
            cls = cn == null ? null : Class.forName(cn.getClassName());
        } catch (ClassNotFoundException ignored) {
        }
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            System.out.println("(opens outside the app: " + intent + (requestCode >= 0 && top() != null ? "; answer with pick <file>)" : ")"));
            if (requestCode >= 0 && top() != null) {
                mOutside = intent;
                mOutsideFrom = top().a();
            }
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < mStack.size(); i++) {
                if (mStack.get(i).a().getClass() == cls) {
                    for (int j = i; j < mStack.size(); j++) {
                        mStack.get(j).a().finish();
                    }
                    break;
                }
            }
        }
        Screen below = top();
        if (below != null) {
            below.c.pause();
        }
        ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) cls, intent).setup();
        if (below != null) {
            below.c.stop();
        }
        mStack.add(new Screen(c, intent, requestCode, below));
    }

    private void close(int i) {
        Screen s = mStack.remove(i);
        boolean wasTop = i == mStack.size();
        if (wasTop) {
            s.c.pause();
        }
        if (s.requestCode >= 0 && s.starter != null && mStack.contains(s.starter)) {
            shadowOf(s.starter.a()).receiveResult(s.intent, shadowOf(s.a()).getResultCode(), shadowOf(s.a()).getResultIntent());
        }
        if (wasTop && top() != null) {
            top().c.restart().resume();
        }
        if (wasTop) {
            s.c.stop();
        }
        s.c.destroy();
    }

    // ---------------------------------------------------------------- what the screen shows

    /** The top activity's window and the windows (dialogs, popups) above it, bottom first. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        List<View> out = new ArrayList<>();
        Screen top = top();
        if (top == null) {
            return out;
        }
        View decor = top.a().getWindow().getDecorView();
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> all = new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()));
            int at = all.indexOf(decor);
            out.add(decor);
            for (int k = 0; k < all.size(); k++) {
                View w = all.get(k);
                Activity owner = activityOf(w.getContext());
                if (w != decor && w.isShown() && (owner == top.a() || owner == null && k > at)) {
                    out.add(w);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private void print() {
        Screen top = top();
        if (top == null) {
            System.out.println("== (no screen: the app has closed)");
        } else {
            System.out.println("== " + top.a().getClass().getName());
            List<View> ws = windows();
            for (int i = 0; i < ws.size(); i++) {
                List<String> texts = new ArrayList<>();
                Set<String> ids = new LinkedHashSet<>();
                collect(ws.get(i), texts, ids);
                System.out.println((i == 0 ? "" : "-- window above:\n") + "   " + String.join(" | ", texts));
                if (!ids.isEmpty()) {
                    System.out.println("   ids: " + String.join(" ", ids));
                }
            }
        }
        if (ShadowToast.shownToastCount() != mToasts) {
            mToasts = ShadowToast.shownToastCount();
            Toast t = ShadowToast.getLatestToast();
            String text = ShadowToast.getTextOfLatestToast();
            if (text == null && t.getView() != null) {
                List<String> texts = new ArrayList<>();
                collect(t.getView(), texts, new LinkedHashSet<>());
                text = String.join(" ", texts);
            }
            System.out.println("-- toast: " + (text == null ? "" : text.trim().replace('\n', ' ')));
        }
        if (mAsking != null) {
            System.out.println("-- system: allow " + String.join(", ", mAsking.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) + "?   允许 | 拒绝");
        }
        System.out.flush();
    }

    private static boolean visible(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private void collect(View v, List<String> texts, Set<String> ids) {
        if (v.getVisibility() != View.VISIBLE || (v.getParent() instanceof View && !visible(v))) {
            return;
        }
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            texts.add("[" + idName(v) + ": " + (e.length() > 0 ? e.getText() : e.getHint() == null ? "" : e.getHint()) + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            texts.add(((TextView) v).getText().toString().trim().replace('\n', ' '));
        }
        if (v.isClickable() && v.getId() != View.NO_ID && idName(v) != null) {
            ids.add(idName(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts, ids);
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- the finger

    /**
     * Finds a view by its text, its id name, or a part of its text (the shortest such text), top window first, on
     * screen before off screen.
     */
    private View find(String key, Class<? extends View> type) {
        List<View> ws = windows();
        for (int pass = 0; pass < 6; pass++) {
            for (int i = ws.size() - 1; i >= 0; i--) {
                List<View> found = new ArrayList<>();
                find(ws.get(i), key, type, pass % 3, pass < 3, found);
                if (!found.isEmpty()) {
                    found.sort(java.util.Comparator.comparingInt(v -> v instanceof TextView ? ((TextView) v).length() : 0));
                    return found.get(0);
                }
            }
        }
        return null;
    }

    private void find(View v, String key, Class<? extends View> type, int how, boolean onScreen, List<View> found) {
        if (v.getVisibility() != View.VISIBLE || (onScreen && v.getParent() instanceof View && !visible(v))) {
            return;
        }
        if (type.isInstance(v)) {
            String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
            if (how == 0 && text.equals(key) || how == 1 && key.equals(idName(v)) || how == 2 && text.contains(key)) {
                found.add(v);
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), key, type, how, onScreen, found);
        }
    }

    private void tap(String key) {
        if (mAsking != null) {
            if (!key.equals("允许") && !key.equals("拒绝")) {
                System.out.println("(answer the system prompt first: 允许 or 拒绝)");
                return;
            }
            answer(key.equals("允许"));
            return;
        }
        View v = find(key, View.class);
        if (v == null) {
            System.out.println("(nothing on screen shows " + key + ")");
            return;
        }
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            if (x.isClickable() || x.hasOnClickListeners()) {
                x.performClick();
                return;
            }
            if (x.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) x.getParent();
                int pos = list.getPositionForView(x);
                list.performItemClick(x, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        // a label that nothing above takes taps for: the control beside it (e.g. the picture it names) takes the tap
        for (View x = v; x.getParent() instanceof ViewGroup; x = (View) x.getParent()) {
            for (int i = 0; i < ((ViewGroup) x.getParent()).getChildCount(); i++) {
                View c = ((ViewGroup) x.getParent()).getChildAt(i);
                if (c != x && visible(c) && c.hasOnClickListeners()) {
                    c.performClick();
                    return;
                }
            }
        }
        v.performClick();
    }

    private void answer(boolean allow) {
        Intent request = mAsking;
        mAsking = null;
        AppTestBase.answerPermissions(mAskingActivity, request, allow);
    }

    private void type(String arg) {
        String[] p = arg.split("\\s+", 2);
        View v = find(p[0], EditText.class);
        if (v == null) {
            System.out.println("(no text field " + p[0] + " on screen)");
            return;
        }
        v.requestFocus();
        ((EditText) v).setText(p.length > 1 ? p[1] : "");
    }

    private void back() {
        if (mAsking != null) {
            answer(false);
            return;
        }
        List<View> ws = windows();
        if (ws.isEmpty()) {
            return;
        }
        View root = ws.get(ws.size() - 1);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Drags a slider (the view, or the first SeekBar inside it) as a finger would: down on its thumb, moves along the
     * track to that percent of its travel, lets go there.
     */
    private void slide(String arg) {
        String[] p = arg.split("\\s+");
        View v = p.length == 2 ? find(p[0], View.class) : null;
        List<View> bars = new ArrayList<>();
        if (v != null) {
            find(v, "", SeekBar.class, 2, true, bars);
        }
        if (bars.isEmpty()) {
            System.out.println("(no slider " + p[0] + " on screen; slide <id> <percent>)");
            return;
        }
        SeekBar bar = (SeekBar) bars.get(0);
        float from = (bar.getProgress() - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
        float to = Math.max(0, Math.min(100, Float.parseFloat(p[1]))) / 100f;
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float y = bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = bar.getPaddingLeft() + track * (from + (to - from) * i / 10f);
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
            SystemClock.sleep(50);
        }
    }

    /** Draws the windows the way the screen stacks them into a PNG of the screen's size. */
    private void shot(String file) throws Exception {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        for (View root : windows()) {
            Rect r = new Rect();
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            int gravity = Gravity.TOP | Gravity.START;
            int x = 0;
            int y = 0;
            if (lp instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams wl = (WindowManager.LayoutParams) lp;
                if ((wl.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (wl.dimAmount * 255), 0, 0, 0));
                }
                gravity = wl.gravity == Gravity.NO_GRAVITY ? gravity : wl.gravity;
                x = wl.x;
                y = wl.y;
            }
            Gravity.apply(gravity, root.getWidth(), root.getHeight(), screen, x, y, r, root.getLayoutDirection());
            canvas.save();
            canvas.translate(r.left, r.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }

    /** Hands the URL to the current page's WebViewClient as a tap on a link would; loads it if the client lets it. */
    private void link(String url) {
        Screen top = top();
        List<View> webs = new ArrayList<>();
        if (top != null) {
            find(top.a().getWindow().getDecorView(), "", WebView.class, 2, false, webs);
        }
        if (webs.isEmpty()) {
            System.out.println("(no web page on screen)");
            return;
        }
        WebView web = (WebView) webs.get(0);
        Uri uri = Uri.parse(url);
        WebResourceRequest request = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return uri;
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        if (shadowOf(web).getWebViewClient() == null || !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request)) {
            web.loadUrl(url);
        }
    }

    /**
     * Answers the last outside request for a result as the system would: a picker hands back the file's Uri, the
     * camera writes the file to the intent's EXTRA_OUTPUT.
     */
    private void pick(String file) throws Exception {
        if (mOutside == null || !new File(file).isFile()) {
            System.out.println(mOutside == null ? "(nothing outside the app waits for a result)" : "(no file " + file + ")");
            return;
        }
        Intent request = mOutside;
        mOutside = null;
        Intent data = null;
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null) {
            try (OutputStream o = mOutsideFrom.getContentResolver().openOutputStream(out)) {
                Files.copy(new File(file).toPath(), o);
            }
        } else {
            data = new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile()));
        }
        shadowOf(mOutsideFrom).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** A JPush message arriving ({@code push <json>}) or a tapped notification ({@code push open <json>}). */
    private void push(String arg) {
        boolean opened = arg.startsWith("open ");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(opened ? "cn.jpush.android.intent.NOTIFICATION_OPENED" : "cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.EXTRA", opened ? arg.substring(5) : arg);
        app.sendBroadcast(intent);
    }
}
