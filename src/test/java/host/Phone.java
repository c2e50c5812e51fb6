/*
 * Runs the app interactively on a simulated phone under Robolectric. main starts HospitalServer,
 * puts its base URL in a system property, and has JUnit run the run test, which opens the
 * manifest's launcher activity and then reads commands from standard input. Phone keeps its own
 * back stack of activity controllers. step opens the activities the app started and closes the
 * finished ones, handing results back to the activities that asked. After each command,
 * settleAndPrint passes step to AppTestBase.settle and then prints the top windows' texts,
 * clickable ids, any new toast and any pending permission prompt.
 */
package host;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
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
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.baselib.view.picker.lib.WheelView;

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
import java.io.FileNotFoundException;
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
    /**
     * Printed once at start-up and again for any command word the switch in run does not know.
     */
    private static final String HELP = "commands: tap <text|id> [n] [x,y], type <id|hint> <text>, back, shot <file.png>, "
            + "link <url>|input, push [open] <json>, pick <file>, slide <id> <percent|wheel item>, quit";

    public static void main(String[] args) throws Exception {
        // The base URL goes into the hospital.server property before JUnit starts the test, so it
        // is set for the whole run.
        HospitalServer s = HospitalServer.start(0);
        System.setProperty("hospital.server", s.base());
        System.out.println("server stand-in: " + s.base() + "\n" + HELP);
        // JUnitCore runs Phone.class through its @RunWith runner, so run() executes inside
        // Robolectric's sandbox with the qualifiers and native graphics mode declared on the
        // class.
        Result r = new JUnitCore().run(Phone.class);
        // A quit ends run() normally, so this loop prints traces only for failures that escaped
        // it.
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        // The exit code is 0 only when the test succeeded; System.exit ends the JVM even if other
        // threads are still running.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** A screen on the back stack. */
    private static class Screen {
        /**
         * The controller that drives this activity's lifecycle; open, close and step move it
         * through pause, stop, restart, resume and destroy.
         */
        final ActivityController<Activity> c;
        final Intent intent;
        /**
         * Negative for a plain start with no result wanted, as with -1 for the launcher screen;
         * close hands back a result only when this is 0 or more.
         */
        final int requestCode;
        /**
         * The screen that was on top when this one opened; it receives the result, but only while
         * it is still on mStack.
         */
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

    /**
     * The back stack, bottom first; the last element is the top screen that top() returns.
     */
    private final List<Screen> mStack = new ArrayList<>();
    /** The system's permission prompt on screen, and the activity that asked. */
    private Intent mAsking;
    private Activity mAskingActivity;
    /**
     * How many toasts have already been printed; print compares this with ShadowToast's count so
     * that each toast is printed once.
     */
    private int mToasts;
    /** The last request for a result that went outside the app (a picker, the camera), and the activity that asked. */
    private Intent mOutside;
    private Activity mOutsideFrom;
    /**
     * A screen-sized canvas that step draws dirty windows into so their draw passes run; the
     * pixels are never read.
     */
    private Canvas mFrame;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c"); // a device has an ANDROID_ID, which the check/dm/op modules sign with; Robolectric's has none
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app, android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM)), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0)); // a phone has an alarm sound, which the video invite rings with; Robolectric's has none
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage is mounted; Robolectric's is "removed"
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        mFrame = new Canvas(Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888));
        // The launcher screen opens with request code -1, so closing it delivers no result.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        // Shows the first screen before any input is read.
        settleAndPrint();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Splits off the command word at the first run of whitespace; "type name Ann Lee"
            // gives the word "type" and the argument "name Ann Lee".
            String[] w = line.trim().split("\\s+", 2);
            String arg = w.length > 1 ? w[1] : "";
            try {
                switch (w[0]) {
                    case "":
                        // A blank line skips settleAndPrint, so the screen is not printed again.
                        continue;
                    case "quit":
                        // Returning ends the test successfully, so main exits with 0.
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
                // Any throwable from a command, including one the app throws inside a click, is
                // printed, and the loop goes on to the next line.
                report(t);
            }
            settleAndPrint();
        }
    }

    private void settleAndPrint() {
        try {
            // Errors while settling are reported in the same way, and the screen is still printed
            // afterwards.
            AppTestBase.settle(this::step);
        } catch (Throwable t) {
            report(t);
        }
        print();
    }

    /** Prints an exception with the app's own frames. */
    private static void report(Throwable t) {
        // Walks the whole cause chain; each cause is printed with only the stack frames whose
        // class names start with the app's package prefix.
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
        // Null when every screen has closed; callers check for this before using the activity.
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    /**
     * Draws the windows that asked for it, as a phone's frames do (which runs scrolls such as a ViewPager turning to
     * a tapped tab), opens the activities the app started and closes the finished ones; true if anything changed.
     */
    private boolean step() {
        // Only windows whose views are marked dirty are redrawn, so an unchanged screen costs no
        // drawing.
        for (View w : windows()) {
            if (w.isDirty()) {
                w.draw(mFrame);
            }
        }
        boolean changed = false;
        // Each activity start the app made since the last step is handled here, in the order
        // drainStarted returns them.
        for (ShadowActivity.IntentForResult r : drainStarted()) {
            // A permission request opens no activity: it becomes the pending prompt, tied to the
            // top activity. It is only recorded while a screen exists to answer to.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction()) && top() != null) {
                mAsking = r.intent; // the system's prompt, shown by print()
                mAskingActivity = top().a();
            } else {
                open(r.intent, r.requestCode);
            }
            changed = true;
        }
        // Walks from the top down, so removing index i does not shift the indices still to be
        // visited; this also closes the screens that a CLEAR_TOP open finished earlier in this
        // same step.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Screen s = mStack.get(i);
            if (s.a().isFinishing() || s.a().isDestroyed()) {
                close(i);
                changed = true;
            }
        }
        // True when a screen opened, closed or began waiting on a prompt, which tells settle that
        // another round may be needed.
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
            // The loop stops at the first null. Each record is inserted at the front, so the list
            // comes out in reverse of the order in which next yields them.
            for (Object r; (r = next.invoke(si)) != null; ) {
                started.add(0, (ShadowActivity.IntentForResult) r);
            }
            // Runs after draining, so records already handled are not returned by the next step.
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
            // An implicit intent counts only when it resolves to an activity in the app's own
            // package; an activity in another package leaves cn null.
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
        // No component, an unloadable class or a non-Activity class all count as outside the app.
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            System.out.println("(opens outside the app: " + intent + (requestCode >= 0 && top() != null ? "; answer with pick <file>)" : ")"));
            // Only a request for a result made while a screen is on top is kept; a later outside
            // request replaces an earlier one that was never answered.
            if (requestCode >= 0 && top() != null) {
                mOutside = intent;
                mOutsideFrom = top().a();
            }
            return;
        }
        // CLEAR_TOP finishes the lowest screen of the same class and every screen above it; they
        // are closed in step's finishing scan. The new activity is still built as a fresh instance
        // rather than reusing the old one.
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
            // The screen below pauses before the new one is set up (created, started and resumed),
            // and stops only after that, matching the order Android uses.
            below.c.pause();
        }
        ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) cls, intent).setup();
        if (below != null) {
            below.c.stop();
        }
        mStack.add(new Screen(c, intent, requestCode, below));
    }

    private void close(int i) {
        // Removing first makes wasTop a size check: with three screens, close(2) leaves a size of
        // 2, so the closed screen was the top.
        Screen s = mStack.remove(i);
        boolean wasTop = i == mStack.size();
        if (wasTop) {
            // Only the top screen is resumed; screens below are already paused and stopped, so
            // they skip pause and stop here.
            s.c.pause();
        }
        if (s.requestCode >= 0 && s.starter != null && mStack.contains(s.starter)) {
            // The result code and data the closing activity set are delivered, keyed by its own
            // start intent, to its starter. This happens before the starter restarts and resumes,
            // as onActivityResult comes before onResume on a phone.
            shadowOf(s.starter.a()).receiveResult(s.intent, shadowOf(s.a()).getResultCode(), shadowOf(s.a()).getResultIntent());
        }
        if (wasTop && top() != null) {
            top().c.restart().resume();
        }
        if (wasTop) {
            s.c.stop();
        }
        // Every closed screen is destroyed, whatever its position on the stack.
        s.c.destroy();
    }

    // ---------------------------------------------------------------- what the screen shows

    /** The top activity's window and the windows (dialogs, popups) above it, bottom first. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        // Reads the private mViews list of WindowManagerGlobal, copied so that windows added or
        // removed while a command runs do not disturb the loop.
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
            // If the decor view is not in the list, at is -1, and then every shown window that
            // belongs to no activity counts as above it.
            int at = all.indexOf(decor);
            out.add(decor);
            for (int k = 0; k < all.size(); k++) {
                View w = all.get(k);
                Activity owner = activityOf(w.getContext());
                // A window counts if it is shown and either belongs to the top activity, or
                // belongs to no activity and was added after the decor view, as
                // application-context popups are.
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
        // Unwraps ContextWrapper layers until an Activity appears; a chain that ends elsewhere,
        // such as the application context, gives null.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /**
     * Prints the top activity's class, then one line per window: its texts joined by " | ", with
     * "-- window above:" before every window after the first, and its clickable id names when
     * there are any.
     */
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
        // A toast set with setText gives its text directly; a toast with only a custom view is
        // printed from that view's visible texts. Line breaks become spaces.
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
            // Lists the permission names the request carries, followed by the two labels tap
            // accepts as answers.
            System.out.println("-- system: allow " + String.join(", ", mAsking.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) + "?   允许 | 拒绝");
        }
        System.out.flush();
    }

    private static boolean visible(View v) {
        // Shown on screen and with some part inside the window's visible area, so views that are
        // clipped or scrolled away count as not visible.
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private void collect(View v, List<String> texts, Set<String> ids) {
        // Views that are not VISIBLE are skipped along with their subtrees. Views with no visible
        // area are skipped too, except window roots, whose parent is not a View.
        if (v.getVisibility() != View.VISIBLE || (v.getParent() instanceof View && !visible(v))) {
            return;
        }
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            // A field is printed as [id name: text], or with its hint while it is empty.
            texts.add("[" + idName(v) + ": " + (e.length() > 0 ? e.getText() : e.getHint() == null ? "" : e.getHint()) + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            texts.add(((TextView) v).getText().toString().trim().replace('\n', ' '));
        } else if (v instanceof WheelView && ((WheelView) v).getItemsCount() > 0) {
            // Reads the private mItems and isLoop fields of the wheel; field finds them only when
            // they are declared on WheelView's own class.
            List<?> items = (List<?>) field(v, "mItems");
            List<String> rows = new ArrayList<>(); // the seven rows it draws, the chosen one in the middle
            // Rows run from three before the current item to three after it. floorMod wraps an
            // index for looping wheels: with 5 items, index -3 gives item 2.
            for (int at = ((WheelView) v).getCurrentItem(), i = at - 3; i <= at + 3; i++) {
                String item = "" + items.get(Math.floorMod(i, items.size()));
                // A wheel that does not loop drops rows past either end: with 5 items and the
                // first one current, only "<a> b c d" remain.
                if ((boolean) field(v, "isLoop") || i >= 0 && i < items.size()) {
                    rows.add(i == at ? "<" + item + ">" : item);
                }
            }
            texts.add("[wheel: " + String.join(" ", rows) + "]");
        }
        View named = v; // a picture that takes taps (a star, a banner page) and has no id: its nearest parent with one
        // v stays fixed while named climbs, so this only moves for a clickable ImageView with no
        // id, and stops at the window root.
        while (v.isClickable() && idName(named) == null && v instanceof ImageView && named.getParent() instanceof View) {
            named = (View) named.getParent();
        }
        if (v.isClickable() && idName(named) != null) {
            // The LinkedHashSet keeps the first-seen order and drops an id that several clickable
            // views share.
            ids.add(idName(named));
        }
        if (v instanceof ViewGroup) {
            // Children are visited in index order, which gives the screen order that find's n-th
            // match counts in.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts, ids);
            }
        }
    }

    private static String idName(View v) {
        try {
            // Views whose id is NO_ID or has a zero top byte give null; any lookup failure also
            // gives null.
            return v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? null : v.getResources().getResourceEntryName(v.getId()); // not a resource id: made in code
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- the finger

    /** The windows a finger reaches, top first: the topmost that takes touches, and those below while it lets them by. */
    private List<View> touchable() {
        // Walks from the topmost window down. Windows flagged NOT_TOUCHABLE are skipped. The first
        // touchable window without NOT_FOCUSABLE or NOT_TOUCH_MODAL is added and stops the walk,
        // since it takes every touch. Windows whose layout params are not WindowManager params
        // count as flag-free, so they stop it too.
        List<View> ws = windows();
        List<View> out = new ArrayList<>();
        for (int i = ws.size() - 1; i >= 0; i--) {
            ViewGroup.LayoutParams lp = ws.get(i).getLayoutParams();
            int flags = lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).flags : 0;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
                out.add(ws.get(i));
                if ((flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
                    break;
                }
            }
        }
        return out;
    }

    /**
     * Finds the n-th view (from 1, in screen order) by its text or hint, its id name, or a part of its text or hint
     * (the shortest such text), in the windows a finger reaches, top first, on screen before off screen.
     */
    private View find(String key, Class<? extends View> type, int n) {
        List<View> ws = touchable();
        // Passes 0 to 2 match, in turn, exact text or hint, id name, then part of the text or
        // hint, using on-screen views only; passes 3 to 5 repeat these with off-screen views
        // allowed.
        for (int pass = 0; pass < 6; pass++) {
            for (View w : ws) {
                List<View> found = new ArrayList<>();
                find(w, key, type, pass % 3, pass < 3, found);
                // A window is used only if it alone has n matches; matches are never pooled across
                // windows.
                if (found.size() >= n) {
                    // The sort is stable, so matches of the same length keep screen order.
                    // Non-TextViews count as length 0 and come first. Searching "Sav" among "Save
                    // draft" and "Save" picks "Save".
                    found.sort(java.util.Comparator.comparingInt(v -> v instanceof TextView ? ((TextView) v).length() : 0));
                    return found.get(n - 1);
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
            String hint = v instanceof TextView && ((TextView) v).getHint() != null ? ((TextView) v).getHint().toString().trim() : "";
            // With how 2 an empty key matches every view of the type, because contains("") is
            // true; slide and link use this to gather all SeekBars, WheelViews or WebViews.
            if (how == 0 && (text.equals(key) || hint.equals(key)) || how == 1 && key.equals(idName(v))
                    || how == 2 && (text.contains(key) || hint.contains(key))) {
                found.add(v);
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), key, type, how, onScreen, found);
        }
    }

    /** tap <text|id> [n-th match] [x%,y% inside it: a touch at that spot, as a finger's] */
    private void tap(String arg) {
        String[] p = arg.split("\\s+");
        int k = p.length;
        // Trailing words are taken from the end: "tap OK 2 50,50" gives the spot 50,50, n 2 and
        // key "OK". A lone "tap 2" keeps "2" as the key, because k must exceed 1.
        String spot = k > 1 && p[k - 1].matches("\\d+,\\d+") ? p[--k] : null;
        int n = k > 1 && p[k - 1].matches("\\d+") ? Integer.parseInt(p[--k]) : 1;
        String key = String.join(" ", java.util.Arrays.copyOf(p, k));
        // While a permission prompt is pending, only its two labels are accepted, and the first
        // one grants.
        if (mAsking != null) {
            if (!key.equals("允许") && !key.equals("拒绝")) {
                System.out.println("(answer the system prompt first: 允许 or 拒绝)");
                return;
            }
            answer(key.equals("允许"));
            return;
        }
        View v = find(key, View.class, n);
        if (v == null) {
            System.out.println("(nothing on screen shows " + key + (n > 1 ? " " + n + " times)" : ")"));
            return;
        }
        if (spot != null) {
            float[] at = spot(v, Float.parseFloat(spot.split(",")[0]), Float.parseFloat(spot.split(",")[1]));
            // The percent spot is in window coordinates, so it is sent to the root view as a tap,
            // where both ends of the drag meet.
            drag(v.getRootView(), at[0], at[1], at[0], at[1]);
            return;
        }
        // Climbs from the matched view to the first ancestor that is clickable or has a click
        // listener. At each level it first checks whether the view is a row of an AdapterView,
        // which then gets an item click at that row's position.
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
        // The last resort, for when no sibling at any level has a listener.
        v.performClick();
    }

    private void answer(boolean allow) {
        Intent request = mAsking;
        // The prompt is cleared before answering; the grant or denial is then passed to
        // AppTestBase with the activity that asked.
        mAsking = null;
        AppTestBase.answerPermissions(mAskingActivity, request, allow);
    }

    private void type(String arg) {
        // The first word names the field by hint, id or part of its hint; the rest, spaces
        // included, becomes the text. Without a rest the field is emptied.
        String[] p = arg.split("\\s+", 2);
        View v = find(p[0], EditText.class, 1);
        if (v == null) {
            System.out.println("(no text field " + p[0] + " on screen)");
            return;
        }
        // Focuses the field as a finger would, then replaces its whole text.
        v.requestFocus();
        ((EditText) v).setText(p.length > 1 ? p[1] : "");
    }

    private void back() {
        if (mAsking != null) {
            // While a prompt is pending, back denies it and goes no further.
            answer(false);
            return;
        }
        List<View> ws = windows();
        if (ws.isEmpty()) {
            return;
        }
        // Down and up go to the topmost window, so an open dialog or popup gets the key before the
        // activity.
        View root = ws.get(ws.size() - 1);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Drags a slider (the view, or the first SeekBar inside it) as a finger would: down on its thumb, moves along the
     * track to that percent of its travel, lets go there. A wheel picker (in the view or its window) that holds the
     * item is turned until that item stands in its middle. Elsewhere the finger swipes up over the list or page that
     * holds the view by that percent of its height (down if negative), scrolling it.
     */
    @SuppressWarnings("unchecked")
    private void slide(String arg) {
        String[] p = arg.split("\\s+", 2);
        // Without a second word, v stays null and the command ends in the no-slider message.
        View v = p.length == 2 ? find(p[0], View.class, 1) : null;
        List<View> bars = new ArrayList<>();
        // Searches inside v first and, only if nothing is found, its whole window root; the loop
        // ends after the root or as soon as something is found.
        for (View in = v; in != null && bars.isEmpty(); in = in == v ? v.getRootView() : null) {
            find(in, "", SeekBar.class, 2, true, bars);
            find(in, "", WheelView.class, 2, true, bars);
            // A wheel is kept only if it holds the argument as an item; SeekBars are always kept,
            // and they come before wheels in the list.
            bars.removeIf(w -> w instanceof WheelView && !((List<String>) field(w, "mItems")).contains(p[1]));
        }
        if (bars.isEmpty() && v != null && p[1].matches("-?\\d+")) {
            // Climbs to the first ancestor that can scroll either way, or stops at the root.
            while (!v.canScrollVertically(1) && !v.canScrollVertically(-1) && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            // For 40 the finger goes from 70% to 30% of the height, which is an upward swipe; for
            // -40 it goes from 30% to 70%.
            float[] from = spot(v, 50, 50 + Float.parseFloat(p[1]) / 2);
            float[] to = spot(v, 50, 50 - Float.parseFloat(p[1]) / 2);
            drag(v.getRootView(), from[0], from[1], to[0], to[1]);
            return;
        }
        if (bars.isEmpty()) {
            System.out.println("(no slider or wheel with " + (p.length == 2 ? p[1] : "") + " at " + p[0] + "; slide <id> <percent|item>)");
            return;
        }
        if (bars.get(0) instanceof WheelView) {
            WheelView wheel = (WheelView) bars.get(0);
            // The finger moves by the item distance times itemHeight; from item 2 to item 5 with
            // itemHeight 30, dy is -90, an upward drag that brings the later item to the middle.
            float dy = (wheel.getCurrentItem() - ((List<String>) field(wheel, "mItems")).indexOf(p[1])) * (float) field(wheel, "itemHeight");
            drag(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, wheel.getWidth() / 2f, wheel.getHeight() / 2f + dy);
            return;
        }
        SeekBar bar = (SeekBar) bars.get(0);
        // The thumb's current spot as a fraction of the range; the target percent is clamped to 0
        // to 100.
        float from = (bar.getProgress() - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
        float to = Math.max(0, Math.min(100, Float.parseFloat(p[1]))) / 100f;
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // With width 300, padding 15 on each side and progress 50 of 0 to 100, the drag runs from
        // x 150 to x 231 for 80 percent.
        drag(bar, bar.getPaddingLeft() + track * from, bar.getHeight() / 2f, bar.getPaddingLeft() + track * to, bar.getHeight() / 2f);
    }

    /** A finger on v (in its coordinates): down at x0,y0, ten moves to x1,y1, a rest there (no fling), up; a tap if they meet. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        boolean tap = x0 == x1 && y0 == y1;
        // Step 0 is the down, steps 1 to 11 are moves, reaching the end at step 10 and staying
        // there at step 11, and step 12 is the up. A tap sends only the down and the up.
        for (int i = 0; i <= 12; i += tap ? 12 : 1) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares the same down time, so the view sees them as one gesture.
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x0 + (x1 - x0) * Math.min(i, 10) / 10f,
                    y0 + (y1 - y0) * Math.min(i, 10) / 10f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
            // 50 ms between early moves, then 300 ms at the end point before the last move and the
            // up, so the finger rests there and the release does not fling.
            SystemClock.sleep(tap || i > 10 ? 0 : i < 10 ? 50 : 300);
        }
    }

    /** The point at x%,y% of the view, in its window. */
    private static float[] spot(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // A view at 20,100 in its window, 200 by 80 in size, at 50,50 gives the point 120,140.
        return new float[]{at[0] + v.getWidth() * x / 100, at[1] + v.getHeight() * y / 100};
    }

    private static Object field(Object o, String name) {
        try {
            // Looks only at fields declared on the object's own runtime class, not inherited ones;
            // a missing field throws IllegalStateException.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the windows the way the screen stacks them into a PNG of the screen's size. */
    private void shot(String file) throws Exception {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Starts black, so areas no window covers stay black in the picture.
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
                    // Dims everything drawn so far with black at dimAmount times 255 alpha, so 0.6
                    // gives 153.
                    canvas.drawColor(Color.argb((int) (wl.dimAmount * 255), 0, 0, 0));
                }
                // Windows without WindowManager params, or without a gravity, go at the top start
                // corner; otherwise their gravity and x,y offsets place them within the screen.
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

    /**
     * Hands the URL to the current page's WebViewClient as a tap on a link would; loads it if the client lets it.
     * {@code link input} presses the page's file input instead: its WebChromeClient is asked to show a file chooser.
     */
    private void link(String url) {
        Screen top = top();
        List<View> webs = new ArrayList<>();
        if (top != null) {
            // Takes the first WebView in the top activity's window, even one that is scrolled off
            // screen.
            find(top.a().getWindow().getDecorView(), "", WebView.class, 2, false, webs);
        }
        if (webs.isEmpty()) {
            System.out.println("(no web page on screen)");
            return;
        }
        WebView web = (WebView) webs.get(0);
        if (url.equals("input")) {
            WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
                @Override
                public int getMode() {
                    return MODE_OPEN_MULTIPLE;
                }

                @Override
                public String[] getAcceptTypes() {
                    return new String[]{"image/*"};
                }

                @Override
                public boolean isCaptureEnabled() {
                    return false;
                }

                @Override
                public CharSequence getTitle() {
                    return null;
                }

                @Override
                public String getFilenameHint() {
                    return null;
                }

                @Override
                public Intent createIntent() {
                    return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
                }
            };
            ValueCallback<Uri[]> page = files -> System.out.println("(the page's file input gets " + (files == null ? null : java.util.Arrays.toString(files)) + ")");
            // The page's callback only prints the Uris it gets. If there is no chrome client, or
            // the client declines by returning false, nothing chooses a file.
            if (shadowOf(web).getWebChromeClient() == null || !shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, params)) {
                System.out.println("(the page opens no file chooser)");
            }
            return;
        }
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
        // A main-frame GET with a gesture is offered to the page's client first; the page loads
        // the URL itself only when there is no client or the client returns false.
        if (shadowOf(web).getWebViewClient() == null || !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request)) {
            web.loadUrl(url);
        }
    }

    /**
     * Answers the last outside request for a result as a phone would: a picker hands back the picture's content Uri
     * in the phone's picture store, the camera writes the file to the intent's EXTRA_OUTPUT, a crop writes it there and
     * hands that Uri back.
     */
    private void pick(String file) throws Exception {
        // Needs a pending outside request and an existing file. The request is used up once this
        // check passes.
        if (mOutside == null || !new File(file).isFile()) {
            System.out.println(mOutside == null ? "(nothing outside the app waits for a result)" : "(no file " + file + ")");
            return;
        }
        Intent request = mOutside;
        mOutside = null;
        Intent data = null;
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // valueOf turns a missing action into "null", so the comparisons below never see null.
        String action = String.valueOf(request.getAction());
        // Output requests other than GET_CONTENT and PICK get the file's bytes written to their
        // EXTRA_OUTPUT Uri through the asking activity's resolver. A camera capture returns no
        // data; other requests, such as a crop, return that Uri.
        if (out != null && !action.equals(Intent.ACTION_GET_CONTENT) && !action.equals(Intent.ACTION_PICK)) {
            try (OutputStream o = mOutsideFrom.getContentResolver().openOutputStream(out)) {
                Files.copy(new File(file).toPath(), o);
            }
            data = action.equals(MediaStore.ACTION_IMAGE_CAPTURE) ? null : new Intent().setData(out);
        } else {
            File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
            dcim.mkdirs();
            // Copies into the DCIM folder of external storage, replacing a file of the same name.
            // The new file's 1-based position in Pictures.FILES becomes the last segment of its
            // content Uri: the first pick gives .../1.
            Pictures.FILES.add(Files.copy(new File(file).toPath(), new File(dcim, new File(file).getName()).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING).toFile());
            data = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + Pictures.FILES.size()));
        }
        // Always answers with RESULT_OK to the activity that asked, keyed by its own request
        // intent.
        shadowOf(mOutsideFrom).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** A JPush message arriving ({@code push <json>}) or a tapped notification ({@code push open <json>}). */
    private void push(String arg) {
        // "push open {...}" sends the notification-opened action with the JSON after the first
        // five characters; anything else sends the whole argument as a received message.
        boolean opened = arg.startsWith("open ");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(opened ? "cn.jpush.android.intent.NOTIFICATION_OPENED" : "cn.jpush.android.intent.MESSAGE_RECEIVED");
        // Setting the package limits the broadcast to the app's own receivers.
        intent.setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.EXTRA", opened ? arg.substring(5) : arg);
        app.sendBroadcast(intent);
    }

    /** The phone's picture store (content://media): a picked picture's row gives its file (_data) and its bytes. */
    public static class Pictures extends ContentProvider {
        /**
         * Shared across all provider instances; the content Uri for a file is its index plus one,
         * so pick and this provider must agree on that numbering.
         */
        static final List<File> FILES = new ArrayList<>();

        private static File file(Uri uri) {
            // A last path segment that is not a number, or is out of range, throws rather than
            // returning a row.
            return FILES.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores the projection and selection, and always returns one row with the DATA
            // column holding the file's path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{file(uri).getPath()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens read-only whatever mode is asked for.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // The store is read-only: it reports no type, inserts nothing, and deletes or updates
            // no rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
