/*
 * Opens H5Activity on pages served by the shared ApiServer and calls its WebViewClient directly to
 * check interception and URL handling. open() starts the screen through H5Activity.start, checks
 * that the recorded intent targets H5Activity, and builds it with Robolectric. read() drains an
 * intercepted response's body as UTF-8. setUp() must run AppContext.init before any screen is
 * opened.
 */
package com.zenvora.yxapp.modules.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.h5.View.H5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** H5 pages: the screen loads the page from the stand-in, serves intercepted resources, hands custom schemes on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.zenvora.yxapp.modules.mine.StandInSession.LocalApp.class)
public class H5ActivityTest {
    private ApiServer api;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The shared server is reused across tests rather than started for each one.
        api = ApiServer.shared();
    }

    private H5Activity open(String url, String title) {
        H5Activity.start(app, url, title);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void pageLoadsFromStandInAndResourcesAreServed() throws Exception {
        String page = api.baseUrl() + "h5/rule";
        H5Activity screen = open(page, "Rules");
        WebView web = screen.findViewById(R.id.h5_web_view);
        // The WebView was asked to load exactly the URL handed to start.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("Rules", ((TextView) screen.findViewById(R.id.h5_tv_title)).getText().toString());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client is called directly with the URL, the way the WebView would call it for a
        // subresource.
        WebResourceResponse css = client.shouldInterceptRequest(web, api.baseUrl() + "h5/app.css");
        assertNotNull(css);
        assertEquals(200, css.getStatusCode());
        // The body names the requested path, which ties the response to this request.
        assertTrue(read(css.getData()).contains("h5/app.css"));
        // a missing file and a video are left to the WebView
        assertNull(client.shouldInterceptRequest(web, api.baseUrl() + "files/none.png"));
        // A null response means the WebView fetches the URL itself.
        assertNull(client.shouldInterceptRequest(web, api.baseUrl() + "files/clip.mp4"));
    }

    @Test
    public void customSchemesGoToOtherApps() {
        H5Activity screen = open(api.baseUrl() + "h5/help", "");
        WebView web = screen.findViewById(R.id.h5_web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // true means the client took the URL itself; it hands the link on as an ACTION_VIEW intent
        // with the same data string.
        assertTrue(client.shouldOverrideUrlLoading(web, "chushoutv://room/7"));
        Intent handedOn = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
        assertEquals("chushoutv://room/7", handedOn.getDataString());

        // no QQ installed: the link is taken but nothing is started
        assertTrue(client.shouldOverrideUrlLoading(web, "mqqwpa://im/chat?uin=1"));
        // A null next intent shows that no activity was started for this link.
        assertNull(shadowOf(app).getNextStartedActivity());

        // false for an ordinary page on the server, so the WebView loads it in place.
        assertFalse(client.shouldOverrideUrlLoading(web, api.baseUrl() + "h5/other"));
    }
}
