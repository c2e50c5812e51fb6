/*
 * Reusable builder for POST calls to the app's API. Callers set the url, parameters, optional
 * files and listeners, then call post or postPics. request() cancels any earlier call, resets the
 * parameters and file paths for the next use, runs the call on the io scheduler, delivers results
 * on the main thread and can bind the call to an Activity or Fragment's destroy. onResult reads
 * the JSON envelope and sends it to the success or fail listener, and the finish listener runs
 * after either. A single lazily built ApiService is shared by every instance.
 */
package com.dallavan.common.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.common.BuildConfig;
import com.dallavan.common.LocalData;
import com.dallavan.common.R;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.network.listener.OnNetworkFailListener;
import com.dallavan.common.network.listener.OnNetworkFinishListener;
import com.dallavan.common.network.listener.OnNetworkSuccessListener;
import com.dallavan.http.request.retrofit.interceptor.ServerHostInterceptor;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络请求任务，可复用：每次post/postPics后参数重置，回调在主线程
 */
public class NetworkTask {

    /**
     * Chooses how post() sends the parameter map.
     */
    public enum MediaTypes {
        JSON, FORM
    }

    /**
     * Built once by getApiService and shared by every NetworkTask.
     */
    private static ApiService sApiService;

    private MediaTypes mMediaTypes = MediaTypes.JSON;
    private String mUrl;
    /**
     * TreeMap keeps the parameters sorted by key. request() swaps in a new map rather than
     * clearing this one, so the call already built keeps the map it was given.
     */
    private TreeMap<String, Object> mParameterMap = new TreeMap<>();
    private String[] mFilePaths;
    /**
     * Handle of the latest subscription, used by cancel() and disposed again by the next
     * request().
     */
    private Disposable mDisposable;

    private OnNetworkSuccessListener mSuccessListener;
    private OnNetworkFailListener mFailListener;
    private OnNetworkFinishListener mFinishListener;

