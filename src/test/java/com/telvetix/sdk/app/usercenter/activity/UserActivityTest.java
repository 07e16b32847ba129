/*
 * Drives the SDK's login screens end to end under Robolectric, with UserActivity opened through
 * the plug-in manager the way GCSDK.login opens it. Each test fills and clicks views by id, then
 * waits on the loggedIn list that the login listener fills. setUp runs before every test and
 * brings up the server, starts the game, then stores the config and creates the account table, in
 * that order. The server is stopped only once, after the whole class, so any setting changed on it
 * must be put back by the test that changed it. Accounts are created through GameCatApi calls made
 * straight to the server, so a test decides what exists before the screens ask. Results are read
 * from loggedIn, the page fragment on show, toasts and the next started activity.
 */
package com.telvetix.sdk.app.usercenter.activity;

import static com.telvetix.sdk.TestGame.await;
import static com.telvetix.sdk.TestGame.click;
import static com.telvetix.sdk.TestGame.find;
import static com.telvetix.sdk.TestGame.openId;
import static com.telvetix.sdk.TestGame.page;
import static com.telvetix.sdk.TestGame.text;
import static com.telvetix.sdk.TestGame.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import app.telvetix.sdk.gclogiclibrary.R;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.TestGame;
import com.telvetix.sdk.app.uitl.DownloadUtil;
import com.telvetix.sdk.app.usercenter.fragment.AutoLoginDialogFragment;
import com.telvetix.sdk.app.usercenter.fragment.LoginFragment;
import com.telvetix.sdk.app.usercenter.fragment.ScreenshotFragment;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.database.AccountTypeDao;
import com.telvetix.sdk.lib.common.model.User;
import com.telvetix.sdk.lib.common.network.GameCatApi;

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

