// Stand-in for Hyphenate's EMClient (com.hyphenate.chat; the IM service can't run here, plain stand-in): keeps the IM
// login in memory, and the chat manager of the logged-in user.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private String mCurrentUser;
    private EMChatManager mChatManager = new EMChatManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedInBefore() {
        return mCurrentUser != null;
    }

    public String getCurrentUser() {
        return mCurrentUser;
    }

    /** No IM server here: any account with a name and a password logs in; another account starts with no chats. */
    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName)) {
            callback.onError(101, "invalid user name");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onError(102, "invalid password");
            return;
        }
        if (!userName.equals(mChatManager.mOwner)) {
            mChatManager = new EMChatManager();
            mChatManager.mOwner = userName;
        }
        mCurrentUser = userName;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        mCurrentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }
}
