/*
 * Robolectric tests that drive the floating ball and its web panel as a player would after a
 * login. setUp fakes a Wi-Fi network and the state a login leaves: the game activity, the stored
 * config, a token and cleared page addresses. login() then starts PluginService through
 * GcAgentManager and creates it once an accelerometer exists. The helpers turn touches,
 * broadcasts, sensor readings and bridge messages into what the service's views receive, idling
 * the paused main looper so posted and delayed work runs. A window counts as shown only while the
 * game's window manager holds it and it is VISIBLE; tearDown destroys the service, then the game.
 */
package com.telvetix.sdk.app.dlproxy.bridge;

import static com.telvetix.sdk.TestGame.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.SDKParams;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.TestGame;
import com.telvetix.sdk.app.floatwindow.bottomview.RemovePersenter;
import com.telvetix.sdk.app.floatwindow.hidebox.DialogActivity;
import com.telvetix.sdk.app.floatwindow.manager.FloatWindowManager;
import com.telvetix.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.telvetix.sdk.app.floatwindow.personal.DisplayPersenter;
import com.telvetix.sdk.app.floatwindow.personal.PersonalView;
import com.telvetix.sdk.app.floatwindow.receiver.FloatWindowReceiver;
import com.telvetix.sdk.app.splash.activity.SplashActivity;
import com.telvetix.sdk.app.uitl.DownloadUtil;
import com.telvetix.sdk.app.webview.BaseWebView;
import com.telvetix.sdk.app.webview.WebViewActivity;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.database.AccountTypeDao;
import com.telvetix.sdk.lib.common.manager.GcAgentManager;
import com.telvetix.sdk.lib.common.model.UserBaseInfo;
import com.telvetix.sdk.lib.common.network.DomainUrl;
import com.telvetix.sdk.lib.fixFloatWindow.Util;

import app.telvetix.sdk.gclogiclibrary.R;
import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The floating ball and its panel after a login, driven as the player drives them. */
@RunWith(RobolectricTestRunner.class)
public class PluginServiceTest {

