/*
 * Sets up the app process once at start. It fills the shared context and activity tracking,
 * registers ARouter's routes, and configures the HTTP engine with a header hook. It then starts
 * the appointment, discharge medication, operation search and Blfy helpers. The header hook reads
 * the saved login user on each request, so it depends on the context set first.
 */
package com.dallavan.hlwyy.pub;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.util.ActivityUtil;
import com.dallavan.hlwyy.pub.helper.BlfyHelper;
import com.dallavan.hlwyy.pub.helper.CheckAppointmentHelper;
import com.dallavan.hlwyy.pub.helper.DischargeMedicationHelper;
import com.dallavan.hlwyy.pub.helper.OperationSearchHelper;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.HttpEnginerConfig;
import com.dallavan.http.RequestParamMap;
import com.dallavan.http.request.retrofit.RetrofitRequest;

import java.lang.reflect.Method;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // ResUtil, SPUtil (LocalData) and ToastUtil all read the context set here.
        ContextUtil.init(this);
        ActivityUtil.init(this);
        initARouter();
        // HttpEnginer keeps this config in a static field. Each HttpEnginer.newInstance() made
        // after this call reads it; one made before it fails with "must init first".
        HttpEnginer.init(new HttpEnginerConfig.Builder()
                .httpRequest(new RetrofitRequest())
                .baseUrl(com.dallavan.common.BuildConfig.httpUrl + "/api/")
                .mediaType(HttpEnginerConfig.MediaType.JSON)
                .debug(BuildConfig.DEBUG)
                .build());
        // 已登录的请求带上token、sn, as NetworkTask's requests do
        HttpEnginer.setOnInterceptFunction((headers, params) -> {
            // The hook runs before every HttpEnginer request and gets a fresh copy of that
            // request's headers. Because the login user is read here on each call, a later login
            // or logout takes effect on the next request.
            LoginUserVo loginUserVo = LocalData.getLoginUser();
            // Token and sn are added only as a pair. If either one is null, the request goes out
            // with just the headers its caller added.
            if (loginUserVo != null && loginUserVo.token != null && loginUserVo.sn != null) {
                headers.put("token", loginUserVo.token);
                headers.put("sn", loginUserVo.sn);
            }
            // The params map is passed back unchanged. AbsHttpEnginer.intercept uses only
            // getHeadersMap() of the returned object.
            return new RequestParamMap(headers, params);
        });
        CheckAppointmentHelper.initCheckAppointment(this);
        DischargeMedicationHelper.initDischargeMedication(this);
        OperationSearchHelper.initOpSearch(this);
        BlfyHelper.getInstance().initBlfy(this);
    }

    private void initARouter() {
        // Log output and debug mode are turned on only in debug builds.
        if (BuildConfig.DEBUG) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        // The route tables the RouteProcessor generated are registered the way ARouter's
        // auto-register build step does, so init finds them without scanning the dex files.
        try {
            // register is a non-public static method, so it is made accessible first and then
            // invoked with a null target.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            // Only the five generated classes named here are registered by this loop: root,
            // provider and interceptor tables for app, plus root and provider tables for
            // arouterapi.
            for (String name : new String[]{"Root$$app", "Providers$$app", "Interceptors$$app",
                    "Root$$arouterapi", "Providers$$arouterapi"}) {
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$" + name);
            }
        } catch (Exception e) {
            // A failure to look up or call register stops app start with an IllegalStateException.
            throw new IllegalStateException(e);
        }
        // init runs after the loop, so the tables registered above are already in place when it
        // starts.
        ARouter.init(this);
    }
}
