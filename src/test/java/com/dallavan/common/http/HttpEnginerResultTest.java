/*
 * Sends a real asynchronous post through the HTTP engine to a local server and checks how each
 * reply's code reaches a BaseObserver. setUp logs a user in, starts the server, configures the
 * engine for JSON bodies and registers with EventBus; tearDown stops the server and unregisters.
 * request sets the next reply, posts a fixed call and waits until the observer records one more
 * outcome. Calls made one after another therefore line up in mCalls in order, and the single test
 * checks a success, an error, and the -500 case that logs the user out.
 */
package com.dallavan.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.HttpEnginerConfig;
import com.dallavan.http.LocalServer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.request.retrofit.RetrofitRequest;
import com.dallavan.http.rxjava.BaseObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpEnginerResultTest {
    /**
     * Answers with whatever reply holds and records the last request's path and body for the
     * assertions.
     */
    private final LocalServer mServer = new LocalServer();
    /**
     * One entry per observer callback, "success ..." or "error ...", in arrival order.
     */
    private final List<String> mCalls = new ArrayList<>();
    /**
     * Events posted on the default EventBus while this test is registered.
     */
    private final List<Event> mEvents = new ArrayList<>();

    @Subscribe
    public void onEvent(Event event) {
        mEvents.add(event);
    }

    @Before
    public void setUp() throws Exception {
        ContextUtil.init(RuntimeEnvironment.getApplication());
        LoginUserVo user = new LoginUserVo();
        user.token = "t1";
        // A logged-in user is needed so the -500 reply can be seen clearing it.
        LocalData.setLoginUser(user);
        mServer.start();
        HttpEnginer.init(new HttpEnginerConfig.Builder()
                .httpRequest(new RetrofitRequest())
                .baseUrl("https://oa.hospital.example:9002/api/")
                .mediaType(HttpEnginerConfig.MediaType.JSON)
                .build());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        mServer.stop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each call is expected to end in exactly one observer callback; the reply is set before
     * posting so the server answers this request with it.
     */
    private void request(String reply) throws InterruptedException {
        mServer.reply = reply;
        // Entry count before posting; the wait below stops as soon as the list grows past it.
        int calls = mCalls.size();
        // The converter is an empty anonymous subclass so that List<String> is recorded as its
        // generic superclass and can be read by reflection when data is parsed.
        HttpEnginer.newInstance()
                .addUrl("auth/healthRecords/healthRecordsList")
                .addParam("type", 0)
                .addParam("patientCodeList", Arrays.asList("p1", "p2"))
                .postAsync(new HttpResultConverter<List<String>>() {
                })
                .subscribe(new BaseObserver<List<String>>() {
                    @Override
                    protected void onSuccess(List<String> list) {
                        mCalls.add("success " + list);
                    }

                    @Override
                    public void onError(ApiException e) {
                        mCalls.add("error " + e.getMessage());
                    }
                });
        // At most 500 rounds of idling the main looper (where callbacks are delivered) and
        // sleeping 10 ms, about five seconds. On timeout it returns quietly, and the later
        // assertions fail instead.
        for (int i = 0; i < 500 && mCalls.size() == calls; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void envelopeCodesReachTheObserver() throws Exception {
        request("{\"code\":200,\"data\":[\"a\",\"b\"]}");
        // A list parameter goes into the JSON body as an array.
        assertEquals("[\"p1\",\"p2\"]", JSON.parseObject(mServer.body).getJSONArray("patientCodeList").toJSONString());
        assertEquals("/api/auth/healthRecords/healthRecordsList", mServer.path);

        // Code -2 is expected to reach onError carrying the server's message.
        request("{\"code\":-2,\"message\":\"无就诊记录\"}");

        request("{\"code\":-500,\"message\":\"x\"}");
        // Code -500 reaches onSuccess with null data, and it also clears the login user and posts
        // an event whose action is SSOLoginEvent.
        assertEquals("[success [a, b], error 无就诊记录, success null]", mCalls.toString());
        assertNull(LocalData.getLoginUser());
        assertEquals("SSOLoginEvent", mEvents.get(0).action);
    }
}
