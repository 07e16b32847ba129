/*
 * Runs LoginActivity and UserActivity under Robolectric against the test server started in setUp,
 * reaching each page the way a player would. setUp also redirects System.out, once per JVM, so
 * that printed text is copied into the console buffer, which smsCode scans for codes. Logins reach
 * the game through TestGame.listenForLogin, which fills loggedIn. Tests then compare its open id
 * with the account the server returns for the current token.
 */
package com.telvetix.sdk.app.usercenter.activity;

import static com.telvetix.sdk.TestGame.await;
import static com.telvetix.sdk.TestGame.click;
import static com.telvetix.sdk.TestGame.data;
import static com.telvetix.sdk.TestGame.find;
import static com.telvetix.sdk.TestGame.nextStarted;
import static com.telvetix.sdk.TestGame.openId;
import static com.telvetix.sdk.TestGame.page;
import static com.telvetix.sdk.TestGame.pageSends;
import static com.telvetix.sdk.TestGame.type;
import static com.telvetix.sdk.TestGame.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.talvadex.sdk.GCConfig;
import com.talvadex.sdk.GCManager;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.TestGame;
import com.telvetix.sdk.app.usercenter.fragment.AgreementFragment;
import com.telvetix.sdk.app.usercenter.fragment.BindPhoneFragment;
import com.telvetix.sdk.app.usercenter.fragment.LoginFragment;
import com.telvetix.sdk.app.usercenter.fragment.PhoneLoginFragment;
import com.telvetix.sdk.app.usercenter.fragment.QQLoginFragment;
import com.telvetix.sdk.lib.common.base.CircleProgressDialogFragment;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.database.AccountTypeDao;
import com.telvetix.sdk.lib.common.manager.GcAgentManager;
import com.telvetix.sdk.lib.common.model.User;
import com.telvetix.sdk.lib.common.network.DomainUrl;
import com.telvetix.sdk.lib.common.network.GameCatApi;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LoginActivity's pages against the game server stand-in, started as the program starts them; SMS
 * codes are read from the server's console, as a tester would.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The real System.out, saved the first time setUp runs. Being non-null also means the redirect
     * is already in place, so later setUps do not wrap the wrapper, which would copy every byte
     * into the console twice.
     */
    private static PrintStream stdout;
    /**
     * Collects everything printed during the whole class and is never cleared, which is why
     * smsCode takes the last match.
     */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    private Activity game;
    // what GCSDK.login's listener hands on to the game
    private final ArrayList<String> loggedIn = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        if (stdout == null) {
            stdout = System.out;
            // Each byte goes to the real output first, then into the buffer under its lock, since
            // text can be printed from another thread while smsCode reads. Autoflush is on.
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    stdout.write(b);
                    synchronized (console) {
                        console.write(b);
                    }
                }
            }, true));
        }
        TestGame.server();
        game = TestGame.startGame().get();
        TestGame.storeConfig();
        TestGame.createAccountTable(game);
        TestGame.listenForLogin(loggedIn);
    }

    /**
     * Restoring System.out undoes the redirect made in the first setUp.
     */
    @AfterClass
    public static void tearDown() {
        TestGame.stopServer();
        System.setOut(stdout);
    }

    /** The last SMS code that the server printed for the mobile. */
    private static String smsCode(String mobile) {
        String text;
        synchronized (console) {
            text = console.toString();
        }
        // Matches lines like "SMS to 13800000001 (type 1): code 123456". The loop keeps the last
        // match, so the newest code for a number wins. It returns null until one has been printed,
        // which the awaits rely on.
        Matcher matcher = Pattern.compile("SMS to " + mobile + " \\(type \\w+\\): code (\\d+)").matcher(text);
        String code = null;
        while (matcher.find()) {
            code = matcher.group(1);
        }
        return code;
    }

    /**
     * The first WebView in the view of the activity's current page.
     */
    private static WebView webView(FragmentActivity activity) {
        return find(page(activity).getView(), WebView.class);
    }

    /** From the login page's phone entry to LoginActivity's phone login page. */
    private LoginActivity phoneLoginPage() {
        // UserActivity opens on the account login page; its phone entry starts LoginActivity,
        // which is built from that recorded intent.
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
        // Waits both for the server to print the code and for the button to show "60s", the start
        // of the countdown.
        await(() -> smsCode("13800000001") != null && "60s".contentEquals(getCode.getText()));
        type(activity, R.id.id_edit_text_verification_code_phone_register, smsCode("13800000001"));
        // the 60-second countdown keeps "get code" locked while the code is typed
        assertFalse(getCode.isEnabled());
        click(activity, R.id.id_img_long_btn);
        await(() -> loggedIn.size() == 1);
        // The server's account for the current token must carry the new mobile and the open id the
        // game was given.
        User user = user(l -> GameCatApi.getUserInfoByToken(l, "test"));
        assertEquals("13800000001", user.getUserBaseInfo().getMobile());
        assertEquals(user.getOpenId(), openId(loggedIn.get(0)));
        assertTrue(activity.isFinishing());
        // the player has a mobile now: no bind page after the login
        assertNull(shadowOf(game).getNextStartedActivity());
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
        // Any code but the printed one is wrong: "000000", or "111111" if the server happened to
        // send "000000".
        String wrong = smsCode("13800000002").equals("000000") ? "111111" : "000000";
        type(activity, R.id.id_edit_text_verification_code_phone_register, wrong);
        click(activity, R.id.id_img_long_btn);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(activity) instanceof PhoneLoginFragment);
        assertFalse(activity.isFinishing());
        // A refused code leaves nobody logged in and tells the game nothing.
        assertFalse(Config.isLogin());
        assertTrue(loggedIn.isEmpty());
    }

    @Test
    public void phoneLoginThatCannotReachTheServerClosesItsWaitingView() throws Exception {
        final LoginActivity activity = phoneLoginPage();
        type(activity, R.id.id_edit_text_input_phone, "13800000005");
        type(activity, R.id.id_edit_text_verification_code_phone_register, "123456");
        // The server is stopped after the fields are filled, so the login request fails. The
        // button is disabled while the request runs, and no progress dialog fragment may remain
        // after the failure. The next test's setUp starts the server again.
        TestGame.stopServer();
        final View login = page(activity).getView().findViewById(R.id.id_img_long_btn);
        click(activity, R.id.id_img_long_btn);
        assertFalse(login.isEnabled());
        // the failure gives the button back
        await(login::isEnabled);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof CircleProgressDialogFragment);
        }
    }

    @Test
    public void qqPagesAccessTokenLogsInAReturningPlayer() throws Exception {
        // a QQ player who has played before and bound a phone
        User qq = user(l -> GameCatApi.toQQLogin(TestGame.GAME_ID, "qq-access-token", l, "test"));
        // The QQ account is created with the same access token the page sends later and saved as
        // the local user, so the menu, code and forced bind calls act on it. Removing the token
        // afterwards logs it out, so the QQ page's login is what logs it in again.
        UserInfoConfig.saveLocalUserInformation(qq);
        data(l -> GameCatApi.userMenu(l, "test"));
        data(l -> GameCatApi.getVerificationCode("4", "13800000003", l, "test"));
        data(l -> GameCatApi.forceBindMobile(smsCode("13800000003"), "13800000003", l, "test"));
        Config.removeToken();

        // the QQ entry is on (the "other" switch that init stores)
        AppCacheSharedPreferences.putCacheBoolean("GAME_CAT_QQ_LOGIN_SWITCH", true);
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        click(activity, R.id.id_rl_view_qq_login);
        assertTrue(page(activity) instanceof QQLoginFragment);
        // The QQ page loads the QQ login address.
        assertEquals(DomainUrl.getQQLoginUrl(), shadowOf(webView(activity)).getLastLoadedUrl());

        // web_accessToken carries the token the QQ page obtained; the SDK logs in with it.
        pageSends(webView(activity), "web_accessToken", "{\"accessToken\":\"qq-access-token\"}");
        await(() -> loggedIn.size() == 1);
        assertEquals(qq.getOpenId(), openId(loggedIn.get(0)));
        assertTrue(Config.isLogin());
        // AccountTypeDao's table was created in setUp; this login adds exactly one account type
        // record.
        assertEquals(1, AccountTypeDao.getInstance().getAccountTypes().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstQqLoginTellsTheGameAndOpensTheBindAndAgreementPages() throws Exception {
        AppCacheSharedPreferences.putCacheBoolean("GAME_CAT_QQ_LOGIN_SWITCH", true);
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        click(activity, R.id.id_rl_view_qq_login);

        // An unknown token makes a new QQ account. The game is told, the agreement page replaces
        // the QQ page, and the agreement state becomes true.
        pageSends(webView(activity), "web_accessToken", "{\"accessToken\":\"new-qq-token\"}");
        await(() -> loggedIn.size() == 1);
        assertTrue(Config.isLogin());
        assertTrue(page(activity) instanceof AgreementFragment);
        assertTrue(Config.getAgreementState());
    }

    @Test
    public void bindPhonePageStoresTheMobileOnTheLoggedInAccount() throws Exception {
        // Registering logs this account in; removing the token logs it out again, so the account
        // login page is what logs in.
        User player = user(l -> GameCatApi.crustomRegister("slide-token", "bindplayer", "secret6", l, "test"));
        Config.removeToken();
        UserActivity login = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The account login page takes the account name in the same field id that the phone pages
        // use for the number.
        type(login, R.id.id_edit_text_input_phone, "bindplayer");
        type(login, R.id.id_password_edit, "secret6");
        click(login, R.id.id_img_long_btn);
        await(() -> loggedIn.size() == 1);

        // the account has no mobile: after the login, with no carrier one-key service here, the bind page opens
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                TestGame.nextStarted(LoginActivity.class)).setup().get();
        assertTrue(page(activity) instanceof BindPhoneFragment);
        // turning the phone recreates the page's activity, which stays open
        ActivityController<LoginActivity> turning = Robolectric.buildActivity(LoginActivity.class, activity.getIntent()).setup();
        LoginActivity turned = turning.get();
        turning.recreate();
        assertFalse(turned.isFinishing());
        type(activity, R.id.id_edit_text_input_phone, "13800000004");
        click(activity, R.id.tv_check_code);
        await(() -> smsCode("13800000004") != null);
        type(activity, R.id.et_check_code, smsCode("13800000004"));
        click(activity, R.id.id_img_long_btn);
        // Binding finishes the page. The server then shows the same open id with the new mobile.
        await(activity::isFinishing);

        User bound = user(l -> GameCatApi.getUserInfoByToken(l, "test"));
        assertEquals(player.getOpenId(), bound.getOpenId());
        assertEquals("13800000004", bound.getUserBaseInfo().getMobile());
    }

    @Test
    public void withLoginType2BackFromPhoneLoginGoesToTheOneKeyLoginFallback() {
        // Login type 2 is set through a new GCConfig; startLoginActivity with page 0 opens the
        // phone login page.
        GCConfig config = new GCConfig(TestGame.GAME_ID, 4, TestGame.AES_KEY, "cp01", "appkey01");
        config.setLoginType(2);
        GCManager.getInstance().setGCConfig(config);
        GcAgentManager.getInstance().startLoginActivity(game, LoginActivity.class.getName(), 0, null);
        ActivityController<LoginActivity> phone = Robolectric.buildActivity(LoginActivity.class, nextStarted(LoginActivity.class)).setup();
        assertTrue(page(phone.get()) instanceof PhoneLoginFragment);

        click(phone.get(), R.id.id_img_back);
        phone.pause().stop().destroy();
        // no carrier one-key service here: showOneKeyLoginUI opens the phone login page again, not the account login
        assertEquals(0, nextStarted(LoginActivity.class).getIntExtra("pageType", -1));
    }

    @Test
    public void agreementLinkOpensTheAgreementPageAndClosingItGoesBack() throws Exception {
        // the agreement address that init stores from the server's domains
        UserInfoConfig.getInstance().setWebAgreementUrl("http://sdk-dev.example/web/agreement");
        LoginActivity activity = phoneLoginPage();
        TextView line = (TextView) page(activity).getView().findViewById(R.id.id_tv_register);
        Spanned text = (Spanned) line.getText();
        // The span covering the first character of the words is the link. Its full range must be
        // the bracketed title.
        int word = text.toString().indexOf("用户注册协议");
        ClickableSpan link = text.getSpans(word, word + 1, ClickableSpan.class)[0];
        assertEquals("《用户注册协议》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());

        link.onClick(line);
        assertTrue(page(activity) instanceof AgreementFragment);
        assertEquals("http://sdk-dev.example/web/agreement",
                shadowOf(webView(activity)).getLastLoadedUrl());

        // web_closeWindow from the agreement page returns to the phone login page and leaves the
        // activity open.
        pageSends(webView(activity), "web_closeWindow", "{}");
        assertTrue(page(activity) instanceof PhoneLoginFragment);
        assertFalse(activity.isFinishing());
    }
}
