package scratchpay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AliProbeTest {
    @Test
    public void probe() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(60));
        AtomicReference<Object> r = new AtomicReference<>("none");
        PayTask t = new PayTask(a);
        Thread th = new Thread(() -> {
            try {
                Map<String, String> m = t.payV2("app_id=1&biz_content=x&sign=y", true);
                r.set(m);
            } catch (Throwable e) {
                r.set(e);
            }
        });
        th.start();
        for (int i = 0; i < 300 && th.isAlive(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        System.out.println("ALIPROBE alive=" + th.isAlive() + " result=" + r.get());
        for (StackTraceElement e : th.getStackTrace()) System.out.println("  at " + e);
    }
}
