/*
 * Checks Android runtime permissions for camera, storage writing, location, phone calls and audio
 * recording, and runs a registered callback once the permission is held. Each check method either
 * calls its listener at once when the permission is already granted, or asks the system using a
 * request code from 1 to 5. The Activity must forward its own onRequestPermissionsResult to this
 * helper, which matches the code and then calls the listener on a grant or shows a toast on a
 * denial. All state lives in one shared instance, so listeners set by one screen stay until they
 * are replaced.
 */
package com.dallavan.mhealthp.healthcard.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dallavan.baselib.util.ToastUtil;

/**
 * Description:       权限检查帮助类
 */

public class CheckPermissionHelper {

    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult. They
     * must differ from each other and from any other codes the host Activity uses, because the
     * switch routes by value alone.
     */
    public static final int CAMERA_CODE = 1;
    public static final int WRITE_CODE = 2;
    public static final int LOCATION_CODE = 3;
    public static final int CALL_PHONE_CODE = 4;
    public static final int RECORD_AUDIO_CODE = 5;

    /**
     * Lazily created single instance returned by getInstance.
     */
    private static CheckPermissionHelper instance;

    /**
     * One listener slot per permission; a setter replaces any earlier listener, and a null slot
     * means a grant is silently ignored.
     */
    private OnCameraPermissionGrantedListener mOnCameraPermissionGrantedListener;
    private OnWritePermissionGrantedListener mOnWritePermissionGrantedListener;
    private OnLocationPermissionGrantedListener mOnLocationPermissionGrantedListener;
    private OnCallPhonePermissionGrantedListener mOnCallPhonePermissionGrantedListener;
    private OnRecordAudioPermissionGrantedListener mOnRecordAudioPermissionGrantedListener;


