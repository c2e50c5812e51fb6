package com.dallavan.common.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dallavan.common.CommonTestEnv;
import com.dallavan.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** Like the app's web screens: handles its own app:// links and leaves the rest to the page. */
    public static class AppLinkWebActivity extends WebActivity {
        /**
         * The last link the screen took; it stays null until one matches.
         */
        Uri handled;

        @Override
        protected boolean handleUri(Uri uri) {
            // A prefix match. Returning true tells the client the link is consumed; any other link
            // gets WebActivity's own answer.
            if (uri.toString().startsWith("app://doctor")) {
                handled = uri;
                return true;
            }
            return super.handleUri(uri);
        }
    }

    @Test
    public void showsTheGivenPageAndHandsAppLinksToTheScreen() throws Exception {
        // Sets up the context, activity stack and ARouter for this test's new Application.
        CommonTestEnv.setUp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLinkWebActivity.class)
                .putExtra("title", "医院介绍")
                .putExtra("url", "https://hospital.example:9002/#/about?fromapp=1");
        AppLinkWebActivity activity = Robolectric.buildActivity(AppLinkWebActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("https://hospital.example:9002/#/about?fromapp=1", shadowOf(webView).getLastLoadedUrl());
        assertEquals("医院介绍", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // True means the WebView does not load the link itself, and the link's query survives into
        // handled.
        assertTrue(client.shouldOverrideUrlLoading(webView, "app://doctor?doctorCode=D01"));
        assertEquals("D01", activity.handled.getQueryParameter("doctorCode"));
        // The https link gets false from the base handleUri, so the page loads it.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://hospital.example:9002/#/news"));
    }
}
