/*
 * Checks Android runtime permissions for camera, storage writing, location, calling and audio
 * recording, and calls back a listener for each permission once it is granted. A single shared
 * instance holds one listener slot per permission, so each setter overwrites the previous caller's
 * listener and only the latest one gets the callback. Each check method calls its listener at once
 * when the permission is already held, and otherwise asks the system using that permission's
 * request code. The activity must pass its onRequestPermissionsResult through to this instance,
 * which routes by request code to the listener, or to a toast on denial.
 */
package com.dallavan.common.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dallavan.baselib.util.ToastUtil;

/**
 * 检查权限辅助类，使用单例模式
 */
public class CheckPermissionHelper {

    /**
     * Created lazily by getInstance and never cleared.
     */
    private static CheckPermissionHelper instance;
    //请求码
    public static final int CAMERA_CODE = 1;
    /**
     * Each permission has its own request code so results route back to the matching listener;
     * they must not collide with other request codes the same activity forwards here.
     */
    public static final int WRITE_CODE = 2;
    public static final int LOCATION_CODE = 3;
    public static final int CALL_PHONE_CODE = 4;
    public static final int RECORD_AUDIO_CODE = 5;

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the inner
     * check stops two threads from both creating one.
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
     * Private, so getInstance is the only way to obtain the helper.
     */
    private CheckPermissionHelper() {

    }

    public interface OnCameraPermissionGrantedListener {
        void cameraPermissionGranted();
    }

    /**
     * Stays set after use, so a later grant of the same permission calls it again until it is
     * replaced.
     */
    private OnCameraPermissionGrantedListener mOnCameraPermissionGrantedListener;

    /**
     * Returns this so a setter can be chained straight into the matching check call.
     */
    public CheckPermissionHelper setOnCameraPermissionGrantedListener(OnCameraPermissionGrantedListener onCameraPermissionGrantedListener) {
        mOnCameraPermissionGrantedListener = onCameraPermissionGrantedListener;
        return this;
    }

    public interface OnWritePermissionGrantedListener {
        void writePermissionGranted();
    }

    private OnWritePermissionGrantedListener mOnWritePermissionGrantedListener;

    public CheckPermissionHelper setOnWritePermissionGrantedListener(OnWritePermissionGrantedListener onWritePermissionGrantedListener) {
        mOnWritePermissionGrantedListener = onWritePermissionGrantedListener;
        return this;
    }

    public interface OnLocationPermissionGrantedListener {
        void locationPermissionGranted();
    }

    private OnLocationPermissionGrantedListener mOnLocationPermissionGrantedListener;

    public CheckPermissionHelper setOnLocationPermissionGrantedListener(OnLocationPermissionGrantedListener onLocationPermissionGrantedListener) {
        mOnLocationPermissionGrantedListener = onLocationPermissionGrantedListener;
        return this;
    }

    public interface OnCallPhonePermissionGrantedListener {
        void callPhonePermissionGranted();
    }

    private OnCallPhonePermissionGrantedListener mOnCallPhonePermissionGrantedListener;

    public CheckPermissionHelper setOnCallPhonePermissionGrantedListener(OnCallPhonePermissionGrantedListener onCallPhonePermissionGrantedListener) {
        mOnCallPhonePermissionGrantedListener = onCallPhonePermissionGrantedListener;
        return this;
    }

    public interface OnRecordAudioPermissionGrantedListener {
        void recordAudioPermissionGranted();
    }

    private OnRecordAudioPermissionGrantedListener mOnRecordAudioPermissionGrantedListener;

    public CheckPermissionHelper setOnRecordAudioPermissionGrantedListener(OnRecordAudioPermissionGrantedListener onRecordAudioPermissionGrantedListener) {
        mOnRecordAudioPermissionGrantedListener = onRecordAudioPermissionGrantedListener;
        return this;
    }

    /**
     * 检查是否有摄像头权限
     */
    public CheckPermissionHelper checkCameraPermissions(Activity activity) {
        // If already granted, the listener runs synchronously inside this call; otherwise it runs
        // later from onRequestPermissionsResult.
        if (hasPermission(activity, Manifest.permission.CAMERA)) {
            if (mOnCameraPermissionGrantedListener != null) {
                mOnCameraPermissionGrantedListener.cameraPermissionGranted();
            }
        } else {
            //申请获取摄像头权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
        }
        return this;
    }

    /**
     * 检查是否有文件写入权限
     */
    public CheckPermissionHelper checkWritePermissions(Activity activity) {
        // Same pattern as the camera check, for WRITE_EXTERNAL_STORAGE.
        if (hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (mOnWritePermissionGrantedListener != null) {
                mOnWritePermissionGrantedListener.writePermissionGranted();
            }
        } else {
            //申请获取文件写入权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_CODE);
        }
        return this;
    }

    /**
     * 检查是否有定位权限
     */
    public CheckPermissionHelper checkLocationPermissions(Activity activity) {
        // Both fine and coarse location must be held to skip the request; otherwise both are
        // requested together.
        if (hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (mOnLocationPermissionGrantedListener != null) {
                mOnLocationPermissionGrantedListener.locationPermissionGranted();
            }
        } else {
            //申请获取位置权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
        }
        return this;
    }


    /**
     * 判断是否有拨打电话权限
     */
    public CheckPermissionHelper checkCallPhonePermissions(Activity activity) {
        // CallPhoneHelper depends on this path: its dial intent starts from the listener, either
        // here or after the result arrives.
        if (hasPermission(activity, Manifest.permission.CALL_PHONE)) {
            if (mOnCallPhonePermissionGrantedListener != null) {
                mOnCallPhonePermissionGrantedListener.callPhonePermissionGranted();
            }
        } else {
            //申请拨打电话权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_CODE);
        }
        return this;
    }

    /**
     * 判断是否有录音权限
     */
    public CheckPermissionHelper checkRecordAudioPermissions(Activity activity) {
        if (hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            if (mOnRecordAudioPermissionGrantedListener != null) {
                mOnRecordAudioPermissionGrantedListener.recordAudioPermissionGranted();
            }
        } else {
            //申请录音权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);
        }
        return this;
    }

    /**
     * 判断是否有某项权限
     */
    private boolean hasPermission(Context context, String permission) {
        // True only when the context holds the permission as PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 权限请求回调
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes this helper did not issue fall to default and are ignored.
        switch (requestCode) {
            case CAMERA_CODE:
                // An empty result array, as when the request is interrupted, is treated as denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnCameraPermissionGrantedListener != null) {
                        mOnCameraPermissionGrantedListener.cameraPermissionGranted();
                    }
                } else {
                    // Denial shows a toast and leaves the listener uncalled.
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
                // Location counts as granted if either of the two requested permissions was, so
                // coarse-only access is enough; fewer than two results means denial.
                if (grantResults.length > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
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
}
