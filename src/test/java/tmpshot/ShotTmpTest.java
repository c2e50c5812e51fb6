package tmpshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dallavan.appoint.activity.AppointRecordActivity;
import com.dallavan.appoint.activity.DocHomeActivity;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.shell.ShellTestBase;
import com.dallavan.sign.activity.SignHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotTmpTest extends ShellTestBase {
    static void shot(Activity a, String f) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void shots() throws Exception {
        login();
        HospAreaVo area = new HospAreaVo();
        area.code = "10001";
        DocHomeActivity d = Robolectric.buildActivity(DocHomeActivity.class, new Intent().putExtra("docCode", "D1001")
                .putExtra("depCode", "0901").putExtra("hospAreaVo", area).putExtra("isCloud", true)).setup().get();
        settle();
        shot(d, "/tmp/doc.png");
        AppointRecordActivity r = Robolectric.buildActivity(AppointRecordActivity.class).setup().get();
        settle();
        shot(r, "/tmp/rec.png");
        System.setProperty("location.latitude", "30.5931");
        System.setProperty("location.longitude", "114.3054");
        SignHomeActivity s = Robolectric.buildActivity(SignHomeActivity.class).setup().get();
        settle();
        shot(s, "/tmp/sign.png");
    }
}
