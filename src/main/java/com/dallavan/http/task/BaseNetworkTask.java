/*
 * Fluent setters collect one pending request; post or postPics then hand the subclass's Observable
 * to subscribe, which runs parse on each body and maps the Result to the captured listeners on the
 * main thread. takeHeaders and takeParams swap out the pending maps when a request is sent, so
 * setters apply only to the next request. Retrofit instances are shared statically across every
 * task and subclass, one per base URL. A task holds only its latest request in mDisposable, and
 * starting another one cancels it.
 */
package com.dallavan.http.task;

import com.alibaba.fastjson.JSON;
import com.dallavan.http.request.retrofit.interceptor.ServerHostInterceptor;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 模块的回调式网络请求（电子健康卡、病历复印共用）：setUrl/addHeader/addParameter/setFilePath后post或postPics，
 * 结果以onSuccess(msg, data, properties)/onFail(code, msg)/onFinish()回调到主线程。参数以JSON请求体发出，
 * 每次请求后清空，任务可重复使用。各模块子类给出自己的服务器地址、登录header、接口调用和结果解析（含掉线事件名）。
 */
public abstract class BaseNetworkTask<T extends BaseNetworkTask<T>> {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by every subclass and instance; getRetrofit guards it by synchronizing on the map
     * itself.
     */
    private static final Map<String, Retrofit> sRetrofits = new HashMap<>();

    private String mUrl;
    /**
     * The TreeMap keeps headers sorted by key; login headers are merged into the same map and
     * overwrite a manual header that has an equal key.
     */
    private TreeMap<String, Object> mHeaders = new TreeMap<>();
    /**
     * Insertion order carries into the JSON body; adding a key twice keeps its first position but
     * takes the last value.
     */
    private Map<String, Object> mParams = new LinkedHashMap<>();
    private String[] mFilePaths;
    /**
     * Default part name for postPics files.
     */
    private String mServerFileName = "file";
    private OnSuccessListener mOnSuccessListener;
    private OnFailListener mOnFailListener;
    private OnFinishListener mOnFinishListener;
    /**
     * Handle of the latest request only; cancel disposes it.
     */
    private Disposable mDisposable;

    public interface OnSuccessListener {
        void onSuccess(String msg, String data, String properties);
    }

    public interface OnFailListener {
        void onFail(int code, String msg);
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * 解析后的结果：success为false时code和msg交给onFail
     */
    public static class Result {
        public boolean success;
        public int code;
        public String msg;
        public String data;
        public String properties;
    }

    /**
     * 服务器地址，以"/"结尾
     */
    protected abstract String getBaseUrl();

    /**
     * 加入模块的登录header
     */
    protected abstract void addLoginHeaders(TreeMap<String, Object> headers);

    protected abstract Observable<String> post(Retrofit retrofit, String url, TreeMap<String, Object> headers, RequestBody body);

    protected abstract Observable<String> upload(Retrofit retrofit, String url, Map<String, RequestBody> files, Map<String, Object> params);

    /**
     * 解析返回的报文，掉线时发出模块自己的事件
     */
    protected abstract Result parse(String body);

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setUrl(String url) {
        mUrl = url;
        return self();
    }

    public T addHeader(String key, String value) {
        mHeaders.put(key, value);
        return self();
    }

    public T addParameter(String key, Object value) {
        mParams.put(key, value);
        return self();
    }

    public T setFilePath(String[] filePaths) {
        mFilePaths = filePaths;
        return self();
    }

    public T setServerFileName(String serverFileName) {
        mServerFileName = serverFileName;
        return self();
    }

    public T onSuccess(OnSuccessListener listener) {
        mOnSuccessListener = listener;
        return self();
    }

    public T onFail(OnFailListener listener) {
        mOnFailListener = listener;
        return self();
    }

    public T onFinish(OnFinishListener listener) {
        mOnFinishListener = listener;
        return self();
    }

    /**
     * 以JSON请求体发出
     *
     * @param owner Activity或Fragment，是RxLifecycle的LifecycleProvider时随其销毁而取消
     */
    public void post(Object owner) {
        // Headers and params are both taken before subscription, so the task can be configured for
        // the next request straight away.
        TreeMap<String, Object> headers = takeHeaders();
        // Params are serialised now, on the calling thread, so later changes to values passed to
        // addParameter do not affect this body.
        RequestBody body = RequestBody.create(JSON_TYPE, JSON.toJSONString(takeParams()));
        subscribe(post(getRetrofit(), mUrl, headers, body), owner);
    }

