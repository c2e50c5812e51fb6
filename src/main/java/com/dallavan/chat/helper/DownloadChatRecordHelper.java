/*
 * Downloads one page of a group's chat history from the server and writes it into the IM SDK's
 * local message store. downloadChatRecord posts the query under a cancellable loading dialog. A
 * non-empty page goes to a background thread, which turns each record into an EMMessage by type
 * (text, image or voice) and saves it. The thread then returns to the UI thread to dismiss the
 * dialog and notify the success listener; an empty page notifies the empty-query listener instead.
 * Image and voice records also fetch their media files into a per-user, per-group directory.
 * mIsCanceled, set from the dialog, stops both the record loop and the file copying.
 */
package com.dallavan.chat.helper;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.chat.model.BodyVo;
import com.dallavan.chat.model.MessageVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.BitmapUtil;
import com.dallavan.common.util.LogUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;

public class DownloadChatRecordHelper {

    /**
     * Sent as the "total" parameter, so at most this many records are requested per call.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Volatile because the dialog's cancel action writes it on the UI thread while the saving
     * thread and downloadFile read it.
     */
    private volatile boolean mIsCanceled;
    /**
     * Set at the end of every downloadFile call, whether it succeeded or failed. The image and
     * voice converters poll it and then clear it before building their bodies.
     */
    private boolean mIsDownLoadSuccess;
    private NetworkTask mNetworkTask;
    private BaseLoadingActivity mActivity;
    private OnDownLoadChatRecordSuccessListener mOnDownLoadChatRecordSuccessListener;
    private OnQueryEmptyListener mOnQueryEmptyListener;

    /**
     * Start and end timestamps used only for the elapsed-time log line after saving.
     */
    private long time1;
    private long time2;

    public DownloadChatRecordHelper(BaseLoadingActivity activity) {
        mActivity = activity;
        mNetworkTask = new NetworkTask();
    }

    public void downloadChatRecord(String fromUserId, String groupId, String msgId) {
        time1 = System.currentTimeMillis();
        // Cancelling stops the pending request and also tells a running save loop or file copy to
        // stop.
        mActivity.showLoadingDialog("聊天记录下载中...", () -> {
            mNetworkTask.cancel();
            mIsCanceled = true;
        });
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/easemobChatMessages/getEasemobChatMessages")
                .addParameter("fromUserId", "")
                .addParameter("toUserId", "")
                .addParameter("total", PAGE_SIZE)
                .addParameter("msgId", msgId)
                .addParameter("chatType", "groupchat")
                .addParameter("groupId", groupId)
                .onSuccess((msg, data, extra) -> {
                    List<MessageVo> msgList = JSON.parseArray(data, MessageVo.class);
                    // A null or empty page dismisses the dialog and fires queryEmpty. Neither
                    // saving nor the success listener runs in that case.
                    if (msgList == null || msgList.size() == 0) {
                        mActivity.dismissLoadingDialog();
                        if (mOnQueryEmptyListener != null) {
                            mOnQueryEmptyListener.queryEmpty();
                        }
                        return;
                    }
                    saveChatRecordToLocal(msgList, fromUserId, groupId, msgId);
                }).onFail((code, msg) -> {
                    ToastUtil.showShort(msg);
                    mActivity.dismissLoadingDialog();
        }).post(mActivity);
    }

    /**
     * 建立子线程将聊天记录存入本地数据库
     * @param msgList
     * @param fromUser
     * @param groupId
     * @param msgId
     */
    private void saveChatRecordToLocal(List<MessageVo> msgList, String fromUser, String groupId, String msgId) {
        // Conversion involves blocking file downloads and database writes, so it runs on its own
        // thread rather than in the request callback.
        new Thread(()->{
            for (MessageVo msgVo : msgList) {
                // Checked before each record and again before saving, so a cancel that arrives
                // during a file download keeps that record from being saved.
                if (mIsCanceled) {
                    return;
                }
                EMMessage message = null;
                switch (msgVo.getMsgType()) {
                    case "txt":
                        message = createTextMsg(msgVo, fromUser);
                        break;
                    case "img":
                        message = createImgMsg(msgVo, fromUser);
                        break;
                    case "audio":
                        message = createVoiceMsg(msgVo, fromUser);
                        break;
                    // Only txt, img and audio records become messages; any other type leaves
                    // message null and is skipped.
                    default:
                        break;
                }
                if (message == null) {
                    continue;
                }
                if (mIsCanceled) {
                    return;
                }
                EMClient.getInstance().chatManager().saveMessage(message);
            }
            // Reached only when the loop finishes without a cancel, because a cancel returns from
            // the thread first; a cancelled download therefore never fires downLoadSuccess.
            mActivity.runOnUiThread(() -> {
                time2 = System.currentTimeMillis();
                LogUtil.d("TAG", "下载聊天记录耗时：" + (time2 - time1) / 1000F + "秒");
                mActivity.dismissLoadingDialog();


                if (mOnDownLoadChatRecordSuccessListener != null) {
                    mOnDownLoadChatRecordSuccessListener.downLoadSuccess();
                }
            });
        }).start();
    }


