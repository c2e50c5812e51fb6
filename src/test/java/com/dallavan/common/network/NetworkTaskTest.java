/*
 * Exercises NetworkTask, a reusable request builder with success, fail and finish callbacks,
 * against a local server. setUp logs a user in and attaches callbacks that each append one line to
 * mCalls. Every request is expected to add its outcome line followed by finish, so await(n) waits
 * for n entries in total. The tests cover code 200 with JSON and form bodies, other codes
 * including -500, and local failures for an unparsable reply and an unreachable address.
 */
package com.dallavan.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.R;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.http.LocalServer;

import java.util.ArrayList;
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
public class NetworkTaskTest {
    private final LocalServer mServer = new LocalServer();
    /**
     * One task serves all requests in a test, which is how the tests see that parameters do not
     * carry over from one request to the next.
     */
    private final NetworkTask mTask = new NetworkTask();
    private final List<String> mCalls = new ArrayList<>();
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
        user.sn = "s1";
        LocalData.setLoginUser(user);
        LocalData.setLogin(true);
        mServer.start();
        // Each callback appends one formatted line, so mCalls shows both the outcome and that
        // finish comes after it.
        mTask.onSuccess((msg, data, extra) -> mCalls.add("success " + msg + "|" + data + "|" + extra))
                .onFail((code, msg) -> mCalls.add("fail " + code + "|" + msg))
                .onFinish(() -> mCalls.add("finish"));
    }

    @After
    public void tearDown() {
        mServer.stop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Waits at most about five seconds for calls entries, then requires exactly that many. An
     * extra callback, such as a second finish, fails the test, with the list text as the failure
     * message.
     */
    private void await(int calls) throws InterruptedException {
        for (int i = 0; i < 500 && mCalls.size() < calls; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(mCalls.toString(), calls, mCalls.size());
    }

    @Test
    public void code200HandsDataOnAsTextAndParametersResetAfterEachRequest() throws Exception {
        mServer.reply = "{\"code\":200,\"msg\":\"成功\",\"data\":{\"id\":7},\"properties\":\"NO1\"}";
        // Sent as a JSON body; the header assertions below show the logged-in user's token goes
        // along with it.
        mTask.setMediaTypes(NetworkTask.MediaTypes.JSON).setUrl("auth/order/detail").addParameter("orderId", 5).post(null);
        await(2);
        // The three success arguments are the reply's msg, the data object serialised back to JSON
        // text, and properties as the extra value.
        assertEquals("success 成功|{\"id\":7}|NO1", mCalls.get(0));
        assertEquals("finish", mCalls.get(1));
        assertEquals("/api/auth/order/detail", mServer.path);
        assertEquals("t1", mServer.token);
        assertEquals(5, JSON.parseObject(mServer.body).getIntValue("orderId"));

        // reused task: a string data value comes bare, and the last request's parameter is gone
        mServer.reply = "{\"code\":200,\"message\":\"ok\",\"data\":\"http://pic/a.png\"}";
        // A form body arrives as uid=3 with nothing else, which shows that orderId from the
        // previous request was cleared.
        mTask.setMediaTypes(NetworkTask.MediaTypes.FORM).setUrl("upload/header").addParameter("uid", "3").post(null);
        await(4);
        // This reply uses message instead of msg and still reaches the callback. A string data
        // value is passed without quotes, and with no properties the extra value is null.
        assertEquals("success ok|http://pic/a.png|null", mCalls.get(2));
        assertEquals("uid=3", mServer.body);
    }

    @Test
    public void otherCodesCallOnFailAndMinus500ClearsTheLogin() throws Exception {
        EventBus.getDefault().register(this);
        // Code -1 goes to onFail with the server's message and leaves the login user untouched.
        mServer.reply = "{\"code\":-1,\"message\":\"医保结算失败\"}";
        mTask.setMediaTypes(NetworkTask.MediaTypes.JSON).setUrl("auth/pay").post(null);
        await(2);
        assertEquals("[fail -1|医保结算失败, finish]", mCalls.toString());
        assertEquals("t1", LocalData.getLoginUser().token);

        // -500 also fails, but it clears the login user and posts exactly one SSOLoginEvent
        // carrying the account-conflict string resource.
        mServer.reply = "{\"code\":-500,\"msg\":\"账号已在其他设备登录\"}";
        mTask.setMediaTypes(NetworkTask.MediaTypes.JSON).setUrl("auth/pay").post(null);
        await(4);
        assertEquals("fail -500|账号已在其他设备登录", mCalls.get(2));
        assertNull(LocalData.getLoginUser());
        assertEquals(1, mEvents.size());
        assertEquals("SSOLoginEvent", mEvents.get(0).action);
        assertEquals(ResUtil.getStr(R.string.common_account_conflict), mEvents.get(0).data);
    }

    @Test
    public void networkAndParseFailuresCallOnFailWithALocalCode() throws Exception {
        // A reply that is not JSON fails with local code 2 and the parse-failure message, and
        // finish still follows.
        mServer.reply = "<html>";
        mTask.setMediaTypes(NetworkTask.MediaTypes.FORM).setUrl("news/list").post(null);
        await(2);
        assertEquals("[fail 2|解析失败, finish]", mCalls.toString());

        // As used here, the property points the next request at port 1 on the loopback address,
        // where the connection is expected to fail. That failure is reported with code 0 and
        // whatever message it carries.
        System.setProperty("hospital.server", "http://127.0.0.1:1");
        mTask.setMediaTypes(NetworkTask.MediaTypes.FORM).setUrl("news/list").post(null);
        await(4);
        assertTrue(mCalls.get(2), mCalls.get(2).startsWith("fail 0|"));
        assertEquals("finish", mCalls.get(3));
    }
}