    /**
     * 上传setFilePath给出的文件，其余参数随查询串发出
     */
    public void postPics(Object owner) {
        // The order of paths is kept; two paths with the same file name produce the same key, so
        // only the later file is sent.
        Map<String, RequestBody> files = new LinkedHashMap<>();
        if (mFilePaths != null) {
            for (String path : mFilePaths) {
                File file = new File(path);
                // The key embeds a quoted filename, so when it is wrapped as name="KEY" it reads
                // name="file"; filename="a.jpg" for /sdcard/a.jpg with the default part name.
                files.put(mServerFileName + "\"; filename=\"" + file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file));
            }
        }
        mFilePaths = null;
        // Called only to reset the pending headers; its result, login headers included, is not
        // passed on, because upload takes no header map.
        takeHeaders();
        subscribe(upload(getRetrofit(), mUrl, files, takeParams()), owner);
    }

    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private TreeMap<String, Object> takeHeaders() {
        TreeMap<String, Object> headers = mHeaders;
        mHeaders = new TreeMap<>();
        addLoginHeaders(headers);
        return headers;
    }

    private Map<String, Object> takeParams() {
        Map<String, Object> params = mParams;
        mParams = new LinkedHashMap<>();
        return params;
    }

    @SuppressWarnings("unchecked")
    private void subscribe(Observable<String> observable, Object owner) {
        // Any request still running from this task is cancelled first, so its listeners will not
        // fire.
        cancel();
        // Listeners are copied now, so replacing them later affects only the next request.
        OnSuccessListener onSuccess = mOnSuccessListener;
        OnFailListener onFail = mOnFailListener;
        OnFinishListener onFinish = mOnFinishListener;
        observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        if (owner instanceof LifecycleProvider) {
            // bindToLifecycle ends the stream when the owner reaches its matching lifecycle event;
            // any other owner gets no automatic cancellation.
            observable = observable.compose(((LifecycleProvider) owner).bindToLifecycle());
        }
        mDisposable = observable.subscribe(body -> {
            // parse runs on the main thread; if it throws, RxJava routes the exception to the
            // error handler below, which gives onFail(0, …) and then onFinish.
            Result result = parse(body);
            if (result.success) {
                if (onSuccess != null) {
                    onSuccess.onSuccess(result.msg, result.data, result.properties);
                }
            } else if (onFail != null) {
                onFail.onFail(result.code, result.msg);
            }
            // onFinish follows both success and a failure reported by the server.
            if (onFinish != null) {
                onFinish.onFinish();
            }
        }, throwable -> {
            // Every transport or parsing error is reported as code 0 with a fixed message,
            // whatever the cause.
            if (onFail != null) {
                onFail.onFail(0, "网络连接失败，请稍后重试");
            }
            if (onFinish != null) {
                onFinish.onFinish();
            }
        });
    }

    /**
     * The base URL is read on every call, so a subclass that returns a different URL gets a
     * separate cached Retrofit; the timeouts are 15 s to connect and 30 s to read.
     */
    private Retrofit getRetrofit() {
        String baseUrl = getBaseUrl();
        synchronized (sRetrofits) {
            Retrofit retrofit = sRetrofits.get(baseUrl);
            if (retrofit == null) {
                OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(new ServerHostInterceptor())
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                // Scalars is consulted first, so String bodies and String responses use it;
                // BodyConverterFactory accepts every type and would otherwise also take String
                // request bodies.
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(client)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(new BodyConverterFactory())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
                sRetrofits.put(baseUrl, retrofit);
            }
            return retrofit;
        }
    }

    /**
     * 接口声明为@Body Object时，RequestBody原样发出，其他对象转成JSON
     */
    private static class BodyConverterFactory extends Converter.Factory {
        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Returns a converter for every type, which is why it must stay after the scalars
            // factory; a RequestBody passes through unchanged and anything else becomes a fastjson
            // JSON body.
            return value -> value instanceof RequestBody ? (RequestBody) value
                    : RequestBody.create(JSON_TYPE, JSON.toJSONString(value));
        }
    }
}
