package com.telvetix.sdk.app.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.alibaba.fastjson.JSON;
import com.talvadex.sdk.GCConfig;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.GameCatSDKListener;
import com.talvadex.sdk.ILoginListener;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.app.auth.AuthManager;
import com.telvetix.sdk.app.usercenter.fragment.AgreementFragment;
import com.telvetix.sdk.app.usercenter.fragment.BindPhoneFragment;
import com.telvetix.sdk.app.usercenter.fragment.LoginFragment;
import com.telvetix.sdk.app.usercenter.fragment.PhoneLoginFragment;
import com.telvetix.sdk.app.usercenter.fragment.QQLoginFragment;
import com.telvetix.sdk.lib.common.common.callback.SDKLoginCallBackUtil;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.hybird.WVJBWebViewClient;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.database.AccountTypeDao;
import com.telvetix.sdk.lib.common.database.UserCenterDatabaseConstant;
import com.telvetix.sdk.lib.common.model.User;
import com.telvetix.sdk.lib.common.network.DomainUrl;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LoginActivity's pages against the game server stand-in, started as the program starts them; SMS
 * codes are read from the server's console, as a tester would.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String GAME_ID = "1001";
    private static final String AES_KEY = "k3Y9pQ2wX7zL4mN8";
    private static GameServer server;
    private static PrintStream stdout;
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    private Activity game;
    private final ArrayList<String> loggedIn = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            stdout = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    stdout.write(b);
                    synchronized (console) {
                        console.write(b);
                    }
                }
            }, true));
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
        DatabaseCache.getInstance().initContext(game);
        DatabaseCache.getInstance().declareColumnsClass(new ApiTableClazzDeclare() {
            @Override
            public ArrayList<Class<?>> getTableClazzDeclare() {
                ArrayList<Class<?>> tables = new ArrayList<Class<?>>();
                tables.add(UserCenterDatabaseConstant.UserInformationColumns.class);
                return tables;
            }
        });
        // what GCSDK.login's listener hands on to the game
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

    @AfterClass
    public static void tearDown() {
        server.stop();
        System.setOut(stdout);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /** The last SMS code that the server printed for the mobile. */
    private static String smsCode(String mobile) {
        String text;
        synchronized (console) {
            text = console.toString();
        }
        Matcher matcher = Pattern.compile("SMS to " + mobile + " \\(type \\w+\\): code (\\d+)").matcher(text);
        String code = null;
        while (matcher.find()) {
            code = matcher.group(1);
        }
        return code;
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

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A message of the page, as the bridge takes it from the page's queue. */
    private static void pageSends(FragmentActivity activity, String handler, String data) {
        WVJBWebViewClient bridge = (WVJBWebViewClient) shadowOf(webView(page(activity).getView())).getWebViewClient();
        bridge.handleMessageQueue("[{\"handlerName\":\"" + handler + "\",\"data\":" + data + "}]");
    }

    /** The reply's data as a User. */
    private static User call(final java.util.function.Consumer<GameCatSDKListener> request) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        request.accept(new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                reply[0] = jsonObject;
            }

            @Override
            public void onFail(String message) {
            }
        });
        await(() -> reply[0] != null);
        assertEquals("000", reply[0].getString("code"));
        return JSON.parseObject(AESUtil.decryptAES(reply[0].getString("data"), AES_KEY), User.class);
    }

    private static String openId(String onLoginSuccess) throws Exception {
        return new JSONObject(onLoginSuccess).getString("openId");
    }

    /** From the login page's phone entry to LoginActivity's phone login page. */
    private LoginActivity phoneLoginPage() {
        UserActivity userActivity = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertTrue(page(userActivity) instanceof LoginFragment);
        click(userActivity, R.id.id_rl_view_phone_register);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(userActivity).getNextStartedActivity()).setup().get();
        assertTrue(page(activity) instanceof PhoneLoginFragment);
        return activity;
    }

    @Test
    public void phoneLoginWithTheSmsCodeLogsInANewNumber() throws Exception {
        final LoginActivity activity = phoneLoginPage();
        type(activity, R.id.id_edit_text_input_phone, "13800000001");
        click(activity, R.id.id_text_view_get_verification_phone_register);
        final TextView getCode = (TextView) page(activity).getView().findViewById(R.id.id_text_view_get_verification_phone_register);
        await(() -> smsCode("13800000001") != null && "60s".contentEquals(getCode.getText()));
        type(activity, R.id.id_edit_text_verification_code_phone_register, smsCode("13800000001"));
        // the 60-second countdown keeps "get code" locked while the code is typed
        assertFalse(getCode.isEnabled());
        click(activity, R.id.id_img_long_btn);
        await(() -> loggedIn.size() == 1);
        User user = call(l -> GameCatApi.getUserInfoByToken(l, "test"));
        assertEquals("13800000001", user.getUserBaseInfo().getMobile());
        assertEquals(user.getOpenId(), openId(loggedIn.get(0)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void malformedNumberAndWrongCodeAreRefused() throws Exception {
        final LoginActivity activity = phoneLoginPage();
        type(activity, R.id.id_edit_text_input_phone, "12345");
        click(activity, R.id.id_text_view_get_verification_phone_register);
        assertEquals(activity.getString(R.string.phone_num_format_err), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.id_edit_text_input_phone, "13800000002");
        click(activity, R.id.id_text_view_get_verification_phone_register);
        await(() -> smsCode("13800000002") != null);
        String wrong = smsCode("13800000002").equals("000000") ? "111111" : "000000";
        type(activity, R.id.id_edit_text_verification_code_phone_register, wrong);
        click(activity, R.id.id_img_long_btn);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(activity) instanceof PhoneLoginFragment);
        assertFalse(activity.isFinishing());
        assertFalse(Config.isLogin());
        assertTrue(loggedIn.isEmpty());
    }

    @Test
    public void qqPagesAccessTokenLogsInAReturningPlayer() throws Exception {
        // a QQ player who has played before and bound a phone
        User qq = call(l -> GameCatApi.toQQLogin(GAME_ID, "qq-access-token", l, "test"));
        UserInfoConfig.saveLocalUserInformation(qq);
        call(l -> GameCatApi.userMenu(l, "test"));
        call(l -> GameCatApi.getVerificationCode("4", "13800000003", l, "test"));
        call(l -> GameCatApi.forceBindMobile(smsCode("13800000003"), "13800000003", l, "test"));
        Config.removeToken();

        // the QQ entry is on (the "other" switch that init stores)
        AppCacheSharedPreferences.putCacheBoolean("GAME_CAT_QQ_LOGIN_SWITCH", true);
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        click(activity, R.id.id_rl_view_qq_login);
        assertTrue(page(activity) instanceof QQLoginFragment);
        assertEquals(DomainUrl.getQQLoginUrl(), shadowOf(webView(page(activity).getView())).getLastLoadedUrl());

        pageSends(activity, "web_accessToken", "{\"accessToken\":\"qq-access-token\"}");
        await(() -> loggedIn.size() == 1);
        assertEquals(qq.getOpenId(), openId(loggedIn.get(0)));
        assertTrue(Config.isLogin());
        assertEquals(1, AccountTypeDao.getInstance().getAccountTypes().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstQqLoginTellsTheGameAndOpensTheBindAndAgreementPages() throws Exception {
        AppCacheSharedPreferences.putCacheBoolean("GAME_CAT_QQ_LOGIN_SWITCH", true);
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        click(activity, R.id.id_rl_view_qq_login);

        pageSends(activity, "web_accessToken", "{\"accessToken\":\"new-qq-token\"}");
        await(() -> loggedIn.size() == 1);
        assertTrue(Config.isLogin());
        assertTrue(page(activity) instanceof AgreementFragment);
        assertTrue(Config.getAgreementState());
    }

    @Test
    public void bindPhonePageStoresTheMobileOnTheLoggedInAccount() throws Exception {
        User player = call(l -> GameCatApi.crustomRegister("slide-token", "bindplayer", "secret6", l, "test"));
        UserInfoConfig.saveLocalUserInformation(player);

        // no carrier one-key service here: the bind page (LoginActivity page 7) opens instead
        AuthManager.getInstance().showOneKeyBindUI(1);
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        assertTrue(page(activity) instanceof BindPhoneFragment);
        type(activity, R.id.id_edit_text_input_phone, "13800000004");
        click(activity, R.id.tv_check_code);
        await(() -> smsCode("13800000004") != null);
        type(activity, R.id.et_check_code, smsCode("13800000004"));
        click(activity, R.id.id_img_long_btn);
        await(activity::isFinishing);

        User bound = call(l -> GameCatApi.getUserInfoByToken(l, "test"));
        assertEquals(player.getOpenId(), bound.getOpenId());
        assertEquals("13800000004", bound.getUserBaseInfo().getMobile());
    }

    @Test
    public void agreementLinkOpensTheAgreementPageAndClosingItGoesBack() throws Exception {
        // the agreement address that init stores from the server's domains
        UserInfoConfig.getInstance().setWebAgreementUrl("http://sdk-dev.example/web/agreement");
        LoginActivity activity = phoneLoginPage();
        TextView line = (TextView) page(activity).getView().findViewById(R.id.id_tv_register);
        Spanned text = (Spanned) line.getText();
        int word = text.toString().indexOf("用户注册协议");
        ClickableSpan link = text.getSpans(word, word + 1, ClickableSpan.class)[0];
        assertEquals("《用户注册协议》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());

        link.onClick(line);
        assertTrue(page(activity) instanceof AgreementFragment);
        assertEquals("http://sdk-dev.example/web/agreement",
                shadowOf(webView(page(activity).getView())).getLastLoadedUrl());

        pageSends(activity, "web_closeWindow", "{}");
        assertTrue(page(activity) instanceof PhoneLoginFragment);
        assertFalse(activity.isFinishing());
    }
}