    /**
     * synchronized so that concurrent first calls build only one client. Later calls return the
     * cached service.
     */
    private static synchronized ApiService getApiService() {
        if (sApiService == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(new ServerHostInterceptor())
                    .addInterceptor(chain -> {
                        // 已登录的请求带上token、sn
                        Request.Builder request = chain.request().newBuilder();
                        // The user is read on every request, so login or logout takes effect
                        // without rebuilding the client.
                        LoginUserVo loginUserVo = LocalData.getLoginUser();
                        // Both token and sn must be present; otherwise the request goes out with
                        // neither header.
                        if (loginUserVo != null && loginUserVo.token != null && loginUserVo.sn != null) {
                            request.header("token", loginUserVo.token).header("sn", loginUserVo.sn);
                        }
                        return chain.proceed(request.build());
                    });
            if (BuildConfig.DEBUG) {
                HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
                // BASIC logs only the request and response lines, not headers or bodies, and this
                // interceptor is added only in debug builds.
                logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                builder.addInterceptor(logInterceptor);
            }
            // The scalars converter is registered before fastjson, so String responses come back
            // as raw text for onResult to parse.
            sApiService = new Retrofit.Builder()
                    .baseUrl(BuildConfig.httpUrl + "/api/")
                    .client(builder.build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return sApiService;
    }

    public NetworkTask setMediaTypes(MediaTypes mediaTypes) {
        this.mMediaTypes = mediaTypes;
        return this;
    }

    public NetworkTask setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    public NetworkTask addParameter(String key, Object value) {
        // A null value is stored as an empty string, and a repeated key replaces the earlier
        // value.
        mParameterMap.put(key, value == null ? "" : value);
        return this;
    }

    public NetworkTask setFilePath(String[] filePaths) {
        this.mFilePaths = filePaths;
        return this;
    }

    public NetworkTask onSuccess(OnNetworkSuccessListener l) {
        this.mSuccessListener = l;
        return this;
    }

    public NetworkTask onFail(OnNetworkFailListener l) {
        this.mFailListener = l;
        return this;
    }

    public NetworkTask onFinish(OnNetworkFinishListener l) {
        this.mFinishListener = l;
        return this;
    }

    /**
     * 发请求，owner为RxAppCompatActivity/RxFragment时随其销毁而取消
     */
    public void post(Object owner) {
        // FORM passes the map to the two-argument post. JSON uses the three-argument overload with
        // a fresh empty map as its second argument. The parameters are reset afterwards, so each
        // post needs its parameters added again.
        request(mMediaTypes == MediaTypes.FORM
                ? getApiService().post(mUrl, mParameterMap)
                : getApiService().post(mUrl, new TreeMap<>(), mParameterMap), owner);
    }

    /**
     * 上传setFilePath给出的图片（文件名为file），参数放在url上
     */
    public void postPics(Object owner) {
        Map<String, RequestBody> files = new LinkedHashMap<>();
        if (mFilePaths != null) {
            for (String path : mFilePaths) {
                File file = new File(path);
                // The key carries the filename inside the part name. For /sdcard/a.jpg, Retrofit's
                // quoting turns it into the header name="file"; filename="a.jpg".
                files.put("file\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            }
        }
        request(getApiService().uploadPic(mUrl, files, mParameterMap), owner);
    }

    /**
     * Disposing also drops the pending callbacks. With nothing pending or already disposed, this
     * has no effect.
     */
    public void cancel() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void request(Observable<String> observable, Object owner) {
        // Only one call per task is live: a new request disposes the previous one before it
        // starts.
        cancel();
        // New objects are assigned instead of clearing the old ones, so the observable just built
        // keeps its own maps.
        mParameterMap = new TreeMap<>();
        mFilePaths = null;
        observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Any other owner, including null, gets no lifecycle binding, and its callbacks can still
        // run unless cancel() is called.
        if (owner instanceof RxAppCompatActivity) {
            observable = observable.compose(((RxAppCompatActivity) owner).<String>bindUntilEvent(ActivityEvent.DESTROY));
        } else if (owner instanceof RxFragment) {
            observable = observable.compose(((RxFragment) owner).<String>bindUntilEvent(FragmentEvent.DESTROY));
        }
        // The listeners are captured now, so replacing them with onSuccess, onFail or onFinish
        // after posting does not affect this call.
        final OnNetworkSuccessListener successListener = mSuccessListener;
        final OnNetworkFailListener failListener = mFailListener;
        final OnNetworkFinishListener finishListener = mFinishListener;
        mDisposable = observable.subscribe(result -> {
            onResult(result, successListener, failListener);
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }, e -> {
            // Throwables other than IOException and HttpException are rethrown, so they go to
            // RxJava's global error handling instead of onFail and onFinish.
            if (!(e instanceof IOException || e instanceof HttpException)) {
                // 回调自身抛出的异常不当作请求失败
                throw Exceptions.propagate(e);
            }
            if (failListener != null) {
                // Transport failures always report code 0. Timeouts and HTTP status errors get
                // their own text, and other IOExceptions get a generic one.
                if (e instanceof SocketTimeoutException) {
                    failListener.onFail(0, "请求超时");
                } else if (e instanceof HttpException) {
                    failListener.onFail(0, ((HttpException) e).message());
                } else {
                    failListener.onFail(0, "请求失败");
                }
            }
            if (finishListener != null) {
                finishListener.onFinish();
            }
        });
    }

    /**
     * 解析{code, msg|message, data, properties}：200时data以json文本（字符串值为其本身）交给onSuccess，
     * 其它code交给onFail；-500为账号在其他设备登录，清除登录信息并通知重新登录
     */
    private static void onResult(String result, OnNetworkSuccessListener successListener, OnNetworkFailListener failListener) {
        JSONObject jsonObject;
        int code;
        try {
            jsonObject = JSON.parseObject(result);
            // A body without code gets -88 and ends in onFail(-88, msg). Anything that throws
            // here, such as text that is not JSON, a non-numeric code or a null parse result,
            // reports code 2 instead.
            code = jsonObject.containsKey("code") ? jsonObject.getIntValue("code") : -88;
        } catch (Exception e) {
            if (failListener != null) {
                failListener.onFail(2, "解析失败");
            }
            return;
        }
        String msg = jsonObject.getString("msg");
        // msg is used when it is non-empty; otherwise message is used, which may be null.
        if (TextUtils.isEmpty(msg)) {
            msg = jsonObject.getString("message");
        }
        if (code == 200) {
            if (successListener != null) {
                // 调用方均按(msg, data, properties)的顺序取值
                successListener.onSuccess(msg, jsonObject.getString("data"), jsonObject.getString("properties"));
            }
            return;
        }
        // For example, {"code":-500,"msg":"x"} posts SSOLoginEvent, clears the local data and then
        // still calls onFail(-500, "x").
        if (code == -500) {
            EventBus.getDefault().post(new Event<String>("SSOLoginEvent", ResUtil.getStr(R.string.common_account_conflict)));
            LocalData.clearLocalData();
        }
        if (failListener != null) {
            failListener.onFail(code, msg);
        }
    }
}
