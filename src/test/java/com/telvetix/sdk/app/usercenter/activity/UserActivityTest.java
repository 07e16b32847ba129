package com.telvetix.sdk.app.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.alibaba.fastjson.JSON;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.sdk.GCConfig;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.GameCatSDKListener;
import com.talvadex.sdk.ILoginListener;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.app.usercenter.fragment.AutoLoginDialogFragment;
import com.telvetix.sdk.app.usercenter.fragment.LoginFragment;
import com.telvetix.sdk.app.usercenter.fragment.ScreenshotFragment;
import com.telvetix.sdk.lib.common.common.callback.SDKLoginCallBackUtil;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.database.AccountTypeDao;
import com.telvetix.sdk.lib.common.database.UserCenterDatabaseConstant;
import com.telvetix.sdk.lib.common.model.User;
import com.telvetix.sdk.lib.common.network.GameCatApi;
import com.telvetix.sdk.lib.database.ApiTableClazzDeclare;
import com.telvetix.sdk.lib.database.DatabaseCache;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The login jobs, run as GCSDK.login runs them: a login listener registered, UserActivity started
 * through the host, against the game server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    private static final String GAME_ID = "1001";
    private static final String AES_KEY = "k3Y9pQ2wX7zL4mN8";
    private static GameServer server;

    private Activity game;
    // what GCSDK.login's listener hands on to the game: onLoginSuccess's argument
    private final ArrayList<String> loggedIn = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new GameServer();
            server.addGame(GAME_ID, AES_KEY);
            int port = server.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        AppCacheSharedPreferences.init(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GCManager.getInstance().setActivity(game);
        GCManager.getInstance().setGCConfig(new GCConfig(GAME_ID, 4, AES_KEY, "cp", "appKey"));
        com.telvetix.sdk.lib.common.common.config.Config.setEnvironment(GAME_ID, 4, AES_KEY, "cp", "appKey");
        // the saved-accounts table, as ServiceControler creates it
        DatabaseCache.getInstance().initContext(game);
        DatabaseCache.getInstance().declareColumnsClass(new ApiTableClazzDeclare() {
            @Override
            public ArrayList<Class<?>> getTableClazzDeclare() {
                ArrayList<Class<?>> tables = new ArrayList<Class<?>>();
                tables.add(UserCenterDatabaseConstant.UserInformationColumns.class);
                return tables;
            }
        });
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** What GCSDK.login does: one login listener, then UserActivity through the host. */
    private UserActivity login() {
        listenForLogin();
        DLPluginManager.getInstance().startPluginActivity(game,
                new DLIntent("app.telvetix.sdk.gclogiclibrary", UserActivity.class.getName()));
        return Robolectric.buildActivity(UserActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private void listenForLogin() {
        SDKLoginCallBackUtil.getInstance().clear();
        SDKLoginCallBackUtil.getInstance().addLisener(new ILoginListener() {
            @Override
            public void onSuccess(String data) {
                loggedIn.add(data);
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    private static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private static void type(FragmentActivity activity, int id, String text) {
        ((EditText) page(activity).getView().findViewById(id)).setText(text);
    }

    private static void click(FragmentActivity activity, int id) {
        page(activity).getView().findViewById(id).performClick();
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) page(activity).getView().findViewById(id)).getText().toString();
    }

    /** The account on the server, as the server gives it at a password login. */
    private static User serverUser(final String account, final String password) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        GameCatApi.normalLogin(account, password, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                reply[0] = jsonObject;
            }

            @Override
            public void onFail(String message) {
            }
        }, "test");
        await(() -> reply[0] != null);
        return JSON.parseObject(AESUtil.decryptAES(reply[0].getString("data"), AES_KEY), User.class);
    }

    private static User registered(final String account, final String password) throws Exception {
        final boolean[] done = new boolean[1];
        GameCatApi.crustomRegister("slide-token", account, password, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                done[0] = true;
            }

            @Override
            public void onFail(String message) {
            }
        }, "test");
        await(() -> done[0]);
        return serverUser(account, password);
    }

    private static String openId(String onLoginSuccess) throws Exception {
        return new JSONObject(onLoginSuccess).getString("openId");
    }

    private static SeekBar seekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar found = seekBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void accountRegisterPassesTheCaptchaShowsTheScreenshotPageThenLogsIn() throws Exception {
        final UserActivity activity = login();
        assertTrue(page(activity) instanceof LoginFragment);
        click(activity, R.id.id_rl_view_account_register);
        type(activity, R.id.id_edit_text_input_account, "newplayer1");
        type(activity, R.id.id_password_edit_phone_register, "secret1");
        click(activity, R.id.id_img_long_btn);

        // the account is free: the captcha's slider comes up; sliding it to the end passes
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && seekBar(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        Dialog captcha = ShadowDialog.getLatestDialog();
        SeekBar slider = seekBar(captcha.getWindow().getDecorView());
        slider.setProgress(slider.getMax());
        assertFalse(captcha.isShowing());

        await(() -> page(activity) instanceof ScreenshotFragment);
        assertTrue(text(activity, R.id.id_tv_account).endsWith("newplayer1"));
        assertTrue(text(activity, R.id.id_tv_pwd).endsWith("secret1"));
        assertTrue(loggedIn.isEmpty());

        click(activity, R.id.id_btn_cancel);
        await(() -> loggedIn.size() == 1);
        assertEquals(serverUser("newplayer1", "secret1").getOpenId(), openId(loggedIn.get(0)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quickRegisterShowsTheNewAccountThenLogsIn() throws Exception {
        listenForLogin();
        // the page that the one-key and phone login pages open: LoginActivity page 2
        DLIntent intent = new DLIntent("app.telvetix.sdk.gclogiclibrary", LoginActivity.class.getName());
        intent.putExtra("pageType", 2);
        DLPluginManager.getInstance().startPluginActivity(game, intent);
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        String password = text(activity, R.id.id_password_edit_phone_register);
        assertEquals(6, password.length());
        click(activity, R.id.id_img_long_btn);

        await(() -> page(activity) instanceof ScreenshotFragment);
        String account = text(activity, R.id.id_tv_account).replace(activity.getString(R.string.platform_account), "");
        assertTrue(text(activity, R.id.id_tv_pwd).endsWith(password));
        click(activity, R.id.id_btn_cancel);
        await(() -> loggedIn.size() == 1);
        assertEquals(serverUser(account, password).getOpenId(), openId(loggedIn.get(0)));
    }

    @Test
    public void nextLoginGoesInWithTheSavedToken() throws Exception {
        registered("tokenplayer", "secret2");
        UserActivity first = login();
        type(first, R.id.id_edit_text_input_phone, "tokenplayer");
        type(first, R.id.id_password_edit, "secret2");
        click(first, R.id.id_img_long_btn);
        await(() -> loggedIn.size() == 1);

        UserActivity next = login();
        assertTrue(page(next) instanceof AutoLoginDialogFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> loggedIn.size() == 2);
        assertEquals(openId(loggedIn.get(0)), openId(loggedIn.get(1)));
        assertTrue(next.isFinishing());
    }

    @Test
    public void refusedTokenShowsTheMessageAndGoesBackToLoginFragment() throws Exception {
        AppCacheSharedPreferences.putCacheString("GameCatToken", "no-such-token");
        final UserActivity activity = login();
        assertTrue(page(activity) instanceof AutoLoginDialogFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> page(activity) instanceof LoginFragment);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(Config.isLogin());
        assertTrue(loggedIn.isEmpty());
    }

    @Test
    public void switchAccountGoesBackToLoginFragment() throws Exception {
        User user = registered("switchplayer", "secret3");
        UserInfoConfig.saveLocalUserInformation(user);
        UserActivity activity = login();
        assertTrue(page(activity) instanceof AutoLoginDialogFragment);

        click(activity, R.id.id_layout_switch_account);
        assertTrue(page(activity) instanceof LoginFragment);
        assertFalse(Config.isLogin());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loggedIn.isEmpty());
    }

    @Test
    public void savedAccountChosenFromTheListWithItsPasswordLogsIn() throws Exception {
        User user = registered("listplayer", "secret4");
        AccountTypeDao.getInstance().saveAccountType(user.getUserBaseInfo(), user.getToken(), 1000L);
        UserActivity activity = login();
        click(activity, R.id.id_image_view_up_arrow);

        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.id_list_view_switch_account);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.id_layout_item).performClick();
        assertEquals("listplayer", text(activity, R.id.id_edit_text_input_phone));

        type(activity, R.id.id_password_edit, "secret4");
        click(activity, R.id.id_img_long_btn);
        await(() -> loggedIn.size() == 1);
        assertEquals(user.getOpenId(), openId(loggedIn.get(0)));
    }

    @Test
    public void emptyFieldIsAskedForAndWrongPasswordShowsTheServersMessage() throws Exception {
        registered("wrongplayer", "secret5");
        final UserActivity activity = login();
        click(activity, R.id.id_img_long_btn);
        assertEquals("请输入账号", text(activity, R.id.id_text_view_wrong_password));
        type(activity, R.id.id_edit_text_input_phone, "wrongplayer");
        click(activity, R.id.id_img_long_btn);
        assertEquals("请输入密码", text(activity, R.id.id_text_view_wrong_password));
        // nothing was sent: no waiting view came up
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));

        type(activity, R.id.id_password_edit, "not-the-password");
        click(activity, R.id.id_img_long_btn);
        await(() -> "密码错误".equals(text(activity, R.id.id_text_view_wrong_password)));
        assertTrue(page(activity) instanceof LoginFragment);
        assertFalse(activity.isFinishing());
        assertTrue(loggedIn.isEmpty());
    }
}
