/*
 * Sends form POSTs through one shared OkHttpClient and hands each reply back on the main thread.
 * enqueue builds every call: non-null params become form fields, non-null headers are set, and the
 * catCookie map is joined into one Cookie header. Calls started with a requestKey in replace mode
 * are tracked in runningCalls, so a newer call cancels the older one. finished removes a key's
 * entry only when the call that owns it completes. Cancellation is checked before network
 * failures, parse failures and successes are delivered.
 */
package com.telvetix.sdk.lib.common.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvadex.sdk.GameCatSDKListener;
import com.telvetix.sdk.lib.common.common.config.Config;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs to the SDK server. Every request carries the session values of catCookie() as a
 * Cookie header; the reply's JSON ({code, message, data}) reaches the listener on the main thread,
 * and any failure (network, non-2xx, a body that is not JSON) reaches onFail there too.
 */
public class NetworkRequestsUtil {

    private static NetworkRequestsUtil instance;

    /**
     * One shared client, so all requests reuse its connection pool and dispatcher. The 15-second
     * limits apply to connecting and to each read, not to the whole call.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    // The request still running for each requestKey of startNetworkRequests.
    private final Map<String, Call> runningCalls = new HashMap<String, Call>();

    public static NetworkRequestsUtil getInstance() {
        if (instance == null) {
            synchronized (NetworkRequestsUtil.class) {
                if (instance == null) {
                    instance = new NetworkRequestsUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The session values the server and the SDK's web pages read: game id, token, openId and the
     * device id the server gave at init. Empty values are left out.
     */
    public static Map<String, String> catCookie() {
        // LinkedHashMap keeps insertion order, so the header always lists gameId, token, openId
        // and equid in that order, without the empty ones. For example, only gameId 7 and token t
        // gives "gameId=7; token=t".
        Map<String, String> cookie = new LinkedHashMap<String, String>();
        putIfNotEmpty(cookie, "gameId", Config.getGameId());
        putIfNotEmpty(cookie, "token", Config.getToken());
        putIfNotEmpty(cookie, "openId", Config.getOpenId());
        putIfNotEmpty(cookie, "equid", AppConfig.getEquid());
        return cookie;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so neither adds a key.
     */
    private static void putIfNotEmpty(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    public void startNetworkRequests(String url, Map<String, String> headers, Map<String, String> params,
                                     GameCatSDKListener listener) {
        // Without a key the call is never tracked and never cancelled by another request.
        enqueue(url, headers, params, listener, null, false);
    }

    /**
     * A newer request under the same requestKey replaces one still running: the older one is
     * cancelled and its listener hears nothing.
     */
    public void startNetworkRequests(String url, Map<String, String> headers, Map<String, String> params,
                                     GameCatSDKListener listener, String requestKey) {
        enqueue(url, headers, params, listener, requestKey, true);
    }

    /**
     * Tagged with requestKey but runs beside the caller's other requests.
     */
    public void startAsynchronousRequests(String url, Map<String, String> headers, Map<String, String> params,
                                          GameCatSDKListener listener, String requestKey) {
        // The call is tagged but never enters runningCalls and cancels nothing.
        enqueue(url, headers, params, listener, requestKey, false);
    }

    private void enqueue(String url, Map<String, String> headers, Map<String, String> params,
                         final GameCatSDKListener listener, final String requestKey, boolean replace) {
        // Entries with null values are dropped rather than sent as empty fields. The params and
        // headers maps themselves must not be null.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                body.add(param.getKey(), param.getValue());
            }
        }
        // The key becomes the OkHttp request tag, or no tag when it is null.
        Request.Builder request = new Request.Builder().url(url).post(body.build()).tag(requestKey);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                // header() replaces any earlier value with the same name.
                request.header(header.getKey(), header.getValue());
            }
        }
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> entry : catCookie().entrySet()) {
            // Pairs are joined with "; " and no separator comes before the first pair.
            cookie.append(cookie.length() == 0 ? "" : "; ").append(entry.getKey()).append('=').append(entry.getValue());
        }
        // Because header() overwrites, a caller's own Cookie header is replaced whenever catCookie
        // has any value.
        if (cookie.length() > 0) {
            request.header("Cookie", cookie.toString());
        }

        final Call call = client.newCall(request.build());
        // The new call is registered before it is enqueued, so a fast reply's finished finds this
        // entry to remove. Putting and cancelling share the lock with finished.
        if (replace && requestKey != null) {
            synchronized (runningCalls) {
                Call older = runningCalls.put(requestKey, call);
                if (older != null) {
                    older.cancel();
                }
            }
        }
        // OkHttp runs these callbacks on its own background thread, so every listener call is
        // posted to the main looper.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // The key entry is released first, whatever the outcome.
                finished(requestKey, c);
                // A cancel shows up here as an IOException. This check keeps a replaced request
                // from reporting a network error.
                if (!c.isCanceled()) {
                    deliverFail(listener, "网络连接失败，请检查网络");
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                finished(requestKey, c);
                try {
                    // A non-2xx reply reports its HTTP code; for example, a 502 reply gives
                    // 服务器异常(502).
                    if (!response.isSuccessful()) {
                        deliverFail(listener, "服务器异常(" + response.code() + ")");
                        return;
                    }
                    // The body is read and parsed on the background thread. A body that is not a
                    // JSON object throws and is reported as a format error.
                    final JSONObject json = new JSONObject(response.body().string());
                    // This is checked after the read, so a call cancelled while its body was
                    // downloading delivers nothing.
                    if (c.isCanceled()) {
                        return;
                    }
                    // onSuccess runs later on the UI thread with the already parsed JSON, after
                    // this callback has closed the response.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(json);
                        }
                    });
                } catch (Exception e) {
                    if (!c.isCanceled()) {
                        deliverFail(listener, "数据格式有误");
                    }
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return for a non-2xx code.
                    response.close();
                }
            }
        });
    }

    /**
     * The entry is removed only if it still points at this call. If a newer request has taken the
     * key, the newer entry stays.
     */
    private void finished(String requestKey, Call call) {
        if (requestKey == null) {
            return;
        }
        synchronized (runningCalls) {
            if (runningCalls.get(requestKey) == call) {
                runningCalls.remove(requestKey);
            }
        }
    }

    /**
     * onFail always runs on the main thread, and the listener must not be null.
     */
    private void deliverFail(final GameCatSDKListener listener, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(message);
            }
        });
    }
}