    /**
     * Creates the instance on the first call inside a class lock, checking again inside the lock
     * in case another thread created it meanwhile; later calls return the same object.
     */
    public static CheckPermissionHelper getInstance() {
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
     * Private so that instances come only from getInstance.
     */
    private CheckPermissionHelper() {
    }

    /**
     * Setters return this so they chain with a check, e.g.
     * getInstance().setOnCameraPermissionGrantedListener(l).checkCameraPermissions(activity).
     */
    public CheckPermissionHelper setOnCameraPermissionGrantedListener(OnCameraPermissionGrantedListener
                                                                              onCameraPermissionGrantedListener) {
        this.mOnCameraPermissionGrantedListener = onCameraPermissionGrantedListener;
        return this;
    }

    public CheckPermissionHelper setOnWritePermissionGrantedListener(OnWritePermissionGrantedListener
                                                                             onWritePermissionGrantedListener) {
        this.mOnWritePermissionGrantedListener = onWritePermissionGrantedListener;
        return this;
    }

    public CheckPermissionHelper setOnLocationPermissionGrantedListener(OnLocationPermissionGrantedListener
                                                                                onLocationPermissionGrantedListener) {
        this.mOnLocationPermissionGrantedListener = onLocationPermissionGrantedListener;
        return this;
    }

    public CheckPermissionHelper setOnCallPhonePermissionGrantedListener(OnCallPhonePermissionGrantedListener
                                                                                 onCallPhonePermissionGrantedListener) {
        this.mOnCallPhonePermissionGrantedListener = onCallPhonePermissionGrantedListener;
        return this;
    }

    public CheckPermissionHelper setOnRecordAudioPermissionGrantedListener(OnRecordAudioPermissionGrantedListener
                                                                                   onRecordAudioPermissionGrantedListener) {
        this.mOnRecordAudioPermissionGrantedListener = onRecordAudioPermissionGrantedListener;
        return this;
    }

    /**
     * When CAMERA is already granted, the listener runs synchronously inside this call. Otherwise
     * the system dialog is shown, and the listener runs later only if the answer is forwarded to
     * onRequestPermissionsResult.
     */
    public CheckPermissionHelper checkCameraPermissions(Activity activity) {
        if (hasPermission(activity, Manifest.permission.CAMERA)) {
            if (mOnCameraPermissionGrantedListener != null) {
                mOnCameraPermissionGrantedListener.cameraPermissionGranted();
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
        }
        return this;
    }

    public CheckPermissionHelper checkWritePermissions(Activity activity) {
        if (hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (mOnWritePermissionGrantedListener != null) {
                mOnWritePermissionGrantedListener.writePermissionGranted();
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_CODE);
        }
        return this;
    }

    public CheckPermissionHelper checkLocationPermissions(Activity activity) {
        // Both fine and coarse location must already be granted to skip the request; if either is
        // missing, both are requested together under LOCATION_CODE.
        if (hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) &&
                hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (mOnLocationPermissionGrantedListener != null) {
                mOnLocationPermissionGrantedListener.locationPermissionGranted();
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
        }
        return this;
    }

    public CheckPermissionHelper checkCallPhonePermissions(Activity activity) {
        if (hasPermission(activity, Manifest.permission.CALL_PHONE)) {
            if (mOnCallPhonePermissionGrantedListener != null) {
                mOnCallPhonePermissionGrantedListener.callPhonePermissionGranted();
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_CODE);
        }
        return this;
    }

    public CheckPermissionHelper checkRecordAudioPermissions(Activity activity) {
        if (hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            if (mOnRecordAudioPermissionGrantedListener != null) {
                mOnRecordAudioPermissionGrantedListener.recordAudioPermissionGranted();
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);
        }
        return this;
    }

    /**
     * True only when ContextCompat reports PERMISSION_GRANTED for this permission on the given
     * context.
     */
    private boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Routes a permission answer by request code. Codes other than the five handled here fall to
     * default and do nothing, so an Activity can forward every result. Denial toasts appear
     * whether or not a listener is set.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_CODE:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before index 0 is read; an empty array counts as denied and shows the
                // toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnCameraPermissionGrantedListener != null) {
                        mOnCameraPermissionGrantedListener.cameraPermissionGranted();
                    }
                } else {
                    ToastUtil.showShort("未获取到拍照权限，无法拍照");
                }
                break;
            case WRITE_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnWritePermissionGrantedListener != null) {
                        mOnWritePermissionGrantedListener.writePermissionGranted();
                    }
                } else {
                    ToastUtil.showShort("未获取到读写权限，无法选择图片");
                }
                break;
            case LOCATION_CODE:
                // Accepts the grant when either location permission was granted, unlike
                // checkLocationPermissions, which needs both. For example, results {DENIED,
                // GRANTED} for fine and coarse still call the listener. At least two results are
                // required because both indexes are read.
                if (grantResults.length > 1 &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1]
                                == PackageManager.PERMISSION_GRANTED)) {
                    if (mOnLocationPermissionGrantedListener != null) {
                        mOnLocationPermissionGrantedListener.locationPermissionGranted();
                    }
                } else {
                    ToastUtil.showShort("定位权限被拒绝，您可以在系统设置中开启");
                }
                break;
            case CALL_PHONE_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnCallPhonePermissionGrantedListener != null) {
                        mOnCallPhonePermissionGrantedListener.callPhonePermissionGranted();
                    }
                } else {
                    ToastUtil.showShort("未获取到拨打电话权限，无法拨打电话");
                }
                break;
            case RECORD_AUDIO_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnRecordAudioPermissionGrantedListener != null) {
                        mOnRecordAudioPermissionGrantedListener.recordAudioPermissionGranted();
                    }
                } else {
                    ToastUtil.showShort("未获取到录音权限，无法录音");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback interfaces, one per permission, each with a single method that is called once that
     * permission is held, either directly from a check or from onRequestPermissionsResult.
     */
    public interface OnCameraPermissionGrantedListener {
        void cameraPermissionGranted();
    }

    public interface OnWritePermissionGrantedListener {
        void writePermissionGranted();
    }

    public interface OnLocationPermissionGrantedListener {
        void locationPermissionGranted();
    }

    public interface OnCallPhonePermissionGrantedListener {
        void callPhonePermissionGranted();
    }

    public interface OnRecordAudioPermissionGrantedListener {
        void recordAudioPermissionGranted();
    }
}
