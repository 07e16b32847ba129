/*
 * Calls the GCSDK entry points the way a game calls them and checks what comes out. setUp
 * registers a second game on the server, starts the game activity and installs an init listener
 * that records each callback into calls. Each test calls GCSDK, then checks calls, stored Config
 * values, the next started activity or service on the application shadow, or what the server
 * received. Server settings changed by a test are put back in finally blocks, since the server
 * serves the whole class and is stopped only in tearDown.
 */
package com.telvetix.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.talvadex.sdk.GCConfig;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.RoleParams;
import com.talvadex.sdk.SoManager;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.TestGame;
import com.telvetix.sdk.app.dlproxy.bridge.PluginService;
import com.telvetix.sdk.app.floatwindow.interf.Persenter;
import com.telvetix.sdk.app.floatwindow.manager.FloatWindowManager;
import com.telvetix.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.telvetix.sdk.app.logout.activity.LogoutActivity;
import com.telvetix.sdk.app.permission.SDKRequestPermissionActivity;
import com.telvetix.sdk.app.personal.interf.GCActivityResult;
import com.telvetix.sdk.app.personal.interf.GCActivityResultInterf;
import com.telvetix.sdk.app.splash.activity.SplashActivity;
import com.telvetix.sdk.app.usercenter.activity.UserActivity;
import com.telvetix.sdk.lib.common.common.config.AppInfoManager;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.model.User;
import com.telvetix.sdk.lib.common.network.GameCatApi;

