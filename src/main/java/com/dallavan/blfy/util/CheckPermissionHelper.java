/*
 * A lazily created singleton checks Android runtime permissions for camera, storage write,
 * location, phone calls and audio recording, and fires a per-permission listener once the
 * permission is held. A caller sets the listener, then calls the matching check method. If the
 * permission is already granted, the listener fires at once; otherwise the system request is
 * started with the matching request code. The host activity must forward its
 * onRequestPermissionsResult here, which maps the code back to the listener or shows a toast on
 * denial. Listeners are stored on the shared instance, so each set replaces the earlier one for
 * every caller.
 */
package com.dallavan.blfy.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dallavan.baselib.util.ToastUtil;

/**
 * 检查权限工具类
 *
 */
public class CheckPermissionHelper {
    /**
     * 拍照请求码
     */
    public static final int CAMERA_CODE = 1;
    /**
     * 读写权限请求码
     */
    public static final int WRITE_CODE = 2;
    /**
     * 定位权限请求码
     */
    public static final int LOCATION_CODE = 3;
    /**
     * 拨打电话权限请求码
     */
    public static final int CALL_PHONE_CODE = 4;
    /**
     * 录音权限请求码
     */
    public static final int RECORD_AUDIO_CODE = 5;

    /**
     * This single shared instance holds each registered listener until another set call replaces
     * it.
     */
    private static CheckPermissionHelper instance;

    private CheckPermissionHelper() {
    }

    public static CheckPermissionHelper getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (CheckPermissionHelper.class) {
                if (instance == null) {
                    instance = new CheckPermissionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 拍照权限回调接口
     */
    private OnCameraPermissionGrantedListener mOnCameraPermissionGrantedListener;
    /**
     * 读写权限回调接口
     */
    private OnWritePermissionGrantedListener mOnWritePermissionGrantedListener;
    /**
     * 定位权限回调接口
     */
    private OnLocationPermissionGrantedListener mOnLocationPermissionGrantedListener;
    /**
     * 拨打电话权限回调接口
     */
    private OnCallPhonePermissionGrantedListener mOnCallPhonePermissionGrantedListener;
    /**
     * 录音权限回调接口
     */
    private OnRecordAudioPermissionGrantedListener mOnRecordAudioPermissionGrantedListener;

    /**
     * 设置拍照权限回调监听
     *
     * @param listener
     */
    public CheckPermissionHelper setOnCameraPermissionGrantedListener(OnCameraPermissionGrantedListener listener) {
        this.mOnCameraPermissionGrantedListener = listener;
        // Each setter returns this so it can be chained with a check, e.g.
        // getInstance().setOnCameraPermissionGrantedListener(l).checkCameraPermissions(a).
        return this;
    }

    /**
     * 设置读写权限回调接口
     *
     * @param listener
     */
    public CheckPermissionHelper setOnWritePermissionGrantedListener(OnWritePermissionGrantedListener listener) {
        this.mOnWritePermissionGrantedListener = listener;
        return this;
    }

    /**
     * 设置定位权限回调接口
     *
     * @param listener
     */
    public CheckPermissionHelper setOnLocationPermissionGrantedListener(OnLocationPermissionGrantedListener listener) {
        this.mOnLocationPermissionGrantedListener = listener;
        return this;
    }

    /**
     * 设置拨打电话权限回调接口
     *
     * @param listener
     */
    public CheckPermissionHelper setOnCallPhonePermissionGrantedListener(OnCallPhonePermissionGrantedListener listener) {
        this.mOnCallPhonePermissionGrantedListener = listener;
        return this;
    }

    /**
     * Registers the callback run by checkRecordAudioPermissions or by a granted RECORD_AUDIO_CODE
     * result, replacing any earlier one.
     */
    public CheckPermissionHelper setOnRecordAudioPermissionGrantedListener(OnRecordAudioPermissionGrantedListener listener) {
        this.mOnRecordAudioPermissionGrantedListener = listener;
        return this;
    }

    /**
     * 拍照权限回调接口
     */
    public interface OnCameraPermissionGrantedListener {
        /**
         * 拍照权限获取到
         */
        void cameraPermissionGranted();
    }

    /**
     * 读写权限回调接口
     */
    public interface OnWritePermissionGrantedListener {
        /**
         * 读写权限获取到
         */
        void writePermissionGranted();
    }

    /**
     * 定位权限回调接口
     */
    public interface OnLocationPermissionGrantedListener {
        /**
         * 定位权限获取到
         */
        void locationPermissionGranted();
    }

    /**
     * 拨打电话权限回调接口
     */
    public interface OnCallPhonePermissionGrantedListener {
        /**
         * 拨打电话权限获取到
         */
        void callPhonePermissionGranted();
    }

    /**
     * Called once microphone permission is held, either at check time or after the user grants it.
     */
    public interface OnRecordAudioPermissionGrantedListener {
        void recordAudioPermissionGranted();
    }

    /**
     * 检查拍照权限
     *
     * @param activity
     */
    public CheckPermissionHelper checkCameraPermissions(Activity activity) {
        // When already granted, the listener runs synchronously inside this call; with no listener
        // set, nothing happens.
        if (hasPermission(activity, android.Manifest.permission.CAMERA)) {
            if (mOnCameraPermissionGrantedListener != null)
                mOnCameraPermissionGrantedListener.cameraPermissionGranted();
        } else {
            // The request is asynchronous: the listener only fires later if the activity forwards
            // the result with CAMERA_CODE.
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA}, CAMERA_CODE);
        }
        return this;
    }