    /**
     * Builds the shared part of every restored message. Records are marked SUCCESS so they appear
     * as delivered. A record whose sender equals fromUser becomes a sent message; for example,
     * fromUser "u1" with payload.from "u1" gives Direct.SEND, and any other sender gives RECEIVE.
     */
    private EMMessage createCommonMessage(MessageVo msgVo, String fromUser,EMMessage.Type type) {
        EMMessage message;
        if (msgVo.from.equals(fromUser)) {
            message = EMMessage.createSendMessage(type);
        } else {
            message = EMMessage.createReceiveMessage(type);
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setMsgId(msgVo.msg_id);
        message.setMsgTime(msgVo.timestamp);
        message.setDirection(msgVo.payload.from.equals(fromUser) ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE);
        message.setTo(msgVo.to);
        message.setFrom(msgVo.payload.from);
        // Only chat_type "groupchat" maps to GroupChat; every other value becomes a one-to-one
        // Chat.
        message.setChatType(msgVo.chat_type.equals("groupchat") ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);

        // When ext is present, its userInfo is copied for ExtMsgUtil.processChatMsgAttribute to
        // read. A null parse result leaves the message without it.
        if (!TextUtils.isEmpty(msgVo.payload.ext)) {
            ExtVo extVo = JSON.parseObject(msgVo.payload.ext, ExtVo.class);
            if (extVo == null) {
                return message;
            }
            message.setAttribute("userInfo", extVo.userInfo);
        }
        return message;
    }

    private EMMessage createTextMsg(MessageVo msgVo, String fromUser) {
        EMMessage message = createCommonMessage(msgVo, fromUser, EMMessage.Type.TXT);
        if (msgVo.payload != null) {
            if (msgVo.payload.bodies != null && msgVo.payload.bodies.size() > 0) {
                // Only the first body is used; any further bodies in the record are ignored.
                BodyVo bodyVo = msgVo.payload.bodies.get(0);
                if (bodyVo == null) {
                    return message;
                }
                message.addBody(new EMTextMessageBody(bodyVo.msg));
            }
            // ext中保存可见的用户名列表
            if(!TextUtils.isEmpty(msgVo.payload.ext)){
                ExtVo extVo = JSON.parseObject(msgVo.payload.ext, ExtVo.class);
                if (extVo == null) {
                    return message;
                }
                if(extVo.visibleUserName!=null&&extVo.visibleUserName.size()>0){
                    // Copied into an org.json JSONArray because ExtMsgUtil.getVisibleUserNameList
                    // reads it back with getJSONArrayAttribute.
                    JSONArray jsonArray = new JSONArray();
                    for (String visibleUserName: extVo.visibleUserName) {
                        jsonArray.put(visibleUserName);
                    }
                    message.setAttribute("visibleUserName", jsonArray);
                }
                // These are set whenever ext parses, even at their defaults. ExtMsgUtil.getExtVo
                // treats 0 and empty values as absent.
                message.setAttribute("displayStyle", extVo.displayStyle);
                message.setAttribute("contentType", extVo.contentType);
                message.setAttribute("details", extVo.details);
            }
        }
        return message;
    }

    private EMMessage createImgMsg(MessageVo msgVo, String fromUser) {
        EMMessage message = createCommonMessage(msgVo, fromUser, EMMessage.Type.IMAGE);
        if (msgVo.payload != null) {
            if (msgVo.payload.bodies != null && msgVo.payload.bodies.size() > 0) {
                BodyVo bodyVo = msgVo.payload.bodies.get(0);
                if (bodyVo == null) {
                    return message;
                }
                // Media goes into a directory keyed by fromUser and the record's "to" value. If
                // the directory cannot be created, the message keeps no body.
                if (getVoiceLocalPath(fromUser, msgVo.to) == null) {
                    return message;
                }
                // The file name is the current time in milliseconds, e.g. ".../<millis>.jpg", so
                // successive downloads into one directory get distinct names.
                String localImgPath = getVoiceLocalPath(fromUser, msgVo.to) + System.currentTimeMillis() + ".jpg";
                downloadFile(bodyVo.url, localImgPath);
                // Polls every 100 ms until downloadFile signals completion. The flag is then
                // cleared so the next media record waits again.
                while (!mIsDownLoadSuccess) {
                    SystemClock.sleep(100L);
                }
                mIsDownLoadSuccess = false;

                String thumbnailImgPath = getVoiceLocalPath(fromUser, msgVo.to) + System.currentTimeMillis() + "thumbnail.jpg";
                // The thumbnail is written as JPEG at quality 100 only when BitmapUtil returns a
                // bitmap. If it does not, the body still points at the thumbnail path, but no file
                // is written there.
                Bitmap thumbnailBitmap = BitmapUtil.getBitmap(localImgPath, 4);
                File thumbnailFile = new File(thumbnailImgPath);
                try {
                    if (thumbnailBitmap != null) {
                        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(thumbnailFile))) {
                            thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EMImageMessageBody imgMsgBody = new EMImageMessageBody(new File(localImgPath), new File(thumbnailImgPath));
                message.addBody(imgMsgBody);
            }
        }

        return message;
    }

    private EMMessage createVoiceMsg(MessageVo msgVo, String fromUser) {
        EMMessage message = createCommonMessage(msgVo, fromUser, EMMessage.Type.VOICE);
        if (msgVo.payload != null) {
            if (msgVo.payload.bodies != null && msgVo.payload.bodies.size() > 0) {
                BodyVo bodyVo = msgVo.payload.bodies.get(0);
                if (bodyVo == null) {
                    return message;
                }
                if (getVoiceLocalPath(fromUser, msgVo.to) == null) {
                    return message;
                }
                // Voice files are saved with an .amr extension, and the body takes its duration
                // from the record's length field.
                String localVoicePath = getVoiceLocalPath(fromUser, msgVo.to) + System.currentTimeMillis() + ".amr";
                downloadFile(bodyVo.url, localVoicePath);

                while (!mIsDownLoadSuccess) {
                    SystemClock.sleep(100L);
                }
                mIsDownLoadSuccess = false;
                EMVoiceMessageBody voiceMsgBody = new EMVoiceMessageBody(new File(localVoicePath), bodyVo.length);
                message.addBody(voiceMsgBody);
            }
        }
        return message;
    }

    /**
     * Fetches the URL synchronously with OkHttp on the calling thread and streams it to localPath
     * in 1024-byte chunks. A cancel stops the copy and leaves a partial file behind. Exceptions
     * are logged and not rethrown, so the caller continues with whatever file exists.
     */
    private void downloadFile(String remoteUrl, String localPath) {
        LogUtil.d("TAG", "remoteUrl: " + remoteUrl);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(remoteUrl)
                .build();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            Response response = okHttpClient.newCall(request).execute();
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return;
            }
            inputStream = responseBody.byteStream();
            File downloadFile = new File(localPath);
            fileOutputStream = new FileOutputStream(downloadFile);

            byte[] bytes = new byte[1024];
            int len;
            while ((len = inputStream.read(bytes)) != -1) {
                if (mIsCanceled) {
                    break;
                }
                fileOutputStream.write(bytes, 0, len);
            }
            responseBody.close();
        } catch (Exception e) {
            LogUtil.e("TAG", "download of chat img or voice file failed , download url = " + remoteUrl + " , Exception = " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Set in finally so that every exit, including a null body or an exception, releases
            // the converters' wait loops.
            mIsDownLoadSuccess = true;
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

    /**
     * Builds <external storage>/Android/data/com.dallavan.ydhlwyy.pub/files/<fromUser>/<groupId>/ and
     * creates it if missing. For example, "u1" and "g1" give .../files/u1/g1/. The trailing slash
     * lets callers append a file name. Returns null only when the directory is missing and mkdirs
     * fails.
     */
    private String getVoiceLocalPath(String fromUser, String groupId) {
        StringBuilder path = new StringBuilder();
        path.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        path.append("/Android/data/");
        path.append("com.dallavan.ydhlwyy.pub");
        path.append("/files/");
        path.append(fromUser);
        path.append("/");
        path.append(groupId);
        path.append("/");

        File dir = new File(path.toString());
        if (!dir.exists()) {
            boolean makeDirResult = dir.mkdirs();
            if (makeDirResult) {
                return path.toString();
            }
            return null;
        }
        return path.toString();
    }


    /**
     * Both setters return this so they can be chained with the constructor.
     */
    public DownloadChatRecordHelper setOnDownLoadChatRecordSuccessListener(OnDownLoadChatRecordSuccessListener onDownLoadChatRecordSuccessListener) {
        mOnDownLoadChatRecordSuccessListener = onDownLoadChatRecordSuccessListener;
        return this;
    }

    public DownloadChatRecordHelper setOnQueryEmptyListener(OnQueryEmptyListener onQueryEmptyListener) {
        mOnQueryEmptyListener = onQueryEmptyListener;
        return this;
    }

    /**
     * Called on the UI thread after every record in the page has been processed, once the dialog
     * is dismissed.
     */
    public interface OnDownLoadChatRecordSuccessListener {
        void downLoadSuccess();
    }


    /**
     * Called after the dialog is dismissed when the server returns no records.
     */
    public interface OnQueryEmptyListener {
        void queryEmpty();
    }
}
