/*
 * Checks the JavaScript bridge's path from page messages to Java handlers and back to the page.
 * setUp builds a WebView in a live activity and gives it a client whose default handler records
 * its data, then marks the page finished. The test feeds the page's message queue to the client
 * with pageQueue and reads the reply from the last JavaScript that the shadow WebView evaluated.
 */
package com.telvetix.sdk.lib.common.common.hybird;

import static com.telvetix.sdk.TestGame.pageQueue;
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

    /**
     * Every reply to the page is a call of this function with one quoted string argument.
     */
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

    /** The message that the bridge last handed to the page's _handleMessageFromJava. */
    private JSONObject lastMessageToPage() throws Exception {
        String js = shadow.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(PREFIX) && js.endsWith(");"));
        // Strips PREFIX and the closing ");", which leaves a JSON string literal; wrapping it as
        // {"m": ...} lets JSONObject unescape it, and the unescaped text is then parsed again as
        // the message object.
        String quoted = js.substring(PREFIX.length(), js.length() - 2);
        return new JSONObject((String) new JSONObject("{\"m\":" + quoted + "}").get("m"));
    }

    @Test
    public void pageMessagesReachTheirHandlersAndTheAnswerGoesBack() throws Exception {
        final List<Object> received = new ArrayList<>();
        client.registerHandler("web_bindMobile", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                received.add(data);
                callback.callback("success");
            }
        });

        // Three messages in one queue: a known handler with a callbackId, a name no handler has,
        // and no name at all with null data.
        pageQueue(webView, "[{\"handlerName\":\"web_bindMobile\",\"data\":{\"mobile\":\"13800000000\"},\"callbackId\":\"cb_1_1\"},"
                + "{\"handlerName\":\"web_noSuchHandler\",\"data\":\"hello\"},{\"data\":null}]");

        assertEquals(1, received.size());
        // Only the registered handler saw the first message, and its data arrives as a JSONObject.
        assertEquals("13800000000", ((JSONObject) received.get(0)).getString("mobile"));
        JSONObject reply = lastMessageToPage();
        // The reply carries the page's callbackId back as responseId, together with what the
        // handler passed to its callback.
        assertEquals("cb_1_1", reply.getString("responseId"));
        assertEquals("success", reply.getString("responseData"));
        // an unknown name, or none, reaches the default handler
        assertEquals(2, defaultData.size());
        assertEquals("hello", defaultData.get(0));
        // JSON null data reaches the default handler as Java null.
        assertNull(defaultData.get(1));
    }
}