    /**
     * 检查读写权限
     *
     * @param activity
     */
    public CheckPermissionHelper checkWritePermissions(Activity activity) {
        if (hasPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (mOnWritePermissionGrantedListener != null)
                mOnWritePermissionGrantedListener.writePermissionGranted();
        } else {
            // The grant callback arrives later through onRequestPermissionsResult under
            // WRITE_CODE.
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_CODE);
        }
        return this;
    }

    /**
     * 检查定位权限
     *
     * @param activity
     */
    public CheckPermissionHelper checkLocationPermissions(Activity activity) {
        // Both fine and coarse location must already be held to skip the request; if either is
        // missing, both are requested together in one dialog.
        if (hasPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) && hasPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (mOnLocationPermissionGrantedListener != null)
                mOnLocationPermissionGrantedListener.locationPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
        }
        return this;
    }

    /**
     * 检查拨打电话权限
     *
     * @param activity
     */
    public CheckPermissionHelper checkCallPhonePermissions(Activity activity) {
        if (hasPermission(activity, android.Manifest.permission.CALL_PHONE)) {
            if (mOnCallPhonePermissionGrantedListener != null)
                mOnCallPhonePermissionGrantedListener.callPhonePermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CALL_PHONE}, CALL_PHONE_CODE);
        }
        return this;
    }

    /**
     * Follows the same pattern as the other checks for RECORD_AUDIO, with the result coming back
     * under RECORD_AUDIO_CODE.
     */
    public CheckPermissionHelper checkRecordAudioPermissions(Activity activity) {
        if (hasPermission(activity, android.Manifest.permission.RECORD_AUDIO)) {
            if (mOnRecordAudioPermissionGrantedListener != null) {
                mOnRecordAudioPermissionGrantedListener.recordAudioPermissionGranted();
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);
        }
        return this;
    }

    /**
     * 判断指定权限是否已被允许
     *
     * @param context
     * @param permission
     */
    private boolean hasPermission(Context context, String permission) {
        // checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED for whichever
        // permission string is passed.
        int hasCameraPermission = ContextCompat.checkSelfPermission(context, permission);
        return hasCameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 权限申请结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes not listed here fall through silently, so the activity can forward every
        // result without filtering.
        switch (requestCode) {
            case CAMERA_CODE:
                // Only index 0 is checked because this request asked for exactly one permission;
                // an empty result array counts as a denial and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnCameraPermissionGrantedListener != null)
                        mOnCameraPermissionGrantedListener.cameraPermissionGranted();
                } else {
                    ToastUtil.showShort("未获取到拍照权限，无法拍照");
                }
                break;
            case WRITE_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnWritePermissionGrantedListener != null)
                        mOnWritePermissionGrantedListener.writePermissionGranted();
                } else {
                    ToastUtil.showShort("未获取到读写权限，无法选择图片");
                }
                break;
            case LOCATION_CODE:
                // Both results must be present, but either one granted is enough. For example,
                // {DENIED, GRANTED} with coarse only still calls the listener, while the next
                // checkLocationPermissions will request again because it needs both.
                if (grantResults.length > 1 &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED
                                || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    if (mOnLocationPermissionGrantedListener != null)
                        mOnLocationPermissionGrantedListener.locationPermissionGranted();
                } else {
                    ToastUtil.showShort("定位权限被拒绝，您可以在系统设置中开启");
                }
                break;
            case CALL_PHONE_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnCallPhonePermissionGrantedListener != null)
                        mOnCallPhonePermissionGrantedListener.callPhonePermissionGranted();
                } else {
                    ToastUtil.showShort("未获取到拨打电话权限，无法拨打电话");
                }
                break;
            case RECORD_AUDIO_CODE:
                // As with camera, an empty or denied result shows the toast and skips the
                // listener.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnRecordAudioPermissionGrantedListener != null)
                        mOnRecordAudioPermissionGrantedListener.recordAudioPermissionGranted();
                } else {
                    ToastUtil.showShort("未获取到录音权限，无法录音");
                }
                break;
        }
    }
}
