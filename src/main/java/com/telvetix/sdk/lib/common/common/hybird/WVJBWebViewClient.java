/*
 * Carries messages between page scripts and Java. onPageFinished injects the bridge script and
 * releases any messages queued before it. shouldOverrideUrlLoading catches the page's signal URL
 * and pulls the page's queue. handleMessageQueue then routes each call to a named handler or to
 * the default one. Replies and Java-initiated calls both pass through queueMessage, which buffers
 * until the first page finishes and then evaluates script on the UI thread.
 */
package com.telvetix.sdk.lib.common.common.hybird;

import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页与 Java 之间的消息桥。
 * 页面加载完后注入 window.WebViewJavascriptBridge（registerHandler、callHandler、send）。
 * 页面发的消息先进队列，再让隐藏的 iframe 打开 wvjbscheme://__WVJB_QUEUE_MESSAGE__；
 * 这里拦下该地址，用 evaluateJavascript 取回队列（JSON 数组），交给 handleMessageQueue 分发。
 * 消息：{handlerName, data, callbackId} 是页面的调用，{responseId, responseData} 是 Java 的回复；
 * Java 发给页面的消息以 JSON 文本传给 WebViewJavascriptBridge._handleMessageFromJava。
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String TAG = "WVJBWebViewClient";
    private static final String SCHEME = "wvjbscheme://";
    private static final String QUEUE_HAS_MESSAGE = "__WVJB_QUEUE_MESSAGE__";

    /**
     * Injected after every page load, and it returns at once if the bridge already exists. Page
     * callbacks are keyed by ids of the form cb_ plus a counter and the time, and each is deleted
     * once it is answered. Handlers that the page registers get a no-op reply function, so calls
     * started from Java never receive an answer.
     */
    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var sendQueue=[],handlers={},callbacks={},uniqueId=1;"
            + "var iframe=document.createElement('iframe');iframe.style.display='none';"
            + "document.documentElement.appendChild(iframe);"
            + "function doSend(message,responseCallback){"
            + "if(responseCallback){var id='cb_'+(uniqueId++)+'_'+new Date().getTime();"
            + "callbacks[id]=responseCallback;message.callbackId=id;}"
            + "sendQueue.push(message);iframe.src='" + SCHEME + QUEUE_HAS_MESSAGE + "';}"
            + "function handleMessageFromJava(messageJSON){var message=JSON.parse(messageJSON);"
            + "if(message.responseId){var callback=callbacks[message.responseId];"
            + "if(callback){delete callbacks[message.responseId];callback(message.responseData);}return;}"
            + "var handler=handlers[message.handlerName]||window.WebViewJavascriptBridge._messageHandler;"
            + "if(handler){handler(message.data,function(){});}}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(messageHandler){window.WebViewJavascriptBridge._messageHandler=messageHandler;},"
            + "registerHandler:function(name,handler){handlers[name]=handler;},"
            + "callHandler:function(name,data,responseCallback){doSend({handlerName:name,data:data},responseCallback);},"
            + "send:function(data,responseCallback){doSend({data:data},responseCallback);},"
            + "_fetchQueue:function(){var queue=sendQueue;sendQueue=[];return queue;},"
            + "_handleMessageFromJava:handleMessageFromJava};"
            + "var readyEvent=document.createEvent('Events');readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "readyEvent.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(readyEvent);"
            + "})();";

    /**
     * data is null, a String, Number, Boolean, JSONObject or JSONArray. The callback reaches the
     * page only if the page sent a callback of its own.
     */
    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    protected WebView webView;
    private final WVJBHandler messageHandler;
    /**
     * Names match exactly, and registering the same name again replaces the earlier handler.
     */
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<>();
    // 桥脚本注入前要发给页面的消息，第一次注入后发出
    private List<JSONObject> startupMessageQueue = new ArrayList<>();

    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    /**
     * 调用页面用 registerHandler 注册的处理函数
     */
    public void callHandler(String handlerName) {
        try {
            JSONObject message = new JSONObject();
            // Only the name is sent, with no data and no callbackId, so whatever the page handler
            // answers goes nowhere.
            message.put("handlerName", handlerName);
            queueMessage(message);
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + handlerName, e);
        }
    }

    /**
     * 分发页面队列里的消息（evaluateJavascript 取回的 JSON 数组文本）
     */
    public void handleMessageQueue(String queueJson) {
        // evaluateJavascript reports an empty result as the text "null", which is treated like an
        // empty queue.
        if (queueJson == null || queueJson.equals("null") || queueJson.length() == 0) {
            return;
        }
        JSONArray messages;
        try {
            messages = new JSONArray(queueJson);
        } catch (JSONException e) {
            Log.e(TAG, "bad message queue: " + queueJson, e);
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            // Entries that are not objects are skipped, so one bad entry does not drop the rest.
            JSONObject message = messages.optJSONObject(i);
            if (message == null) {
                continue;
            }
            // Example: the page runs callHandler('x', d, fn), so the message carries callbackId
            // cb_1_…. When the handler calls back with r, the page gets {responseId: cb_1_…,
            // responseData: r}, which runs fn(r) once. Without fn there is no callbackId and the
            // callback does nothing.
            final String callbackId = message.isNull("callbackId") ? null : message.optString("callbackId");
            WVJBResponseCallback responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    if (callbackId == null) {
                        return;
                    }
                    try {
                        JSONObject response = new JSONObject();
                        response.put("responseId", callbackId);
                        // wrap converts maps, collections and arrays into JSON. If it returns
                        // null, put leaves the key out, and the page callback receives undefined.
                        response.put("responseData", JSONObject.wrap(data));
                        queueMessage(response);
                    } catch (JSONException e) {
                        Log.e(TAG, "response " + callbackId, e);
                    }
                }
            };
            // A missing or unregistered name falls back to the default handler. If there is no
            // default either, the message is dropped and the page callback never fires.
            WVJBHandler handler = message.isNull("handlerName") ? null
                    : messageHandlers.get(message.optString("handlerName"));
            if (handler == null) {
                handler = messageHandler;
            }
            if (handler != null) {
                handler.request(toJava(message.opt("data")), responseCallback);
            }
        }
    }

    private static Object toJava(Object value) {
        // Turns the JSON null marker into Java null, so handlers can test data with == null.
        return value == JSONObject.NULL ? null : value;
    }

    private void queueMessage(JSONObject message) {
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        // quote turns the JSON into a script string literal that the page side passes to
        // JSON.parse. For example, {"responseId":"cb_1_5"} becomes "{\"responseId\":\"cb_1_5\"}".
        final String script = "WebViewJavascriptBridge._handleMessageFromJava("
                + JSONObject.quote(message.toString()) + ");";
        // WebView must be used on the main thread, so calls from other threads are posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Must run before the flush below, because the queued messages call into the object this
        // script creates.
        view.evaluateJavascript(BRIDGE_SCRIPT, null);
        if (startupMessageQueue != null) {
            List<JSONObject> queue = startupMessageQueue;
            // Set to null before the loop, so messages queued from now on go out directly and
            // later page loads do not replay these.
            startupMessageQueue = null;
            for (JSONObject message : queue) {
                dispatchMessage(message);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(SCHEME)) {
            if (url.indexOf(QUEUE_HAS_MESSAGE) > 0) {
                view.evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        handleMessageQueue(value);
                    }
                });
            }
            // Every bridge URL is consumed, so the WebView never tries to navigate to it.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
