package com.dallavan.http.request.retrofit.interceptor;

import static org.junit.Assert.assertEquals;

import com.dallavan.http.LocalServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;

public class ServerHostInterceptorTest {
    private final LocalServer mServer = new LocalServer();
    private final OkHttpClient mClient = new OkHttpClient.Builder().addInterceptor(new ServerHostInterceptor()).build();

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void exampleHostsGoToTheSetServerAndOthersStay() throws Exception {
        mServer.start();
        mServer.reply = "hi";
        try (Response response = mClient.newCall(new Request.Builder().url("https://oa.hospital.example:9002/api/auth/x?a=1").build()).execute()) {
            assertEquals("hi", response.body().string());
        }
        assertEquals("/api/auth/x?a=1", mServer.path);

        // a host that is no placeholder keeps its address even when the setting points elsewhere
        String direct = mServer.url() + "/direct";
        System.setProperty("hospital.server", "http://127.0.0.1:1");
        try (Response response = mClient.newCall(new Request.Builder().url(direct).build()).execute()) {
            assertEquals("hi", response.body().string());
        }
        assertEquals("/direct", mServer.path);
    }
}
