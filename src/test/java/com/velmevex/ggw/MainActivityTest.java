package com.velmevex.ggw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import com.drision.miip.datamanager.SharedConfiger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** MainActivity with the page's calls recorded. */
    public static class Probe extends MainActivity {
        Map<String, Object> got;

        @Override
        public void toChooseFunction(Map<String, Object> get) {
            got = get;
        }
    }

    private final Probe activity;
    private final ShadowWebView web;
    private final WebViewClient client;
    private String received;

    /**
     * The login URL is saved before the activity is built, because onCreate loads the main URL
     * from it; JUnit builds a new instance, and so a new activity, for each test.
     */
    public MainActivityTest() {
        SharedConfiger.saveString(RuntimeEnvironment.getApplication(), "loginURL", "http://127.0.0.1:8080/");
        activity = Robolectric.buildActivity(Probe.class).setup().get();
        web = shadowOf(activity.webView);
        client = web.getWebViewClient();
    }

    @Test
    public void opensMainUrlAndRoutesLinksThroughSetUrl() {
        assertEquals("http://127.0.0.1:8080/HomeWork/HomewordPublish", web.getLastLoadedUrl());
        activity.extraHeaders.put("token", "t1");
        // An ordinary link returns false and ends up loaded with the added header.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1:8080/Other"));
        assertEquals("http://127.0.0.1:8080/Other", web.getLastLoadedUrl());
        assertEquals("t1", web.getLastAdditionalHttpHeaders().get("token"));
    }

    @Test
    public void bridgeMessagesAndTheFetchedQueueReachToChooseFunction() {
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "bridge://{\"handlerName\":\"scan\",\"data\":2}"));
        assertEquals("scan", activity.got.get("handlerName"));
        assertEquals(2, activity.got.get("data"));
        assertEquals("http://127.0.0.1:8080/HomeWork/HomewordPublish", web.getLastLoadedUrl());

        // The queue signal makes the activity ask the page for its queue. The reply comes
        // JSON-encoded, as evaluateJavascript delivers strings, and only the first message is
        // passed on.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
        assertEquals("WebViewJavascriptBridge._fetchQueue()", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"[{\\\"handlerName\\\":\\\"upload\\\"},{\\\"handlerName\\\":\\\"x\\\"}]\"");
        assertEquals("upload", activity.got.get("handlerName"));

        assertTrue(ToolBase.getMap("not json").isEmpty());
    }

    @Test
    public void nativeCallsAnswerTheirCallbackAndResponsesReachThePage() {
        activity.handleNative("pageFn", "p", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                received = value;
            }
        });
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:pageFn("));
        assertTrue(web.getLastLoadedUrl().contains("\\\"callback\\\":\\\"1\\\""));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "function://{\"callback\":\"1\",\"parameter\":\"done\"}"));
        assertEquals("done", received);

        activity.toJs("7", "success", "{\"a\":1}");
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:WebViewJavascriptBridge._handleMessageFromObjC("));
        assertTrue(web.getLastLoadedUrl().contains("\\\"responseId\\\":\\\"7\\\""));
        // This call reaches the page through evaluateJavascript.
        activity.toJsNormalHaveBack("pageFn", "r", null);
        assertTrue(web.getLastEvaluatedJavascript().startsWith("pageFn("));
    }
}
