package server;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The rules of the server stand-in that the app's login, SSO and account screens rest on. */
public class HospitalServerTest {
    private static final String PWD = HospitalServer.md5("123456");
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        server = HospitalServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginChecksPasswordAndSecondLoginEndsFirstToken() throws Exception {
        assertEquals(400, post("login", null, "mobile", "13800000000", "password", HospitalServer.md5("x")).getIntValue("code"));
        String first = post("login", null, "mobile", "13800000000", "password", PWD).getJSONObject("data").getString("token");
        String second = post("login", null, "mobile", "13800000000", "password", PWD).getJSONObject("data").getString("token");

        assertEquals(-500, post("auth/appointment/getCloudWaitingCount", first).getIntValue("code"));
        assertEquals(200, post("auth/appointment/getCloudWaitingCount", second).getIntValue("code"));
        post("auth/ainfo/logout", second);
        assertEquals(-501, post("auth/appointment/getCloudWaitingCount", second).getIntValue("code"));
    }

    @Test
    public void authPathsRefuseWithoutToken() throws Exception {
        assertEquals(-501, post("auth/msg/list", null, "msgType", "1").getIntValue("code"));
        assertEquals(-501, post("auth/msg/list", "unknown", "msgType", "1").getIntValue("code"));
    }

    @Test
    public void registerRefusesUsedMobileAndChecksSmsCode() throws Exception {
        post("util/sendsmscode4auth", null, "mobile", "13800000000");
        JSONObject used = post("register", null, "mobile", "13800000000", "password", PWD,
                "code", server.lastSmsCode("13800000000"));
        assertEquals("该手机号已注册", used.getString("msg"));

        post("util/sendsmscode4auth", null, "mobile", "13900000009");
        String code = server.lastSmsCode("13900000009");
        assertEquals("验证码错误", post("register", null, "mobile", "13900000009", "password", PWD,
                "code", code.equals("000000") ? "111111" : "000000").getString("msg"));
        assertEquals(200, post("register", null, "mobile", "13900000009", "password", PWD, "code", code).getIntValue("code"));
        assertEquals(200, post("login", null, "mobile", "13900000009", "password", PWD).getIntValue("code"));
    }

    @Test
    public void changedPasswordCountsFromNextLogin() throws Exception {
        String token = post("login", null, "mobile", "13800000000", "password", PWD).getJSONObject("data").getString("token");
        String newPwd = HospitalServer.md5("654321");
        assertEquals("原密码错误", post("auth/ainfo/modifypassword", token, "oldpwd", newPwd, "newpwd", newPwd).getString("msg"));
        post("auth/ainfo/modifypassword", token, "oldpwd", PWD, "newpwd", newPwd);

        assertEquals(400, post("login", null, "mobile", "13800000000", "password", PWD).getIntValue("code"));
        assertEquals(200, post("login", null, "mobile", "13800000000", "password", newPwd).getIntValue("code"));
    }

    private JSONObject post(String path, String token, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
        }
        return JSON.parseObject(body.toString("UTF-8"));
    }
}
