/*
 * Scans a QR code or barcode, either from live camera preview frames or from a picked image, and
 * returns the text under CODED_CONTENT with RESULT_OK. The camera needs both the permission and a
 * created surface. openCamera is called from onResume, from the permission result and from
 * surfaceCreated, and returns early unless everything is ready, so whichever of these comes last
 * opens the camera. onPause and surfaceDestroyed release it. Preview frames are decoded one at a
 * time on a background thread. Album images take a separate thread. Both paths go through decode
 * and end in onImageDecodeSuccess.
 */
package com.dallavan.zxinglib.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.dallavan.zxinglib.R;
import com.dallavan.zxinglib.decode.DecodeImgCallback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：相机取景逐帧识别二维码/条码，也可从相册选图识别。识别结果以 codedContent 返回给调用者
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback, DecodeImgCallback {
    /**
     * Extra key that carries the decoded text back to the caller.
     */
    public static final String CODED_CONTENT = "codedContent";
    private static final int REQUEST_CODE_ALBUM = 1;
    private static final int CAMERA_CODE = 2;

    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True while one preview frame is being decoded, so frames that arrive meanwhile are dropped.
     * It is set in onPreviewFrame and cleared on the UI thread, which is why it is volatile.
     */
    private volatile boolean mDecoding;
    /**
     * Limits the permission request to once per activity instance. The permission dialog pauses
     * the activity and resumes it again, so after a denial onResume would otherwise request again
     * in a loop.
     */
    private boolean mPermissionRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxinglib_activity_capture);
        findViewById(R.id.back_tv).setOnClickListener(v -> finish());
        // GET_CONTENT with CATEGORY_OPENABLE asks for a Uri that decodeImage can open as a stream.
        findViewById(R.id.album_tv).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_ALBUM);
        });
        SurfaceView previewView = findViewById(R.id.preview_view);
        previewView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!mPermissionRequested) {
                mPermissionRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
            }
        } else {
            // If the surface is not created yet, openCamera returns, and surfaceCreated opens the
            // camera later.
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the screen is in the background; onResume opens it again.
        closeCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_CODE) {
            // An empty grantResults, which happens when the request is cancelled, counts as a
            // denial; the album remains usable.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "相机权限被拒绝，只能从相册选择图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openCamera() {
        // Returns early when the camera is already open, the surface does not exist yet, or
        // permission is missing, so callers need not check any state first.
        if (mCamera != null || mSurfaceHolder == null
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            mCamera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera.
            if (mCamera == null) {
                return;
            }
            // Rotates only the on-screen preview for portrait. The frame bytes stay in sensor
            // orientation, which is why onPreviewFrame rotates them.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Releases a half-opened camera, so mCamera is null again and a later openCamera call
            // can retry.
            closeCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is removed before release, so no late frame calls getParameters on a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        closeCamera();
    }

    /**
     * 取景帧：竖屏时画面转了90度，先把亮度数据转正再识别，横放的条码才能识别。识别中的帧被跳过
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mDecoding || data == null) {
            return;
        }
        // The size is read on the callback thread, before the camera can be released.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // Set before the thread starts, so the very next frame is already skipped.
        mDecoding = true;
        new Thread(() -> {
            // Only the first width*height bytes are used: the luminance plane of the default NV21
            // preview format. The colour bytes are ignored.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Rotates 90 degrees clockwise: pixel (x, y) moves to row x, column height-1-y
                    // of an image that is height wide. For width 4 and height 2, pixel (3,1) lands
                    // at 3*2+2-1-1 = 6, which is row 3, column 0.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // The rotated image is height wide and width tall, hence the swapped width and height
            // arguments; the crop covers the whole frame.
            Result result = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
            runOnUiThread(() -> {
                if (result != null) {
                    onImageDecodeSuccess(result);
                }
                // Cleared after every attempt; when nothing was found, the next frame is decoded.
                mDecoding = false;
            });
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, is ignored.
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decodeImage(data.getData());
        }
    }

    /**
     * 识别相册中的图片
     */
    private void decodeImage(Uri uri) {
        new Thread(() -> {
            Result result = null;
            try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // A large photo needs width*height ints. An OutOfMemoryError is caught below,
                    // so it ends in the not-found toast instead of a crash.
                    int[] pixels = new int[width * height];
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    result = decode(new RGBLuminanceSource(width, height, pixels));
                }
            } catch (IOException | RuntimeException | OutOfMemoryError e) {
                e.printStackTrace();
            }
            // Copied to a final local so the lambda can capture it.
            Result decoded = result;
            runOnUiThread(() -> {
                if (decoded != null) {
                    onImageDecodeSuccess(decoded);
                } else {
                    onImageDecodeFailed();
                }
            });
        }).start();
    }

    private Result decode(LuminanceSource source) {
        // A new reader and new hints on each call, so the preview thread and the album thread
        // never share one.
        MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time per image to find harder codes; CHARACTER_SET tells zxing
        // how to read text bytes.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            // null means no code was found in this image.
            return null;
        }
    }

    @Override
    public void onImageDecodeSuccess(Result result) {
        Intent intent = new Intent();
        intent.putExtra(CODED_CONTENT, result.getText());
        // The caller reads CODED_CONTENT from the result Intent.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onImageDecodeFailed() {
        // Only the album path reports a failure; failed preview frames stay silent.
        Toast.makeText(this, "未识别到二维码或条码", Toast.LENGTH_SHORT).show();
    }
}
