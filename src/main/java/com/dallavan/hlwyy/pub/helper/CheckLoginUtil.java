/*
 * Gates actions on login and a filled ID number: a failed check toasts, routes to the login or
 * info-completion screen, and returns false.
 */
package com.dallavan.hlwyy.pub.helper;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;

public class CheckLoginUtil {

	public static boolean isLogin() {
		if (!LocalData.isLogin()) {
			ToastUtil.showShort("请先登录");
			ARouter.getInstance().build("/account/LoginActivity").navigation();
			return false;
		}
		return true;
	}

	public static boolean isCompletedInfo() {
		if (!TextUtils.isEmpty(LocalData.getLoginUser().idcard)) {
			return true;
		} else {
			ToastUtil.showShort("证件号码还未填写，请先完善信息");
			ARouter.getInstance()
					.build("/family/CompleteInfoActivity")
					.withBoolean("isCanModify", true)
					.navigation();
			return false;
		}
	}

	public static boolean isLoginAndCompletedInfo() {
		// Short-circuits, so the profile check, which reads the login user, runs only after login
		// passes.
		return isLogin() && isCompletedInfo();
	}
}
