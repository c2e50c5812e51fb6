/*
 * Implements IHttpRequest over Retrofit and OkHttp, returning cold RxJava observables that run a
 * blocking call only when subscribed. Each request method builds a Call through a ServiceApi taken
 * lazily from a per-base-URL cache; execute turns that Call into one response emission, text reads
 * the body as a string, and convert wraps the converter output in Optional. The callback variants
 * call onPreRequest first, then subscribe on the io scheduler with results on the main thread.
 * Download and upload emit a stream of ProgressInfo whose last event carries the saved path or the
 * response text.
 */
package com.dallavan.http.request.retrofit;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dallavan.http.HttpEnginerConfig;
import com.dallavan.http.converter.IConverter;
import com.dallavan.http.entity.ProgressInfo;
import com.dallavan.http.httpcallback.IHttpCallback;
import com.dallavan.http.request.IHttpRequest;
import com.dallavan.http.request.listener.OnLoadProgressListener;
import com.dallavan.http.request.retrofit.interceptor.ServerHostInterceptor;
import com.dallavan.http.rxjava.Optional;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * IHttpRequest的Retrofit实现（ServiceApi），每个baseUrl一个实例
 */
public class RetrofitRequest implements IHttpRequest {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Read or written only inside the synchronized getServiceApi, so concurrent first requests for
     * one URL build a single instance.
     */
    private final Map<String, ServiceApi> mServiceApiMap = new HashMap<>();

    /**
     * Builds the client on the first use of a base URL and reuses it afterwards, so the debug
     * setting is fixed by whichever config first uses that URL.
     */
    private synchronized ServiceApi getServiceApi(HttpEnginerConfig config) {
        ServiceApi serviceApi = mServiceApiMap.get(config.getBaseUrl());
        if (serviceApi == null) {
            // ServerHostInterceptor is added before the logger, and OkHttp runs application
            // interceptors in the order they were added, so debug logs show the rewritten host.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new ServerHostInterceptor());
            if (config.isDebug()) {
                HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
                logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                builder.addInterceptor(logInterceptor);
            }
            // No converter factory is registered, so only Retrofit's built-in conversions apply;
            // responses arrive as raw ResponseBody and are decoded to text in text.
            serviceApi = new Retrofit.Builder()
                    .baseUrl(config.getBaseUrl())
                    .client(builder.build())
                    .build()
                    .create(ServiceApi.class);
            mServiceApiMap.put(config.getBaseUrl(), serviceApi);
        }
        return serviceApi;
    }

