/*
 * Fetches the first banner of type 1 from the server and keeps a local copy of its picture, plus
 * the raw response JSON, in shared preferences. getAdvertisement posts a form request, and its
 * success handler onSuccess decides what to do with the list. An empty list clears the cached file
 * and both preference keys. A banner whose URL is blank, or equals the stored "advertisementUrl",
 * is skipped. Otherwise a background thread runs downloadAdvertisementPic. That method writes a
 * ".tmp" sibling file, renames it over the picture path, and only then records the URL and JSON.
 */
package com.dallavan.hlwyy.pub.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.BannerVo;
import com.dallavan.common.network.NetworkTask;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AdvertisementHelper {
    public void getAdvertisement(RxAppCompatActivity rxActivity) {
        new NetworkTask()
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/banner/bannerList")
                .addParameter("bannerType", 1)
                .onSuccess((msg, data, extra) -> onSuccess(data))
                .post(rxActivity);
    }

    private void onSuccess(String data) {
        List<BannerVo> bannerList = JSON.parseArray(data, BannerVo.class);
        // An empty or unparsable-to-null list means there is no advertisement, so the cached
        // picture and both preference keys are reset together and later reads find no
        // advertisement.
        if (bannerList == null || bannerList.size() == 0) {//广告不存在或者关闭了广告
            File picFile = new File(LocalData.getAdvertisementPicPath());
            if (picFile.exists()) {
                picFile.delete();
            }
            SPUtil.getInstance().put("advertisementUrl", "");
            SPUtil.getInstance().put("advertisementJson", "");
            return;
        }
        //下载图片
        BannerVo bannerVo = bannerList.get(0);
        if (TextUtils.isEmpty(bannerVo.bannerUrl)) {//广告地址不存在
            return;
        }
        String picUrl = SPUtil.getInstance().getString("advertisementUrl", null);
        // A stored URL equal to the new one means the picture is already on disk. Any different
        // URL, or none stored yet, falls through to a fresh download.
        if (!TextUtils.isEmpty(picUrl) && TextUtils.equals(picUrl, bannerVo.bannerUrl)) {//已经下载该图片
            return;
        }
        // The download uses OkHttp's blocking execute(), so it runs on its own thread. The whole
        // response string is passed along so it can be saved next to the URL.
        new Thread(() -> downloadAdvertisementPic(bannerVo.bannerUrl, data)).start();
    }

    private void downloadAdvertisementPic(String picUrl, String json) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(picUrl).build();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        // Bytes go to this temporary file first, so a failed or partial download never overwrites
        // the existing picture.
        File tempPic = new File(LocalData.getAdvertisementPicPath() + ".tmp");
        try {
            Response response = okHttpClient.newCall(request).execute();
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return;
            }
            // A non-2xx status closes the body and returns early, leaving both the previous
            // picture and the preferences as they were.
            if (!response.isSuccessful()) {
                responseBody.close();
                return;
            }
            inputStream = responseBody.byteStream();
            File downloadPic = new File(LocalData.getAdvertisementPicPath());
            fileOutputStream = new FileOutputStream(tempPic);
            byte[] bytes = new byte[1024];
            int len;
            while ((len = inputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, len);
            }
            responseBody.close();
            fileOutputStream.close();
            // The preferences are written only after the rename succeeds. If the rename fails, the
            // temp file is removed and the old URL stays stored.
            if (!tempPic.renameTo(downloadPic)) {
                tempPic.delete();
                return;
            }
            SPUtil.getInstance().put("advertisementUrl", picUrl);
            SPUtil.getInstance().put("advertisementJson", json);
        } catch (IOException e) {
            // Any I/O failure removes the partial temp file and leaves the preferences unchanged.
            // The finally block still closes whichever streams were opened.
            tempPic.delete();
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
