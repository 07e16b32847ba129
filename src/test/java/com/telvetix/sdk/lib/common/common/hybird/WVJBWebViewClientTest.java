package com.telvetix.sdk.lib.common.common.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WVJBWebViewClientTest {

    private static final String PREFIX = "WebViewJavascriptBridge._handleMessageFromJava(";

    private WebView webView;
    private ShadowWebView shadow;
    private WVJBWebViewClient client;
    private final List<Object> defaultData = new ArrayList<>();

    @Before
    public void setUp() {
        webView = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        shadow = shadowOf(webView);
        client = new WVJBWebViewClient(webView, new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                defaultData.add(data);
            }
        });
        webView.setWebViewClient(client);
        client.onPageFinished(webView, "https://example.test/page");
    }

    /** The page's iframe opens the queue URL; the bridge fetches the queue and this is the page's answer. */
    private void pageSends(String queueJson) {
        assertTrue(client.shouldOverrideUrlLoading(webView, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadow.getLastEvaluatedJavascript());
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(queueJson);
    }

    /** The message that the bridge last handed to the page's _handleMessageFromJava. */
    private JSONObject lastMessageToPage() throws Exception {
        String js = shadow.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(PREFIX) && js.endsWith(");"));
        String quoted = js.substring(PREFIX.length(), js.length() - 2);
        return new JSONObject((String) new JSONObject("{\"m\":" + quoted + "}").get("m"));
    }

    @Test
    public void pageMessageReachesItsHandlerAsJSONObjectAndTheAnswerGoesBack() throws Exception {
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        final List<Object> received = new ArrayList<>();
        client.registerHandler("web_bindMobile", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                received.add(data);
                callback.callback("success");
            }
        });

        pageSends("[{\"handlerName\":\"web_bindMobile\",\"data\":{\"mobile\":\"13800000000\"},\"callbackId\":\"cb_1_1\"}]");

        assertEquals(1, received.size());
        assertEquals("13800000000", ((JSONObject) received.get(0)).getString("mobile"));
        JSONObject reply = lastMessageToPage();
        assertEquals("cb_1_1", reply.getString("responseId"));
        assertEquals("success", reply.getString("responseData"));
        assertTrue(defaultData.isEmpty());
    }

    @Test
    public void messageForAnUnknownNameReachesTheDefaultHandler() {
        pageSends("[{\"handlerName\":\"web_noSuchHandler\",\"data\":\"hello\"},{\"data\":null}]");

        assertEquals(2, defaultData.size());
        assertEquals("hello", defaultData.get(0));
        assertNull(defaultData.get(1));
    }

    @Test
    public void callHandlerBeforeTheScriptIsInjectedIsSentAfterItAndThePageAnswerReachesTheCallback() throws Exception {
        WebView view = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        webView = view;
        shadow = shadowOf(view);
        client = new WVJBWebViewClient(view, null);
        final List<Object> answers = new ArrayList<>();
        client.callHandler("app_accountUpdate", new JSONObject().put("account", "gc1001"),
                new WVJBWebViewClient.WVJBResponseCallback() {
                    @Override
                    public void callback(Object data) {
                        answers.add(data);
                    }
                });
        assertNull(shadow.getLastEvaluatedJavascript());

        client.onPageFinished(view, "https://example.test/page");
        JSONObject call = lastMessageToPage();
        assertEquals("app_accountUpdate", call.getString("handlerName"));
        assertEquals("gc1001", call.getJSONObject("data").getString("account"));

        pageSends("[{\"responseId\":\"" + call.getString("callbackId") + "\",\"responseData\":{\"ok\":true}}]");
        assertEquals(1, answers.size());
        assertTrue(((JSONObject) answers.get(0)).getBoolean("ok"));
    }
}
