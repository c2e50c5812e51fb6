/*
 * Checks that CaptureActivity reads a QR code from a picture chosen in the album and returns its
 * text. The test draws a QR code with ZXing into a bitmap and saves it as a PNG in the cache
 * folder. It then taps the album button and answers the GET_CONTENT request with the file's URI.
 * It expects the screen to finish with RESULT_OK and the decoded text under codedContent.
 */
package com.dallavan.zxinglib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.dallavan.shell.ShellTestBase;
import com.dallavan.zxinglib.android.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give bitmaps real pixels, so setPixel, compress and the later decoding work on
 * actual image data.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest extends ShellTestBase {

    @Test
    public void codeInAnAlbumPictureIsReturned() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("ZY20240001", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Each set cell of the matrix becomes a black pixel and every other cell a white one, one
        // pixel per cell over 240 × 240.
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        tap(activity.getWindow().getDecorView(), "相册");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Hands the saved file back as the picker's result, matched to the request the activity
        // started.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ZY20240001", shadowOf(activity).getResultIntent().getStringExtra("codedContent"));
    }
}
