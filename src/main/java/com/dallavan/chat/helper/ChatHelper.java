/*
 * Opens a consultation chat screen once an IM account and a chat group id are both available.
 * checkLocalIMUserInfo starts a chain of steps under a cancellable loading dialog. A cached IM
 * user goes straight to the group-id query. Without one, any earlier IM session is logged out, the
 * IM user is fetched and cached, and then the group id is queried. With a group id, the chain logs
 * in to IM if needed and routes to a chat activity chosen by the order. setOrderInfoVo must be
 * called before the chain reaches the group-id query, because that query and jumpToChat both read
 * mOrderInfoVo.
 */
package com.dallavan.chat.helper;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.chat.model.ChatGroupVo;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.ChatUserVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class ChatHelper{
    /**
     * Both tasks are created lazily and reused on later calls, so the dialog's cancel action can
     * reach whichever request is in flight.
     */
    private NetworkTask mQueryGroupIdTask;
    private NetworkTask mQueryIMUserTask;
    private ChatUserVo mChatUserVo;
    private ChatGroupVo mChatGroupVo;
    private OrderInfoVo mOrderInfoVo;
    private BaseLoadingActivity mActivity;
    /**
     * Reset by every checkLocalIMUserInfo call and set by the dialog's cancel action. Only the IM
     * SDK success callbacks read it; the network requests are cancelled through their tasks
     * instead.
     */
    private boolean mCancelled;

    public ChatHelper(BaseLoadingActivity activity) {
        mActivity = activity;
    }

    public void setOrderInfoVo(OrderInfoVo orderInfoVo) {
        mOrderInfoVo = orderInfoVo;
    }

    /**
     * Entry point of the chain; each path ends either in a dismissed dialog with a toast or log,
     * or in navigation.
     */
    public void checkLocalIMUserInfo(){
        mCancelled = false;
        mActivity.showLoadingDialog(() -> {
            mCancelled = true;
            // either task may not have been created yet
            if (mQueryGroupIdTask != null) {
                mQueryGroupIdTask.cancel();
            }
            if (mQueryIMUserTask != null) {
                mQueryIMUserTask.cancel();
            }
        });
        // A cached user skips both the logout and the user-info request.
        mChatUserVo = LocalData.getChatUserVo();
        if (mChatUserVo != null) {
            getIMGroupId();
        } else {
            // Logging out first matters because getIMGroupId skips login while a session exists,
            // so a stale session would otherwise be reused instead of the freshly fetched account.
            judgeLoginStatus();
        }
    }

    /**
     * 执行登出操作，成功后重新获取并保存用户信息
     */
    private void judgeLoginStatus() {
        if (EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().logout(false, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // IM callbacks are moved onto the UI thread before they touch the dialog or
                    // start the next request.
                    mActivity.runOnUiThread(() -> {
                        LogUtil.d("TAG", "退出环信账号成功");
                        // If the dialog was cancelled while the logout was running, the chain
                        // stops here without requesting user info.
                        if (mCancelled) {
                            return;
                        }
                        getIMUserInfo();
                    });
                }

                @Override
                public void onError(int i, String s) {
                    mActivity.runOnUiThread(() -> {
                        LogUtil.e("TAG", "退出环信账号失败，i = " + i + ",s = " + s);
                        // A failed logout ends the chain with only a log entry and no toast.
                        mActivity.dismissLoadingDialog();
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        } else {
            getIMUserInfo();
        }
    }

    /**
     * 查询在线IM用户信息并本地保存
     */
    public void getIMUserInfo() {
        if (mQueryIMUserTask == null) {
            mQueryIMUserTask = new NetworkTask();
        }
        mQueryIMUserTask.setMediaTypes(NetworkTask.MediaTypes.FORM).setUrl("auth/consult/base/getIMUserInfo")
                .onSuccess((msg, data, extra) -> {
                    // A null parse result ends the chain with a toast. Otherwise the user is saved
                    // to LocalData, so the next checkLocalIMUserInfo call takes the short path.
                    mChatUserVo = JSON.parseObject(data, ChatUserVo.class);
                    if (mChatUserVo != null) {
                        LocalData.setChatUserVo(mChatUserVo);
                        getIMGroupId();
                    } else {
                        ToastUtil.showShort("未获取到获取IM信息");
                        mActivity.dismissLoadingDialog();
                    }
                }).onFail((code, msg) -> {
                    mActivity.dismissLoadingDialog();
                    ToastUtil.showShort(msg);
        }).post(mActivity);
    }

    /**
     * 查询聊天组ID
     */
    private void getIMGroupId() {
        if (mQueryGroupIdTask == null) {
            mQueryGroupIdTask = new NetworkTask();
        }
        // Requires setOrderInfoVo to have been called, since consultId is read from mOrderInfoVo.
        mQueryGroupIdTask.setMediaTypes(NetworkTask.MediaTypes.FORM).setUrl("auth/consult/base/getIMChatGroupId")
                .addParameter("consultId", mOrderInfoVo.consultId)
                .onSuccess((msg, data, extra) -> {
                    mChatGroupVo = JSON.parseObject(data, ChatGroupVo.class);
                    // Needs both a parsed object and a non-empty groupId; for example, data
                    // {"groupId":""} is treated as a failure.
                    if (mChatGroupVo != null && !TextUtils.isEmpty(mChatGroupVo.groupId)) {
                        // An existing session navigates directly. Otherwise the dialog stays up
                        // while loginIMChat runs, and navigation happens from its callback.
                        if (EMClient.getInstance().isLoggedInBefore()) {
                            mActivity.dismissLoadingDialog();
                            jumpToChat();
                        } else {
                            loginIMChat();
                        }
                    } else {
                        mActivity.dismissLoadingDialog();
                        ToastUtil.showShort("获取IMGroupId信息失败");
                    }
                }).onFail((code, msg) -> {
                    mActivity.dismissLoadingDialog();
                    ToastUtil.showShort(msg);
                }).post(mActivity);
    }

    /**
     * 登录IM聊天功能
     */
    private void loginIMChat() {
        // Logs in with the credentials cached in mChatUserVo, which are set by either the cached
        // or the freshly fetched path.
        EMClient.getInstance().login(mChatUserVo.userName,
                mChatUserVo.password, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        mActivity.runOnUiThread(() -> {
                            if (mCancelled) {
                                return;
                            }
                            mActivity.dismissLoadingDialog();

                            // Loads stored conversations into the SDK before the chat screen
                            // opens.
                            EMClient.getInstance().chatManager().loadAllConversations();
                            jumpToChat();
                        });

                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }

                    @Override
                    public void onError(int i, String s) {
                        mActivity.runOnUiThread(() -> {
                            mActivity.dismissLoadingDialog();
                            ToastUtil.showShort("IM登录失败");
                            LogUtil.e("TAG", "i = " + i + " ,s = " + s);
                        });
                    }
                });
    }
    /**
     * 登录聊天组且获取群组id成功后跳转相应的聊天页面
     */
    public void jumpToChat() {
        // isFzpy selects the route. The group id travels under the key "userId" and the IM user
        // name under "LoginUserId".
        ARouter.getInstance().build(mOrderInfoVo.isFzpy ? "/fzpy/FzpyChatActivity" : "/zxwz/ZxwzChatActivity")
                .withString("userId", mChatGroupVo.groupId)
                .withString("LoginUserId", mChatUserVo.userName)
                .withParcelable("orderInfoVo", mOrderInfoVo)
                .navigation();
    }

}