    /**
     * 订阅时执行请求，取消订阅即取消请求
     */
    private static Observable<Response<ResponseBody>> execute(Callable<Call<ResponseBody>> callFactory) {
        // The Call is built from the factory at subscription time, not when execute is called, so
        // each subscription gets a fresh Call and getServiceApi runs on the subscribing thread.
        return Observable.create(emitter -> {
            Call<ResponseBody> call = callFactory.call();
            // Registered before the blocking execute so that disposing while the call is in flight
            // cancels it; the IOException this causes goes to tryOnError, which drops it because
            // the emitter is already disposed.
            emitter.setCancellable(call::cancel);
            try {
                Response<ResponseBody> response = call.execute();
                // Any non-2xx status becomes a Retrofit HttpException carrying the response, so a
                // 404, for example, reaches subscribers as an error and never as a value.
                if (response.isSuccessful()) {
                    emitter.onNext(response);
                    emitter.onComplete();
                } else {
                    emitter.tryOnError(new HttpException(response));
                }
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        });
    }

    private static Observable<String> text(Callable<Call<ResponseBody>> callFactory) {
        // A missing body maps to the empty string because RxJava 2 rejects null values; string()
        // reads the whole body and closes it.
        return execute(callFactory).map(response -> response.body() == null ? "" : response.body().string());
    }

    private static <T> Observable<Optional<T>> convert(Observable<String> observable, IConverter<T> converter) {
        // Converter results may be null, which RxJava 2 cannot emit, so each result is wrapped; an
        // exception thrown by the converter fails the stream instead.
        return observable.map(result -> new Optional<>(converter.convert(result)));
    }

    private static void enqueue(Observable<String> observable, IHttpCallback callback) {
        // Network work runs on io and delivery on the main thread; doFinally calls onFinish once,
        // after success, after failure or on disposal.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(callback::onFinish)
                .subscribe(callback::onSuccess, callback::onFailure);
    }

    @Override
    public Observable<String> get(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params) {
        // Headers and params are read when the call is built at subscription, not when this method
        // returns.
        return text(() -> getServiceApi(config).get(headers, url, params));
    }

    @Override
    public <T> Observable<Optional<T>> get(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params, IConverter<T> converter) {
        return convert(get(config, url, headers, params), converter);
    }

    @Override
    public void get(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params, IHttpCallback callback) {
        // onPreRequest runs on the calling thread before the call exists, and the call factory
        // captures these same map objects, so any entries it adds or changes are sent.
        callback.onPreRequest(headers, params);
        enqueue(get(config, url, headers, params), callback);
    }

    @Override
    public Observable<String> post(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params) {
        // FORM sends params through ServiceApi's map-based post; any other media type serialises
        // the whole params map with fastjson into one JSON body.
        return text(() -> config.getMediaType() == HttpEnginerConfig.MediaType.FORM
                ? getServiceApi(config).post(headers, url, params)
                : getServiceApi(config).post(headers, url, RequestBody.create(JSON_TYPE, JSON.toJSONString(params))));
    }

    @Override
    public <T> Observable<Optional<T>> post(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params, IConverter<T> converter) {
        return convert(post(config, url, headers, params), converter);
    }

    @Override
    public void post(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params, IHttpCallback callback) {
        callback.onPreRequest(headers, params);
        enqueue(post(config, url, headers, params), callback);
    }

    @Override
    public <T> Observable<Optional<T>> postAsync(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params, IConverter<T> converter) {
        // Only sets the schedulers; nothing runs until the caller subscribes.
        return post(config, url, headers, params, converter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ProgressInfo> download(Context context, HttpEnginerConfig config, String url, String saveDir, String fileName) {
        // The value "bytes=0-" is HTTP range syntax for the whole body from the first byte.
        // flatMap starts writing only after a successful response, so an HTTP error never creates
        // a file.
        return execute(() -> getServiceApi(config).download("bytes=0-", url))
                .flatMap(response -> Observable.<ProgressInfo>create(emitter -> {
                    String name = fileName != null ? fileName : url.substring(url.lastIndexOf('/') + 1);
                    File file = new File(saveDir, name);
                    // Creates any missing parent directories; if this fails, the failure surfaces
                    // as the FileOutputStream IOException below.
                    file.getParentFile().mkdirs();
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server sends no length, and that -1 is passed
                    // on as total.
                    long total = body.contentLength();
                    long current = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int length;
                        // Disposal is checked after each read, so cancelling stops writing within
                        // one buffer and the partial file is kept.
                        while ((length = in.read(buffer)) != -1 && !emitter.isDisposed()) {
                            out.write(buffer, 0, length);
                            current += length;
                            // One progress event is sent per read; if the reads return 8192, 8192
                            // and 3616 bytes of a 20000-byte body, current goes 8192, 16384, then
                            // 20000.
                            emitter.onNext(new ProgressInfo(current, total, null));
                        }
                    } catch (IOException e) {
                        emitter.tryOnError(e);
                        return;
                    }
                    // The non-null absolute path marks this event as finished; when total is -1,
                    // current and total differ here.
                    emitter.onNext(new ProgressInfo(current, total, file.getAbsolutePath()));
                    emitter.onComplete();
                }));
    }

    @Override
    public void downloadAsync(Context context, HttpEnginerConfig config, String url, String saveDir, String fileName, OnLoadProgressListener listener) {
        // No completion handler is given, so the caller learns of the end only through an
        // onProgress whose isFinish() is true.
        download(context, config, url, saveDir, fileName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (listener != null) {
                        listener.onProgress(info);
                    }
                }, e -> {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                });
    }

    @Override
    public Observable<ProgressInfo> upload(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params, File... files) {
        return Observable.create(emitter -> {
            // Form-data multipart: each param becomes a text part, then each file becomes a part
            // named "file".
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    Object value = entry.getValue();
                    // Strings are sent as they are and other values as fastjson text, so 5 becomes
                    // "5" and a list becomes a JSON array string.
                    builder.addFormDataPart(entry.getKey(), value instanceof String ? (String) value : JSON.toJSONString(value));
                }
            }
            for (File file : files) {
                // Every file shares the part name "file" and keeps its own file name; the body
                // reads the file when the request is written, not here.
                builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            // Wrapped so that bytes written to the network raise progress events on this same
            // emitter, before the final result arrives.
            RequestBody body = new ProgressRequestBody(builder.build(), emitter);
            // Subscribed without a scheduler, so the upload runs synchronously on whatever thread
            // subscribed to this create; the final event reports the body length as both current
            // and total, together with the response text.
            text(() -> getServiceApi(config).upload(headers, url, body)).subscribe(
                    result -> emitter.onNext(new ProgressInfo(body.contentLength(), body.contentLength(), result)),
                    emitter::tryOnError,
                    emitter::onComplete);
        });
    }

    @Override
    public void uploadAsync(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params, IHttpCallback callback, OnLoadProgressListener listener, File... files) {
        // onPreRequest runs before the multipart body is built at subscription, so any changes it
        // makes to headers or params are included.
        callback.onPreRequest(headers, params);
        upload(config, url, headers, params, files)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(callback::onFinish)
                .subscribe(info -> {
                    if (listener != null) {
                        listener.onProgress(info);
                    }
                    // Only the finishing event reaches callback.onSuccess; intermediate events go
                    // to the listener alone.
                    if (info.isFinish()) {
                        callback.onSuccess(info.getResult());
                    }
                }, e -> {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                    // Errors go to both the listener and the callback, and doFinally then calls
                    // onFinish.
                    callback.onFailure(e);
                });
    }

    /**
     * 写出请求体时报告已写字节数
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody mDelegate;
        private final ObservableEmitter<ProgressInfo> mEmitter;

        ProgressRequestBody(RequestBody delegate, ObservableEmitter<ProgressInfo> emitter) {
            this.mDelegate = delegate;
            this.mEmitter = emitter;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mDelegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Computed once before writing; a delegate with unknown length gives -1, which is
            // passed on unchanged.
            long total = contentLength();
            // The counter lives in a new ForwardingSink for each writeTo, so if OkHttp writes the
            // body more than once, counting starts again from zero.
            BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
                private long mCurrent;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Counting happens after the delegate write, so a failed write raises no
                    // event. After writes of 8192 and 1808 bytes of a 10000-byte body, the events
                    // report 8192/10000 and then 10000/10000.
                    super.write(source, byteCount);
                    mCurrent += byteCount;
                    mEmitter.onNext(new ProgressInfo(mCurrent, total, null));
                }
            });
            mDelegate.writeTo(progressSink);
            // The Okio buffer holds bytes until it is flushed; without this flush, the tail of the
            // body would never reach the real sink or be counted.
            progressSink.flush();
        }
    }
}
