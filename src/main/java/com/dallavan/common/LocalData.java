/*
 * Reads and writes the logged-in user's session data and app flags through the SPUtil singleton,
 * keyed by BaseConstant strings, and resolves local directories under external storage. The login
 * user, chat user, login flag and mobile number each have a setter and a getter that must use the
 * same key. getSelfFamilyVo builds on getLoginUser, and clearLocalData resets most of the stored
 * session state. The two directory getters cache their path in static fields once the directory
 * exists, and getAdvertisementPicPath builds its path on getStoreDir.
 */
package com.dallavan.common;

import android.os.Environment;

import com.dallavan.baselib.util.SPUtil;
import com.dallavan.common.model.ChatUserVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;

import java.io.File;

public final class LocalData {

    /**
     * Both cached paths stay null until their directory is found or created, so a failed attempt
     * is retried on the next call.
     */
    private static String mPicUploadPath;
    /**
     * 本地文件存储路径
     */
    private static String mStoreDir;

    /**
     * 保存登录用户信息
     * @param loginUserVo 登录用户
     */
    public static void setLoginUser(LoginUserVo loginUserVo) {
        SPUtil.getInstance().putObject(BaseConstant.LOGIN_USER, loginUserVo);
    }

    /**
     * 取出登录用户信息
     */
    public static LoginUserVo getLoginUser() {
        return SPUtil.getInstance().getObject(BaseConstant.LOGIN_USER, LoginUserVo.class);
    }

    public static void setChatUserVo(ChatUserVo chatUserVo) {
        SPUtil.getInstance().putObject(BaseConstant.CHAT_USER, chatUserVo);
    }

    public static ChatUserVo getChatUserVo() {
        return SPUtil.getInstance().getObject(BaseConstant.CHAT_USER, ChatUserVo.class);
    }


    public static void setLogin(boolean isLogin) {
        SPUtil.getInstance().put(BaseConstant.IS_LOGIN, isLogin);
    }

    /**
     * 查询用户登录状态
     */
    public static boolean isLogin() {
        return SPUtil.getInstance().getBoolean(BaseConstant.IS_LOGIN);
    }

    public static void setLoginMobile(String mobile) {
        SPUtil.getInstance().put(BaseConstant.MOBILE, mobile);
    }

    public static String getLoginMobile() {
        return SPUtil.getInstance().getString(BaseConstant.MOBILE);
    }


    //APP状态
    public static void setRemindMsg(boolean isRemindMsg) {
        SPUtil.getInstance().put(BaseConstant.IS_REMIND_MSG, isRemindMsg);
    }

    public static boolean isRemindMsg() {
        return SPUtil.getInstance().getBoolean(BaseConstant.IS_REMIND_MSG, true);
    }

    public static void setFirstOpenApp(boolean isFirst) {
        SPUtil.getInstance().put(BaseConstant.IS_FIRST, isFirst);
    }

    public static boolean isFirstOpenApp() {
        return SPUtil.getInstance().getBoolean(BaseConstant.IS_FIRST, true);
    }

    /**
     * 将登录用户信息转成FamilyVo
     */
    public static FamilyVo getSelfFamilyVo() {
        FamilyVo selfFamilyVo = new FamilyVo();
        // Each field calls getLoginUser() again, so the stored user is read once per field rather
        // than once overall.
        selfFamilyVo.uid = LocalData.getLoginUser().id;
        selfFamilyVo.realname = LocalData.getLoginUser().realname;
        selfFamilyVo.mobile = LocalData.getLoginUser().mobile;
        selfFamilyVo.cardtype = LocalData.getLoginUser().cardtype;
        selfFamilyVo.idcard = LocalData.getLoginUser().idcard;
        // "0" lies outside Dictionary's relation ids 1 to 7, which keeps this entry apart from the
        // family relations.
        selfFamilyVo.relation = "0";
        selfFamilyVo.sexcode = LocalData.getLoginUser().sexcode;
        selfFamilyVo.birthdate = LocalData.getLoginUser().birthdate;
        selfFamilyVo.certificationValidityPeriod = LocalData.getLoginUser().certificationValidityPeriod;
        return selfFamilyVo;
    }

    /**
     * 清除用户数据
     */
    public static void clearLocalData(){
        // Clears the login flag, login user, token, sn, selected family and chat user, and sets
        // the remind flag back to true. The login mobile and the first-open flag are left as they
        // were.
        setLogin(false);
        setLoginUser(null);
        SPUtil.getInstance().put("token", "");
        SPUtil.getInstance().put("sn", "");
        SPUtil.getInstance().putObject("SelectedFamilyVo", null);
        setRemindMsg(true);
        setChatUserVo(null);
    }

    public static String getStoreDir() {
        if (mStoreDir == null) {
            // The path is the external storage root plus BuildConfig.storePath; with the debug
            // storePath this gives <external>/dallavan/ydhlwyy_pub/.
            File file = Environment.getExternalStorageDirectory();
            if (file != null) {
                StringBuilder fileName = new StringBuilder();
                fileName.append(file.getPath());
                fileName.append(BuildConfig.storePath);
                File dir = new File(fileName.toString());
                if (!dir.exists()) {
                    // If mkdirs fails, the cache stays null and this call returns null; the next
                    // call tries again.
                    boolean made = dir.mkdirs();
                    if (made) {
                        mStoreDir = fileName.toString();
                    }
                } else {
                    mStoreDir = fileName.toString();
                }
            }
        } else {
            // Once a path is cached, each call re-creates the directory if it has been removed,
            // and the cached path is returned whether or not that succeeds.
            File dir = new File(mStoreDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return mStoreDir;
    }

    public static String getPicUploadPath() {
        if (mPicUploadPath == null) {
            // Follows the same scheme as getStoreDir with uploadPic/ appended, but after caching
            // it does not check again that the directory still exists.
            File file = Environment.getExternalStorageDirectory();
            if (file != null) {
                StringBuilder fileName = new StringBuilder();
                fileName.append(file.getPath());
                fileName.append(BuildConfig.storePath);
                fileName.append("uploadPic/");
                File dir = new File(fileName.toString());
                if (!dir.exists()) {
                    boolean made = dir.mkdirs();
                    if (made) {
                        mPicUploadPath = fileName.toString();
                    }
                } else {
                    mPicUploadPath = fileName.toString();
                }
            }
        }
        return mPicUploadPath;
    }



    //获取广告页图片地址
    public static String getAdvertisementPicPath() {
        // This relies on storePath ending in "/", giving for example
        // <external>/dallavan/ydhlwyy_pub/advertisement.png.
        String path = getStoreDir() + "advertisement.png";
        return path;
    }
}
