/*
 * Compresses a list of image paths with Luban and reports the results once. The setters are
 * chained to configure the input list, the size below which files are not compressed, the output
 * directory and the listener, and then compressPic starts the run. Success and error callbacks
 * both advance one counter, and when it reaches the input count the listener receives the produced
 * files and a failure count. setPicList must be called before compressPic, because the callbacks
 * read mPicList.size().
 */
package com.dallavan.baselib.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class LubanHelper {
    private List<String> mPicList;
    private List<File> mNewPicList = new ArrayList<>();
    private Context mContext;
    private int mMaxSize;
    private String mCatchPath;
    private int num;
    private OnCompressFinishListener mOnCompressFinishListener;

    public LubanHelper(Context context) {
        mContext = context;
    }

    public LubanHelper setPicList(List<String> picList) {
        mPicList = picList;
        return this;
    }

    /**
     * 低于多少KB则不用压缩 /KB
     */
    public LubanHelper setMaxSize(int maxSize) {
        mMaxSize = maxSize;
        return this;
    }

    public LubanHelper setCatchPath(String catchPath) {
        mCatchPath = catchPath;
        return this;
    }

    public LubanHelper setOnCompressFinishListener(OnCompressFinishListener onCompressFinishListener) {
        this.mOnCompressFinishListener = onCompressFinishListener;
        return this;
    }

    public void compressPic() {
        // The counter and the result list are reset for each run.
        num = 0;
        mNewPicList = new ArrayList<>();
        Luban.with(mContext).load(mPicList).ignoreBy(mMaxSize).setTargetDir(mCatchPath)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        Log.d("TAG", "压缩前图片大小为: " + (new File(path).length()/1024) + "kb");

                        // Empty paths and .gif files, matched case-insensitively, are excluded
                        // from compression. The size logged before this check is 0 for a path with
                        // no file.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                Log.d("TAG", "压缩后图片大小为: " + (file.length()/1024) + "kb");
                // Successes and errors share the counter, so the listener fires only when the
                // total number of callbacks equals the input size.
                num++;
                mNewPicList.add(file);
                if (num == mPicList.size()) {
                    // The failure count is the input count minus the files received. For example,
                    // 5 inputs with 4 successes and 1 error give failNum 1.
                    int failNum = mPicList.size() - mNewPicList.size();
                    if (mOnCompressFinishListener != null) {
                        mOnCompressFinishListener.onCompressFinish(mNewPicList, failNum);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("TAG", "Luban onError: " + e.getMessage());
                // Errors add nothing to mNewPicList, so each error adds one to failNum.
                num++;
                if (num == mPicList.size()) {
                    int failNum = mPicList.size() - mNewPicList.size();
                    if (mOnCompressFinishListener != null) {
                        mOnCompressFinishListener.onCompressFinish(mNewPicList, failNum);
                    }
                }
            }
        }).launch();
    }

    public interface OnCompressFinishListener {
        void onCompressFinish(List<File> newPicList, int failNum);
    }
}
