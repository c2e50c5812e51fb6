// Stand-in for Hyphenate's EMCallBack (com.hyphenate; the IM service can't run here, plain stand-in).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
