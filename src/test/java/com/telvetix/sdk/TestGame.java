package com.telvetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.alibaba.fastjson.JSON;
import com.talvadex.sdk.GCConfig;
import com.talvadex.sdk.GCInitListener;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.GameCatSDKListener;
import com.talvadex.sdk.ILoginListener;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.lib.common.common.callback.SDKLoginCallBackUtil;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.database.UserCenterDatabaseConstant;
import com.telvetix.sdk.lib.common.model.User;
import com.telvetix.sdk.lib.database.DatabaseCache;

import gameserver.GameServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** What the tests share: the game server stand-in, the game's part, waiting for replies, the pages' views. */
public final class TestGame {

    public static final String GAME_ID = "1001";
    public static final String AES_KEY = "0123456789abcdef";
    public static final GCConfig CONFIG = new GCConfig(GAME_ID, 4, AES_KEY, "cp01", "appkey01");

    private static GameServer server;

    private TestGame() {
    }

    /** The server stand-in with the game, started at the first call; the plug-in reaches it through the proxy settings. */
    public static GameServer server() throws IOException {
        if (server == null) {
            server = new GameServer();
            server.addGame(GAME_ID, AES_KEY);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        }
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The game's part: its activity and config given to the host. */
    public static ActivityController<Activity> startGame() {
        AppCacheSharedPreferences.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        GCManager.getInstance().setActivity(game.get());
        GCManager.getInstance().setGCConfig(CONFIG);
        return game;
    }

    /** The config as GCSDK.init stores it. */
    public static void storeConfig() {
        AppCacheSharedPreferences.init(RuntimeEnvironment.getApplication());
        Config.setEnvironment(GAME_ID, 4, AES_KEY, "cp01", "appkey01");
    }

    /** The saved-accounts table, as ServiceControler creates it. */
    public static void createAccountTable(Activity activity) throws Exception {
        DatabaseCache.getInstance().initContext(activity);
        DatabaseCache.getInstance().declareColumnsClass(() ->
                new ArrayList<Class<?>>(Collections.singletonList(UserCenterDatabaseConstant.UserInformationColumns.class)));
    }

    /** A game listener that writes down the name of each callback, and onLoginSuccess's argument. */
    public static GCInitListener listener(final List<String> calls) {
        return new GCInitListener() {
            public void onInitSuccess() { calls.add("onInitSuccess"); }
            public void onInitFail() { calls.add("onInitFail"); }
            public void onLoginSuccess(String openId) { calls.add("onLoginSuccess " + openId); }
            public void onLoginFail(String message) { calls.add("onLoginFail"); }
            public void onLogout() { calls.add("onLogout"); }
            public void onExit() { calls.add("onExit"); }
        };
    }

    /** GCSDK.login's one login listener; what it hands on to the game (onLoginSuccess's argument) goes to loggedIn. */
    public static void listenForLogin(final List<String> loggedIn) {
        SDKLoginCallBackUtil.getInstance().clear();
        SDKLoginCallBackUtil.getInstance().addLisener(new ILoginListener() {
            public void onSuccess(String data) { loggedIn.add(data); }
            public void onFail(String message) { }
        });
    }

    public static String openId(String onLoginSuccess) throws Exception {
        return new JSONObject(onLoginSuccess).getString("openId");
    }

    /** Waits for the replies on OkHttp's threads, idling the main looper, until done. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /** A GameCatApi call's decrypted data. */
    public static String data(Consumer<GameCatSDKListener> call) throws Exception {
        final JSONObject[] reply = {null};
        call.accept(new GameCatSDKListener() {
            public void onSuccess(JSONObject json) { reply[0] = json; }
            public void onFail(String message) { }
        });
        await(() -> reply[0] != null);
        assertEquals("000", reply[0].getString("code"));
        return AESUtil.decryptAES(reply[0].getString("data"), AES_KEY);
    }

    /** A GameCatApi call's data as a User. */
    public static User user(Consumer<GameCatSDKListener> call) throws Exception {
        return JSON.parseObject(data(call), User.class);
    }

    /** The next started activity of the class; those started before it are passed over. */
    public static Intent nextStarted(Class<?> page) {
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); intent != null;
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (intent.getComponent().getClassName().equals(page.getName())) {
                return intent;
            }
        }
        throw new AssertionError(page.getSimpleName() + " was not started");
    }

    /** The page that the activity shows in R.id.fragment. */
    public static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    public static void type(FragmentActivity activity, int id, String text) {
        ((EditText) page(activity).getView().findViewById(id)).setText(text);
    }

    public static void click(FragmentActivity activity, int id) {
        page(activity).getView().findViewById(id).performClick();
    }

    public static String text(FragmentActivity activity, int id) {
        return ((TextView) page(activity).getView().findViewById(id)).getText().toString();
    }

    /** The views of the type under root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** The first view of the type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        List<T> found = views(root, type, new ArrayList<T>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** A page's bridge message to the handler. */
    public static void pageSends(WebView view, String handler, String data) {
        pageQueue(view, "[{\"handlerName\":\"" + handler + "\",\"data\":" + data + "}]");
    }

    /** A page's bridge messages: its iframe opens the queue address, the bridge fetches the queue. */
    public static void pageQueue(WebView view, String queueJson) {
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadowOf(view).getLastEvaluatedJavascript());
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue(queueJson);
    }
}