/**
 * The login jobs, run as GCSDK.login runs them: a login listener registered, UserActivity started
 * through the host, against the game server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    private Activity game;
    // what GCSDK.login's listener hands on to the game: onLoginSuccess's argument
    private final ArrayList<String> loggedIn = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // The server is stopped only in the @AfterClass tearDown, so what a test sets on it, such
        // as sliding validation, carries into later tests unless that test resets it in finally.
        TestGame.server();
        game = TestGame.startGame().get();
        TestGame.storeConfig();
        TestGame.createAccountTable(game);
    }

    @AfterClass
    public static void tearDown() {
        TestGame.stopServer();
    }

    /** What GCSDK.login does: one login listener, then UserActivity through the host. */
    private UserActivity login() {
        // Registered before UserActivity is built, so any login result from setup onward lands in
        // loggedIn.
        TestGame.listenForLogin(loggedIn);
        DLPluginManager.getInstance().startPluginActivity(game,
                new DLIntent("app.telvetix.sdk.gclogiclibrary", UserActivity.class.getName()));
        // startPluginActivity leaves a start request on the game's shadow; that intent is taken
        // back and driven through the full lifecycle with setup(), which gives a live
        // UserActivity.
        return Robolectric.buildActivity(UserActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** The account on the server, as the server gives it at a password login. */
    private static User serverUser(String account, String password) throws Exception {
        // Logs in with the password to get the server's User, whose openId is what the screens
        // must have reported to the game.
        return TestGame.user(l -> GameCatApi.normalLogin(account, password, l, "test"));
    }

    private static User registered(String account, String password) throws Exception {
        // Registers through the API with a fixed slide token, without any captcha on screen, then
        // logs in once to return the server's view of the new account.
        TestGame.data(l -> GameCatApi.crustomRegister("slide-token", account, password, l, "test"));
        return serverUser(account, password);
    }

    /** The slider of the captcha that came up, slid to the end: it passes. */
    private static void passCaptcha() throws Exception {
        // The captcha can appear only after a network round trip, so this waits for a showing
        // dialog that holds a SeekBar rather than for any dialog at all.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SeekBar.class) != null);
        Dialog captcha = ShadowDialog.getLatestDialog();
        SeekBar slider = find(captcha.getWindow().getDecorView(), SeekBar.class);
        // Moving the slider to its maximum passes the captcha; the dialog must already be closed
        // at the next line, which is checked at once without waiting.
        slider.setProgress(slider.getMax());
        assertFalse(captcha.isShowing());
    }

    /** A player without a mobile is shown the bind page (LoginActivity page 7) after the login. */
    private static void assertBindPageOpens() {
        // Reads the next started LoginActivity intent; the default of 0 makes a missing pageType
        // fail the check.
        assertEquals(7, TestGame.nextStarted(LoginActivity.class).getIntExtra("pageType", 0));
    }

    @Test
    public void accountRegisterPassesTheCaptchaSavesThePageAndLogsIn() throws Exception {
        final UserActivity activity = login();
        // With no saved token the login opens on LoginFragment, not on the auto-login page.
        assertTrue(page(activity) instanceof LoginFragment);
        click(activity, R.id.id_rl_view_account_register);
        type(activity, R.id.id_edit_text_input_account, "newplayer1");
        type(activity, R.id.id_password_edit_phone_register, "secret1");
        click(activity, R.id.id_img_long_btn);

        // the account is free: the captcha's slider comes up; sliding it to the end passes
        passCaptcha();
        // Success arrives asynchronously after the register call, so the test waits for exactly
        // one reported login.
        await(() -> loggedIn.size() == 1);
        // openId() reads the id out of the recorded listener argument; it must match the account
        // the server now holds for these credentials.
        assertEquals(serverUser("newplayer1", "secret1").getOpenId(), openId(loggedIn.get(0)));
        // An account register goes straight to finishing the activity, with no screenshot page in
        // between.
        assertFalse(page(activity) instanceof ScreenshotFragment);
        assertTrue(activity.isFinishing());
        // the register page, saved as a picture for the player
        String[] pictures = DownloadUtil.get().getIMGPath(activity).list();
        // Exactly one picture in the image folder, named gamecat_ followed by digits and .png,
        // shows one save for one registration.
        assertTrue(pictures.length == 1 && pictures[0].matches("gamecat_\\d+\\.png"));
        assertBindPageOpens();
    }

    /** From the login page's phone entry to its quick register page, once UserActivity has the server's hasSlidingValidation. */
    private LoginActivity quickRegisterPage(final boolean slidingValidation) throws Exception {
        UserActivity login = login();
        // The server's flag reaches UserInfoConfig only after UserActivity has started, and the
        // register path taken depends on it, so the test waits for the expected value first.
        await(() -> UserInfoConfig.getInstance().isHasSlidingValidation() == slidingValidation);
        click(login, R.id.id_rl_view_phone_register);
        // The phone register click starts LoginActivity, which is built from its start intent the
        // same way login() builds UserActivity.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        click(activity, R.id.id_rl_quick_login);
        // The quick register page fills in a generated password of six characters.
        assertEquals(6, text(activity, R.id.id_password_edit_phone_register).length());
        return activity;
    }

    @Test
    public void quickRegisterPassesTheCaptchaShowsTheNewAccountThenLogsIn() throws Exception {
        final LoginActivity activity = quickRegisterPage(false);
        // Read before submitting, because the screenshot page later shows this same password.
        String password = text(activity, R.id.id_password_edit_phone_register);
        click(activity, R.id.id_img_long_btn);

        // the server's hasSlidingValidation is false: the captcha comes first
        passCaptcha();
        await(() -> page(activity) instanceof ScreenshotFragment);
        // The account view carries the platform_account label in front of the name; removing it
        // leaves the generated account name.
        String account = text(activity, R.id.id_tv_account).replace(activity.getString(R.string.platform_account), "");
        assertTrue(text(activity, R.id.id_tv_pwd).endsWith(password));
        // The login is reported only once the screenshot page is dismissed.
        click(activity, R.id.id_btn_cancel);
        await(() -> loggedIn.size() == 1);
        assertEquals(serverUser(account, password).getOpenId(), openId(loggedIn.get(0)));
        assertBindPageOpens();
    }

    @Test
    public void quickRegisterRegistersAtOnceWhenTheServerHasSlidingValidation() throws Exception {
        // Server state outlives this test, so finally sets the flag back for the tests that expect
        // the captcha.
        TestGame.server().setSlidingValidation(true);
        try {
            final LoginActivity activity = quickRegisterPage(true);
            click(activity, R.id.id_img_long_btn);
            await(() -> page(activity) instanceof ScreenshotFragment);
            // No dialog was ever shown, so the registration went ahead without the captcha.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            TestGame.server().setSlidingValidation(false);
        }
    }

    @Test
    public void nextLoginGoesInWithTheSavedToken() throws Exception {
        // The account exists on the server before the first password login.
        registered("tokenplayer", "secret2");
        UserActivity first = login();
        type(first, R.id.id_edit_text_input_phone, "tokenplayer");
        type(first, R.id.id_password_edit, "secret2");
        click(first, R.id.id_img_long_btn);
        await(() -> loggedIn.size() == 1);

        // A second login in the same test, after the first one stored a token: this time it opens
        // on the auto-login page.
        UserActivity next = login();
        assertTrue(page(next) instanceof AutoLoginDialogFragment);
        // The auto-login page acts only after time passes on the main looper, so two seconds are
        // run before waiting for the second login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> loggedIn.size() == 2);
        assertEquals(openId(loggedIn.get(0)), openId(loggedIn.get(1)));
        assertTrue(next.isFinishing());
    }

    @Test
    public void refusedTokenShowsTheMessageAndGoesBackToLoginFragment() throws Exception {
        // A cached token the server does not know; because a token is cached, login() opens on the
        // auto-login page.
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
        // Saving the user locally makes the next login open on the auto-login page.
        UserInfoConfig.saveLocalUserInformation(user);
        UserActivity activity = login();
        assertTrue(page(activity) instanceof AutoLoginDialogFragment);

        click(activity, R.id.id_layout_switch_account);
        assertTrue(page(activity) instanceof LoginFragment);
        assertFalse(Config.isLogin());
        // Runs the looper past the auto-login delay, gives background work time to post back, then
        // runs what it posted; loggedIn stays empty only if switching cancelled the pending
        // auto-login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loggedIn.isEmpty());
    }

    @Test
    public void savedAccountChosenFromTheListWithItsPasswordLogsIn() throws Exception {
        User user = registered("listplayer", "secret4");
        // Stores the account in the local table so that the drop-down lists it.
        AccountTypeDao.getInstance().saveAccountType(user.getUserBaseInfo(), user.getToken(), 1000L);
        UserActivity activity = login();
        click(activity, R.id.id_image_view_up_arrow);

        // The up arrow opens a popup window, and its list is found through the application
        // shadow's latest popup.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.id_list_view_switch_account);
        // Builds row 0 straight from the adapter and clicks its item layout; that click must put
        // the saved account into the account field.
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
        // Clicked with both fields empty: the account check comes first and shows its prompt.
        click(activity, R.id.id_img_long_btn);
        assertEquals("请输入账号", text(activity, R.id.id_text_view_wrong_password));
        type(activity, R.id.id_edit_text_input_phone, "wrongplayer");
        click(activity, R.id.id_img_long_btn);
        assertEquals("请输入密码", text(activity, R.id.id_text_view_wrong_password));
        // nothing was sent: no waiting view came up
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));

        type(activity, R.id.id_password_edit, "not-the-password");
        click(activity, R.id.id_img_long_btn);
        // The server's error text shows in the same view after a round trip, and the activity
        // stays open on LoginFragment.
        await(() -> "密码错误".equals(text(activity, R.id.id_text_view_wrong_password)));
        assertTrue(page(activity) instanceof LoginFragment);
        assertFalse(activity.isFinishing());
        assertTrue(loggedIn.isEmpty());
    }
}