import app.telvetix.sdk.gclogiclibrary.R;
import gameserver.GameServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** GCSDK's calls, made as the game makes them, against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GCSDKTest {

    private static final GCConfig CONFIG = TestGame.CONFIG;
    /**
     * Reassigned in each setUp; static so the server reference is kept across tests.
     */
    private static GameServer server;

    private final List<String> calls = new ArrayList<>();
    private ShadowApplication app;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = TestGame.server();
        // Registers game 1002 with its key, which setConfigStoresTheNewGameAndInitsAgain later
        // switches to.
        server.addGame("1002", "fedcba9876543210");
        app = shadowOf(RuntimeEnvironment.getApplication());
        // the game's part: its activity, config and listener
        game = TestGame.startGame().get();
        // Installed after startGame, so it is the listener init reports to.
        GCManager.getInstance().setInitListener(TestGame.listener(calls));
    }

    @AfterClass
    public static void tearDown() {
        TestGame.stopServer();
    }

    @Test
    public void initStoresServerInfoAsksPermissionsAndReportsSuccess() throws Exception {
        // Cleared first, so the wait below passes only once init has stored a fresh web home URL.
        UserInfoConfig.getInstance().setWebHomeUrl(null);
        final boolean[] switched = {false};
        LocalBroadcastManager.getInstance(game).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switched[0] = true;
            }
        }, new IntentFilter("GAME_CAT_SWITCH_ACTION"));

        GCSDK.init(game, CONFIG);

        // onInitSuccess is already recorded when init returns, before the server's answers are
        // awaited.
        assertEquals(Arrays.asList("onInitSuccess"), calls);
        assertEquals(4, Config.getEnvironment());
        Intent permissions = TestGame.nextStarted(SDKRequestPermissionActivity.class);
        // The permission page is started with four permissions in its extra.
        assertEquals(4, ((String[]) permissions.getSerializableExtra("sdk_extra_data")).length);
        // Server info arrives later, so the broadcast and the URL are awaited together.
        TestGame.await(() -> switched[0] && UserInfoConfig.getInstance().getWebHomeUrl() != null);
        assertTrue(UserInfoConfig.getInstance().getWebHomeUrl().endsWith("/web/index"));
        assertTrue(Config.getPhoneRegisterSwitch());
    }

    @Test
    public void brandBranch2OpensTheSplashPageBeforeSuccess() throws Exception {
        server.setBrand("cat");
        try {
            // the first start stores the brand info, the next one shows it
            GCSDK.init(game, CONFIG);
            // With brand "cat" on the server, the first init's stored answer makes the branch 2.
            TestGame.await(() -> Config.getGameCatBranch() == 2);
            // Cleared so the second init is seen on its own: with branch 2 it holds back success
            // until the splash page ends.
            calls.clear();
            GCSDK.init(game, CONFIG);
            assertTrue(calls.isEmpty());

            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                    TestGame.nextStarted(SplashActivity.class)).setup();
            ImageView image = (ImageView) splash.get().findViewById(R.id.id_img_splash);
            // createdFromResId shows which drawable the splash page set on its image.
            assertEquals(R.drawable.game_cat_start_white_vertical, shadowOf(image.getDrawable()).getCreatedFromResId());
            // 2500 ms of main-looper time lets the splash page finish itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            assertTrue(splash.get().isFinishing());
            // Completes the splash lifecycle before checking calls, so a report made while the
            // page ends is counted.
            splash.pause().stop().destroy();
            assertEquals(Arrays.asList("onInitSuccess"), calls);
        } finally {
            server.setBrand("none");
        }
    }

    @Test
    public void initDownloadsANewerPlugInIntoTheUpdateFolder() throws Exception {
        // Announces plug-in version 1.1, so init downloads it into the update folder.
        server.setSoVersion("1.1");
        try {
            GCSDK.init(game, CONFIG);
            // The test waits for the GAME_CAT_EXIT flag to turn true before looking for the file
            // in the update folder.
            TestGame.await(() -> AppCacheSharedPreferences.getCacheBoolean("GAME_CAT_EXIT", false));
            assertTrue(new File(SoManager.getInstance().getUpdateSoFile(), "plugin.so").isFile());
        } finally {
            server.setSoVersion("");
        }
    }

    @Test
    public void aStepThatThrowsGivesInitFail() {
        // A null config makes a step of init throw, and the only callback recorded is onInitFail.
        GCSDK.init(game, null);
        assertEquals(Arrays.asList("onInitFail"), calls);
    }

    @Test
    public void exitPageCancelsOrExits() {
        GCSDK.exit(game);
        // The same intent is built twice below, so that both buttons can be tried on a fresh page.
        Intent intent = TestGame.nextStarted(LogoutActivity.class);

        ActivityController<LogoutActivity> page = Robolectric.buildActivity(LogoutActivity.class, intent).setup();
        // Cancel closes the page without any callback.
        page.get().findViewById(R.id.id_rl_cancel_logout).performClick();
        assertTrue(page.get().isFinishing());
        assertTrue(calls.isEmpty());

        page = Robolectric.buildActivity(LogoutActivity.class, intent).setup();
        // Confirm finishes the page, stops PluginService and reports onExit.
        page.get().findViewById(R.id.btn_logout).performClick();
        assertTrue(page.get().isFinishing());
        assertEquals(PluginService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(Arrays.asList("onExit"), calls);
    }

    @Test
    public void loginTellsTheGameTheOpenIdAndStartsTheFloatService() throws Exception {
        TestGame.storeConfig();
        // The account is created on the server first, so that the password login below succeeds.
        User player = TestGame.user(l -> GameCatApi.crustomRegister("slide-token", "sdkplayer", "secret7", l, "test"));
        GCSDK.login(game);
        UserActivity page = Robolectric.buildActivity(UserActivity.class, TestGame.nextStarted(UserActivity.class)).setup().get();
        TestGame.type(page, R.id.id_edit_text_input_phone, "sdkplayer");
        TestGame.type(page, R.id.id_password_edit, "secret7");
        TestGame.click(page, R.id.id_img_long_btn);

        TestGame.await(() -> !calls.isEmpty());
        // The game receives the openId as a JSON string, and PluginService starts after it.
        assertEquals(Arrays.asList("onLoginSuccess {\"openId\":\"" + player.getOpenId() + "\"}"), calls);
        assertEquals(PluginService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void logoutClearsTokenAndFloatWindows() {
        // A stored token that logout must clear, which Config.isLogin then shows.
        AppCacheSharedPreferences.putCacheString("GameCatToken", "token01");
        final boolean[] dismissed = {false};
        // A dynamic proxy implements Persenter and notes any dismiss call; methods returning int
        // get 0 and others null, since a null returned for a primitive int would throw when
        // unboxed.
        Persenter ball = (Persenter) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Persenter.class}, (proxy, method, args) -> {
                    dismissed[0] |= method.getName().equals("dismiss");
                    return method.getReturnType() == int.class ? 0 : null;
                });
        // The raw Class cast lets the proxy be registered under MiaoPersenter's key.
        FloatWindowManager.getInstance().setPersenter((Class) MiaoPersenter.class, ball);

        GCSDK.logout();

        assertEquals(Arrays.asList("onLogout"), calls);
        assertFalse(Config.isLogin());
        assertTrue(dismissed[0]);
        // Logout removes the presenter as well as dismissing it.
        assertNull(FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class));
    }

    @Test
    public void synRoleInfoSendsTheRoleWithItsServerId() throws Exception {
        final Map<String, String> sent = new ConcurrentHashMap<>();
        server.handle("/sdk/role/synRoleInfo", r -> {
            for (String key : new String[]{"roleId", "roleName", "roleServer", "roleServerId", "roleCamp", "roleGrade"}) {
                // ConcurrentHashMap rejects null values, so the count reaches six only when all
                // six parameters are present.
                sent.put(key, r.param(key));
            }
            return null;
        });
        TestGame.storeConfig();
        // The last argument, "s1", must arrive as roleServerId and the first, "Hero", as roleName.
        GCSDK.synRoleInfo(new RoleParams("Hero", "S1", "blue", "10", "r1", "s1"));

        TestGame.await(() -> sent.size() == 6);
        assertEquals("s1", sent.get("roleServerId"));
        assertEquals("Hero", sent.get("roleName"));
    }

    @Test
    public void setConfigStoresTheNewGameAndInitsAgain() throws Exception {
        // Cleared so the later wait proves that a new init ran and that its answer was read.
        UserInfoConfig.getInstance().setWebHomeUrl(null);
        // Switches to game 1002, which setUp registered on the server with this same key.
        GCSDK.setConfig(new GCConfig("1002", 4, "fedcba9876543210", "cp02", "appkey02"));

        assertEquals("1002", Config.getGameId());
        assertEquals("fedcba9876543210", Config.getAESKey());
        // the server answers the new game with its key: the plug-in reads the answer with the new key
        TestGame.await(() -> UserInfoConfig.getInstance().getWebHomeUrl() != null);
    }

    @Test
    public void onDestroyAndRecycleResetLoginPageAndStopTheService() {
        // A live LogoutActivity shows which of the two calls also finishes open pages.
        ActivityController<LogoutActivity> page = Robolectric.buildActivity(LogoutActivity.class).setup();
        AppInfoManager.getInstance().setOpenUserLoginPage(true);
        // recycle resets the login-page flag and stops the service, but leaves the page open.
        GCSDK.recycle(game);
        assertFalse(AppInfoManager.getInstance().isOpenUserLoginPage());
        assertEquals(PluginService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertFalse(page.get().isFinishing());

        AppInfoManager.getInstance().setOpenUserLoginPage(true);
        // onDestroy does the same and also finishes the page.
        GCSDK.onDestroy(game);
        assertFalse(AppInfoManager.getInstance().isOpenUserLoginPage());
        assertEquals(PluginService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void onActivityResultReachesTheListeners() {
        final int[] got = {0};
        // The lambda keeps the request code it is handed.
        GCActivityResultInterf listener = (requestCode, resultCode, data) -> got[0] = requestCode;
        GCActivityResult.getInstance().addGCActivityResult(listener);
        GCSDK.onActivityResult(7, Activity.RESULT_OK, null);
        // Removed straight after the call, so the listener does not stay registered in
        // GCActivityResult for later tests.
        GCActivityResult.getInstance().destoryGCActivityResult(listener);
        assertEquals(7, got[0]);
    }
}