    /**
     * Kept so tests can pause and resume the game, and so tearDown can run the rest of its
     * lifecycle.
     */
    private ActivityController<Activity> gameController;
    private Activity game;
    /**
     * Null until login() builds it; tearDown only destroys a service that was built.
     */
    private ServiceController<PluginService> service;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // a Wi-Fi connection; Robolectric's own network has no type name, which PhoneUtils reads
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The factory call above takes no type name, so the private field is written directly.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // Installs the fake connection as the active network, so code that asks the connectivity
        // service gets the Wi-Fi info.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // the game's part, and what a login leaves behind
        gameController = TestGame.startGame();
        game = gameController.get();
        // Runs after startGame so the Config environment is stored as well as handed to GCManager;
        // both calls initialise AppCacheSharedPreferences first.
        TestGame.storeConfig();
        // The token a login leaves; the token-expiry test checks that it is emptied again.
        AppCacheSharedPreferences.putCacheString("GameCatToken", "token01");
        // UserInfoConfig is a singleton, so these four calls reset what an earlier test set; only
        // the advert test sets non-empty advert and activity addresses.
        UserInfoConfig.getInstance().setWebHomeUrl(null);
        UserInfoConfig.getInstance().setAdverUrl("");
        UserInfoConfig.getInstance().setActivityUrl("");
        UserInfoConfig.getInstance().setFloatShowMsg(null);
    }

    @After
    public void tearDown() {
        // Guards tests that never reached login().
        if (service != null) {
            service.destroy();
        }
        // The lifecycle is only driven down for a game that is not already destroyed.
        if (!game.isDestroyed()) {
            gameController.pause().stop().destroy();
        }
    }

    /** As GCSDK.login's listener does after a login. */
    private void login() {
        // Under Robolectric startService only records the intent; the next line takes it back so
        // the service is built from the intent GcAgentManager made.
        GcAgentManager.getInstance().startService(game);
        service = Robolectric.buildService(PluginService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The accelerometer is added before create(), so it already exists when the service
        // starts; flipThePhone later finds it with getDefaultSensor.
        shadowOf((SensorManager) service.get().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        service.create();
        // Runs the work that create() posted to the main looper, so the ball is in place before
        // the test starts.
        idle(0);
    }

    private static void idle(int millis) {
        // idleFor moves the looper's clock ahead by millis and runs every task due by then;
        // idle(0) runs only tasks already due, while 400 or 1000 let delayed animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MiaoPersenter ball() {
        // Read from the FloatWindowManager singleton on each call, so a test sees the current
        // presenter; after a token expiry this returns null.
        return FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class);
    }

    private PersonalView panel() {
        return FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView();
    }

    private List<View> windows() {
        // The views added to the game's window manager, read through its Robolectric shadow; a
        // removed window is no longer listed.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private boolean shows(View window) {
        // Being listed is not enough: pausing the game sets the ball GONE while it stays added.
        return windows().contains(window) && window.getVisibility() == View.VISIBLE;
    }

    /** One touch event on the ball; the frames between a finger's events pass. */
    private void touch(int action, float rawX, float rawY) {
        // Down and event times are both 0 and no offset is applied, so the event's raw coordinates
        // equal the given values.
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        ball().getView().dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched; it is not used again.
        event.recycle();
        // Idling after each event lets work posted between a finger's events run, as frames would
        // on a device.
        idle(0);
    }

    private void tapBall() {
        // The finger moves two pixels before lifting; the panel tests rely on this still counting
        // as a tap.
        touch(MotionEvent.ACTION_DOWN, 10, 100);
        touch(MotionEvent.ACTION_MOVE, 12, 102);
        touch(MotionEvent.ACTION_UP, 12, 102);
    }

    /** Drags the ball from where it is to the middle of the bottom, not yet released; gives the finger's place. */
    private float[] dragToTheDropArea() {
        // The finger goes down at 0,0, so the move's offset is the target itself: for a width of
        // 480 with the ball at x 0, to is {230, height}, putting the finger at the bottom edge
        // near the middle.
        float[] to = {Util.getScreenWidth(game) / 2 - ball().getX() - 10, Util.getScreenHeight(game)};
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        touch(MotionEvent.ACTION_MOVE, to[0], to[1]);
        return to;
    }

    private void flipThePhone() {
        SensorManager sensors = (SensorManager) service.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Gravity on the screen's face, then on its side, then on its back, then on its face
        // again: a full turn of the phone.
        for (float[] values : new float[][]{{0, 0, 9.8f}, {9.8f, 0, 0}, {0, 0, -9.8f}, {0, 0, 9.8f}}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).build());
        }
        // Lets what the sensor listeners posted run before the test checks the ball.
        idle(0);
    }

    /** The page's message reaches the bridge as a page sends it: the queue URL, then the queue. */
    private static void pageSends(BaseWebView page, String handler, String data) {
        // The bridge lives on the inner WebView, whose shadow holds the WebViewClient and the
        // evaluated JavaScript.
        TestGame.pageSends(find(page, WebView.class), handler, data);
        idle(0);
    }

    private static int pageType(Intent intent) {
        // The page type travels in the SDKParams extra "sdk_extra_data"; 0 is the default when it
        // is absent.
        return (int) ((SDKParams) intent.getSerializableExtra("sdk_extra_data")).get("pageType", 0);
    }

    @Test
    public void loginShowsTheAdvertThenTheActivityPageThenTheBall() {
        UserInfoConfig.getInstance().setAdverUrl("http://web.example/ad");
        UserInfoConfig.getInstance().setActivityUrl("http://web.example/activity");
        login();

        // The advert page is the first activity the login starts.
        Intent advert = shadowOf(game).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), advert.getComponent().getClassName());
        assertEquals(SplashActivity.PAGE_TYPE_ADVER, pageType(advert));
        // The activity page is only started once the advert's splash has run its whole lifecycle
        // and been destroyed.
        Robolectric.buildActivity(SplashActivity.class, advert).setup().pause().stop().destroy();
        idle(0);
        Intent activity = shadowOf(game).getNextStartedActivity();
        assertEquals(SplashActivity.PAGE_TYPE_ACTIVITY, pageType(activity));
        // While a splash page is still pending, the ball is not yet added to the window manager.
        assertFalse(windows().contains(ball().getView()));

        Robolectric.buildActivity(SplashActivity.class, activity).setup().pause().stop().destroy();
        idle(0);
        assertTrue(shows(ball().getView()));
    }

    @Test
    public void dragReleasedNearTheRightEdgeStaysOnScreenAndDocksThere() {
        login();
        View cat = ball().getView();
        int screenWidth = Util.getScreenWidth(game);

        touch(MotionEvent.ACTION_DOWN, 10, 100);
        // The finger ends 5 pixels from the right edge, closer than the ball's width, so the ball
        // must be held inside the screen.
        touch(MotionEvent.ACTION_MOVE, screenWidth - 5, 150);
        touch(MotionEvent.ACTION_UP, screenWidth - 5, 150);
        // Gives the docking animation time to finish before the position is read.
        idle(1000);

        // Held fully on screen: its left edge is the screen width less the cat's width.
        assertEquals(screenWidth - cat.getWidth(), ball().getX());
        // docked: half the cat past the edge
        assertEquals(-cat.getWidth() / 2, cat.getScrollX());
        // The drop bar shown during the drag is removed again after a release away from it.
        assertFalse(windows().contains(FloatWindowManager.getInstance().getPersenter(RemovePersenter.class).getView()));
    }

    @Test
    public void withANavigationBarTheBallDocksRightAtTheSamePlaceEachTime() {
        Display display = game.getWindowManager().getDefaultDisplay();
        // a navigation bar: the real screen is wider than the part the game gets
        shadowOf(display).setRealWidth(Util.getScreenWidth(game) + 126);
        login();
        int screenWidth = Util.getScreenWidth(game);
        touch(MotionEvent.ACTION_DOWN, 10, 100);
        touch(MotionEvent.ACTION_MOVE, screenWidth - 5, 150);
        touch(MotionEvent.ACTION_UP, screenWidth - 5, 150);
        idle(1000);
        // The place the first drag docked the ball at, checked again after each round below.
        int docked = ball().getX();

        // each time the panel that a broadcast opened closes, the ball docks again
        for (int i = 0; i < 2; i++) {
            // Opening a page by broadcast replaces the ball with the panel; the hide broadcast
            // closes it and the ball docks again.
            game.sendBroadcast(new Intent(FloatWindowReceiver.ACTION_OPEN_URL).putExtra("url", "http://web.example/gift"));
            idle(0);
            game.sendBroadcast(new Intent(FloatWindowReceiver.ACTION_HIDE));
            idle(1000);
            assertEquals(docked, ball().getX());
        }
    }

    @Test
    public void dropOnTheDropAreaHidesTheBallAndOpensTheHintUntilNoDisturb() {
        login();
        View cat = ball().getView();
        View dropBar = FloatWindowManager.getInstance().getPersenter(RemovePersenter.class).getView();

        // The finger is still down here, so the drop bar shows with its delete icon enabled.
        float[] finger = dragToTheDropArea();
        assertTrue(shows(dropBar));
        assertTrue(dropBar.findViewById(R.id.iv_del).isEnabled());
        // Releasing over the drop area removes both the ball and the drop bar.
        touch(MotionEvent.ACTION_UP, finger[0], finger[1]);
        idle(0);
        assertFalse(windows().contains(cat));
        assertFalse(windows().contains(dropBar));
        // The removal opens the hint dialog as a separate activity.
        Intent hint = shadowOf(game).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), hint.getComponent().getClassName());

        Activity dialog = Robolectric.buildActivity(DialogActivity.class, hint).setup().get();
        // Choosing no-disturb before continuing is why the second drop below starts no hint.
        dialog.findViewById(R.id.id_text_view_no_disturb).performClick();
        dialog.findViewById(R.id.tv_continue).performClick();
        assertTrue(dialog.isFinishing());

        // the hint's way back: flipping the phone shows the ball again
        flipThePhone();
        // Flipping the phone adds the same ball view back.
        assertTrue(shows(cat));
        finger = dragToTheDropArea();
        touch(MotionEvent.ACTION_UP, finger[0], finger[1]);
        idle(0);
        assertFalse(windows().contains(cat));
        // No activity was started, so the no-disturb choice was kept.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void gamePauseHidesTheBallAndResumeShowsIt() {
        login();
        View cat = ball().getView();
        gameController.pause();
        // Pausing only sets the ball GONE; resume makes it visible again.
        assertEquals(View.GONE, cat.getVisibility());
        gameController.resume();
        assertTrue(shows(cat));
    }

    @Test
    public void tapOpensThePanelOnTheWebHomeAndTappingOutsideOrBackClosesIt() {
        login();
        View cat = ball().getView();

        tapBall();
        assertTrue(shows(panel()));
        assertFalse(windows().contains(cat));
        // The web home address was cleared in setUp, so the panel loads whatever DomainUrl gives
        // by default.
        assertEquals(DomainUrl.getWebHomeUrl(), shadowOf(find(panel(), WebView.class)).getLastLoadedUrl());

        // the tap moved the finger two pixels: closed, the ball is back docked at the left edge it left
        panel().getChildAt(0).performClick();
        // One second lets the ball's return and docking animation finish.
        idle(1000);
        assertFalse(windows().contains(panel()));
        assertTrue(shows(cat));
        // Docked at the left: x is 0 and the cat is scrolled half its width, the opposite sign of
        // a right dock.
        assertEquals(0, ball().getX());
        assertEquals(cat.getWidth() / 2, cat.getScrollX());

        tapBall();
        // The back key is handled on its ACTION_UP; idling 400 ms lets the panel close.
        panel().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(400);
        assertFalse(windows().contains(panel()));
        assertTrue(shows(cat));
    }

    @Test
    public void floatWindowBroadcastsOpenThePanelOnTheirAddressAndCloseIt() {
        login();
        // The ACTION_OPEN_URL broadcast opens the panel straight on its "url" extra, with no tap
        // on the ball.
        game.sendBroadcast(new Intent(FloatWindowReceiver.ACTION_OPEN_URL).putExtra("url", "http://web.example/gift"));
        idle(0);
        assertTrue(shows(panel()));
        assertEquals("http://web.example/gift", shadowOf(find(panel(), WebView.class)).getLastLoadedUrl());

        game.sendBroadcast(new Intent(FloatWindowReceiver.ACTION_HIDE));
        idle(0);
        assertFalse(windows().contains(panel()));
        assertTrue(shows(ball().getView()));
    }

    @Test
    public void panelMessagesCopyMarkTheBallStoreTheMobileAndSyncTheAccount() throws Exception {
        // the saved-accounts table, as init creates it, holding the account that logged in
        TestGame.createAccountTable(game);
        // The account row that the bind and unbind messages below look up by its platform account.
        UserBaseInfo user = new UserBaseInfo();
        user.setPlatAccount("gc1001");
        AccountTypeDao.getInstance().saveAccountType(user, "token01", 1000L);
        login();
        tapBall();
        BaseWebView page = find(panel(), BaseWebView.class);
        WebView web = find(page, WebView.class);
        // The page's load is announced by hand, since the shadowed WebView only records the URL it
        // was given.
        shadowOf(web).getWebViewClient().onPageFinished(web, DomainUrl.getWebHomeUrl());

        // The data is raw JSON, so a string travels with its quotes.
        pageSends(page, "web_copyText", "\"GIFT-2024\"");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getText().toString());

        pageSends(page, "web_showRedPoint", "{\"show\":true}");
        // The red-point message shows the cat container on the ball.
        assertEquals(View.VISIBLE, ball().getView().findViewById(R.id.id_cat_container).getVisibility());

        pageSends(page, "web_bindMobile", "{\"mobile\":\"13800000000\",\"account\":\"gc1001\"}");
        // Binding writes the mobile both to the saved account row and to the cached phone number;
        // unbinding empties the row's mobile.
        assertEquals("13800000000", AccountTypeDao.getInstance().getAccountTypes().get(0).getMobile());
        assertEquals("13800000000", AppCacheSharedPreferences.getCacheString("GameCatPhoneNumber"));
        pageSends(page, "web_unbindMobile", "{\"account\":\"gc1001\"}");
        assertEquals("", AccountTypeDao.getInstance().getAccountTypes().get(0).getMobile());

        // The sync broadcast is local, so it goes through LocalBroadcastManager, and the panel
        // answers by evaluating JavaScript that calls app_accountUpdate.
        LocalBroadcastManager.getInstance(game).sendBroadcast(new Intent(PersonalView.SYNC_WEB_DATA));
        idle(0);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("app_accountUpdate"));
    }

    @Test
    public void panelMessagesOpenTheNewPageTheAppAndTheCashierAndClose() {
        login();
        tapBall();
        BaseWebView page = find(panel(), BaseWebView.class);

        pageSends(page, "web_openNewPage", "{\"url\":\"http://web.example/news\",\"vertical\":false}");
        Intent newPage = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), newPage.getComponent().getClassName());
        // The full-screen page is set up by hand from the recorded intent and must load the
        // address the message gave.
        Activity full = Robolectric.buildActivity(WebViewActivity.class, newPage).setup().get();
        BaseWebView fullPage = find(full.getWindow().getDecorView(), BaseWebView.class);
        assertEquals("http://web.example/news", shadowOf(find(fullPage, WebView.class)).getLastLoadedUrl());
        pageSends(fullPage, "web_closeWindow", "{}");
        assertTrue(full.isFinishing());

        pageSends(page, "web_openApp", "{\"url\":\"http://web.example/app\"}");
        // The started intent carries the view intent in EXTRA_INTENT; only its start is checked,
        // so the address may gain query parameters.
        Intent app = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertTrue(app.getDataString().startsWith("http://web.example/app"));

        pageSends(page, "web_closeWindow", "{}");
        // Closing from the page animates out; 400 ms lets the panel be removed and the ball
        // return.
        idle(400);
        assertFalse(windows().contains(panel()));
        assertTrue(shows(ball().getView()));

        tapBall();
        // A cat-point purchase opens the cashier by class name with the price and tag id, and
        // closes the panel.
        pageSends(page, "web_addCatPoint", "{\"catptTagPrice\":6,\"catptTagId\":\"tag6\"}");
        Intent cashier = shadowOf(game).getNextStartedActivity();
        assertEquals("com.telvetix.sdk.app.pay.activity.WebPayActivity", cashier.getComponent().getClassName());
        SDKParams params = (SDKParams) cashier.getSerializableExtra("sdk_extra_data");
        // The price arrives as the number 6 and is read back as a double.
        assertEquals(6.0, (double) params.get("price", 0d), 0);
        assertEquals("tag6", params.get("priceTagId", ""));
        assertFalse(windows().contains(panel()));
        assertTrue(shows(ball().getView()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures go through MediaStore's decoder
    public void panelMessagesSaveTheScreenshotAndTheDownloadedPicture() throws Exception {
        // A real PNG from the module's resources, so the picture can be decoded and saved.
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/game_cat_eye_open.png"));
        // The game server serves the picture at this path; the plug-in reaches it through the
        // proxy settings.
        TestGame.server().handle("/img/gift.png", r -> new GameServer.Page("image/png", png));
        login();
        tapBall();
        BaseWebView page = find(panel(), BaseWebView.class);
        // The folder the two saved pictures are counted in.
        File pictures = DownloadUtil.get().getIMGPath(game);
        // Robolectric's WebView measures nothing: once the panel is laid out, it gets its frame's size
        idle(100);
        // The WebView is stretched to its parent frame's size so the screenshot has something to
        // capture.
        View frame = (View) find(page, WebView.class).getParent();
        find(page, WebView.class).setRight(frame.getWidth());
        find(page, WebView.class).setBottom(frame.getHeight());

        pageSends(page, "web_screenshots", "{}");
        // The success toast, then exactly one new file in the pictures folder.
        assertEquals("截图成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pictures.listFiles().length);

        // without storage permission the page's first message asks for it
        pageSends(page, "web_downloadImage", "{\"url\":\"http://web.example/img/gift.png\"}");
        // Without storage permission the first download asks for it instead of saving anything.
        assertTrue(shadowOf(game).getLastRequestedPermission() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, the same message downloads and saves the picture.
        pageSends(page, "web_downloadImage", "{\"url\":\"http://web.example/img/gift.png\"}");
        // The download answers on OkHttp's threads, so the test waits for the success toast rather
        // than idling once.
        TestGame.await(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Stops the server and clears the proxy properties so later tests do not go through it.
        TestGame.stopServer();
        assertEquals(2, pictures.listFiles().length);
    }

    @Test
    public void tokenExpiredMessageLogsOutAndRemovesTheBall() {
        final List<String> calls = new ArrayList<>();
        // Records each game callback, so the count below shows how many reached the game.
        GCManager.getInstance().setInitListener(TestGame.listener(calls));
        login();
        tapBall();
        View cat = ball().getView();

        pageSends(find(panel(), BaseWebView.class), "web_tokenExpired", "{}");

        // Token expiry empties the cached token, removes the ball and drops its presenter.
        assertEquals("", AppCacheSharedPreferences.getCacheString("GameCatToken"));
        assertFalse(windows().contains(cat));
        assertNull(ball());
        // Exactly one game callback was made during the whole test.
        assertEquals(1, calls.size());
    }
}
