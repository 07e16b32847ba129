/*
 * Drives GCSDK.recharge end to end under Robolectric. setUp starts the test server and a game
 * activity, initialises the SDK and saves a newly registered player as the logged-in user.
 * recharge() then fires the SDK call and builds the WebPayActivity it asked to start. The
 * cashier's first WebView is the web pay page: pagePays imitates that page's script by creating an
 * order on the server and sending web_toPay through the page. nativeCashier instead opens the
 * native confirm page in the same activity. Every outcome lands in the shared heard list, and most
 * tests assert it ends with exactly one entry, even after the cashier is destroyed.
 */
package com.telvetix.sdk.app.pay.activity;

import static com.telvetix.sdk.TestGame.await;
import static com.telvetix.sdk.TestGame.data;
import static com.telvetix.sdk.TestGame.nextStarted;
import static com.telvetix.sdk.TestGame.pageSends;
import static com.telvetix.sdk.TestGame.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.GameCatSDKListener;
import com.talvadex.sdk.PayParams;
import com.talvadex.sdk.SDKParams;
import com.telvetix.sdk.TestGame;
import com.telvetix.sdk.app.pay.fragment.ConfirmPayFragment;
import com.telvetix.sdk.app.pay.fragment.WaitingFragment;
import com.telvetix.sdk.app.pay.interf.GameCatPayInterf;
import com.telvetix.sdk.app.pay.model.ExterPayInfo;
import com.telvetix.sdk.lib.common.common.callback.SDKPayCallBackUtil;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.manager.GcAgentManager;
import com.telvetix.sdk.lib.common.model.User;
import com.telvetix.sdk.lib.common.network.GameCatApi;
import com.telvetix.sdk.plugin.GCSDK;

import app.telvetix.sdk.gclogiclibrary.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import tw.com.mycard.paymentsdk.MyCardPayActivity;
import tw.com.mycard.paymentsdk.baseLib.Config;

/** GCSDK.recharge's web cashier, the native cashier in the same activity, their pay ways and what the game hears,
 * against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebPayActivityTest {

    /**
     * Each callback the game receives, stored as "onSuccess <json>" or "onFail <message>" in
     * arrival order. JUnit builds a new instance for every test, so entries never carry over from
     * one test to the next.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Kept so that gameEnds can take the game activity through pause, stop and destroy after each
     * test.
     */
    private ActivityController<Activity> gameController;
    private Activity game;

    /**
     * The order matters: the server has to be up before init calls it, and init has to have stored
     * the pay address before any recharge, because rechargeOpensThePayPageWithTheOrderParameters
     * checks that the page URL starts with that address.
     */
    @Before
    public void setUp() throws Exception {
        TestGame.server();
        gameController = TestGame.startGame();
        game = gameController.get();
        // Init's callbacks go into a list nobody reads; these tests only judge the recharge
        // callbacks.
        GCManager.getInstance().setInitListener(TestGame.listener(new ArrayList<String>()));
        // init gives the pay page's address; a new player registers and is logged in as the register page leaves him
        GCSDK.init(game, TestGame.CONFIG);
        // Init answers asynchronously, so the test polls until the pay page address has been
        // stored.
        await(() -> UserInfoConfig.getInstance().getPayWebUrl() != null);
        // The name suffix is nanoTime modulo 1000000, at most six digits, so each test registers a
        // new account. The register call's data is parsed as a User and saved locally, so the
        // player who recharges is logged in.
        UserInfoConfig.saveLocalUserInformation(JSON.parseObject(data(listener -> GameCatApi.crustomRegister("slide01",
                "buyer" + System.nanoTime() % 1000000, "secret01", listener, "AccountRegisterFragment")), User.class));
    }

    /** The game ends, and with it what init tied to its activity. */
    @After
    public void gameEnds() {
        // setUp starts a new game for every test, so each game is torn down here rather than once
        // per class.
        gameController.pause().stop().destroy();
    }

    @AfterClass
    public static void tearDown() {
        // TestGame.server() runs before every test, but the server is stopped only once, after the
        // last test.
        TestGame.stopServer();
    }

    /** The game's recharge, and the cashier that it opens. */
    private ActivityController<WebPayActivity> recharge() {
        // Amount 6, description "60 钻石", codeNo "code01", the notify address, the extra "ext01",
        // role id "role01", role name, server name and server id "s01".
        // rechargeOpensThePayPageWithTheOrderParameters finds amount, description, codeNo, roleId
        // and roleServerId again as query parameters.
        GCSDK.recharge(game, new PayParams(6, "60 钻石", "code01", "http://game.example/notify", "ext01",
                "role01", "剑士", "一区", "s01"), new GameCatSDKListener() {
            public void onSuccess(JSONObject json) { heard.add("onSuccess " + json); }
            public void onFail(String message) { heard.add("onFail " + message); }
        });
        // Robolectric only records the intent recharge started, so the test takes that intent and
        // builds the cashier from it; setup runs create, start and resume.
        return Robolectric.buildActivity(WebPayActivity.class, nextStarted(WebPayActivity.class)).setup();
    }

    /**
     * views gathers the WebViews under the decor view in order. Index 0 is the cashier page; index
     * 1 is the WeChat H5 page that the cashier adds after WeChat pay is chosen.
     */
    private static WebView webView(Activity activity, int index) {
        return views(activity.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>()).get(index);
    }

    /** What the cashier page does when a pay way is picked: it orders (payApiId 1 WeChat, 2 Alipay, 3 MyCard) and asks to pay. */
    private JSONObject pagePays(WebView cashier, int payType) throws Exception {
        // The pay type doubles as the order's pay way, e.g. 3 becomes "3". The order JSON is then
        // wrapped as {"payType":3,"data":{...}}, the message the page's script would send. The
        // tests use the returned metaData for MyCard's authCode and WeChat's mweburl.
        JSONObject order = new JSONObject(data(listener -> GameCatApi.creatOrder("cp01", "code01", 6, "60 钻石", "", "ext01", "",
                String.valueOf(payType), "role01", "剑士", "一区", listener)));
        pageSends(cashier, "web_toPay", "{\"payType\":" + payType + ",\"data\":" + order + "}");
        return order.getJSONObject("metaData");
    }

    /** The native cashier opened in the cashier activity: it fetches the pay ways, then the confirm page shows them. */
    private static ConfirmPayFragment nativeCashier(WebPayActivity cashier, ExterPayInfo order) throws Exception {
        // The listener tag comes from the cashier's own intent extras (empty if absent). Passing
        // it to WaitingFragment makes the native page report to the same recharge listener, which
        // is how heard gets its entries in the native tests.
        String tag = (String) ((SDKParams) cashier.getIntent().getSerializableExtra("sdk_extra_data")).get("listenerTag", "");
        FragmentManagerUtil.getInstance().openFragment(cashier, WaitingFragment.getInstance("请稍候", order, tag));
        // WaitingFragment loads the pay ways from the server asynchronously and only then is
        // replaced by the confirm page, so the test polls for that switch.
        await(() -> TestGame.page(cashier) instanceof ConfirmPayFragment);
        return (ConfirmPayFragment) TestGame.page(cashier);
    }

    /** The player picks the pay way of that title. */
    private static void pick(ConfirmPayFragment page, String title) {
        // The grid's items are compared to the title with equals, so each matching item is clicked
        // with a null view and position and id both i. If no title matches, nothing is clicked,
        // and the caller's later await is left to time out.
        GridView payWays = (GridView) page.getView().findViewById(R.id.id_grid_view_pay_way);
        for (int i = 0; i < payWays.getCount(); i++) {
            if (title.equals(payWays.getItemAtPosition(i))) {
                payWays.performItemClick(null, i, i);
            }
        }
    }

    /**
     * The player registered in setUp has no cat points, so the server refuses the cat point
     * payment with the balance toast. Closing the page and destroying the cashier afterwards must
     * not add a second onFail.
     */
    @Test
    public void nativeCashierPaysAGameOrderWithCatPointsWhichTheServerRefusesAndTheGameHearsOnFailOnce() throws Exception {
        ActivityController<WebPayActivity> controller = recharge();
        ConfirmPayFragment page = nativeCashier(controller.get(), new ExterPayInfo(6, "60 钻石", "code01",
                "http://game.example/notify", "ext01", "role01", "剑士", "一区"));

        pick(page, "猫点");
        await(() -> !heard.isEmpty());
        assertEquals("猫点余额不足", ShadowToast.getTextOfLatestToast());
        page.getView().findViewById(R.id.close).performClick();
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onFail {\"message\":\"支付失败\"}"), heard);
    }

    @Test
    public void nativeCashierSendsACatPointOrderToWeChatAndThePayResultPageAsksTheServer() throws Exception {
        WebPayActivity cashier = recharge().get();
        // This order is built from a price and a price tag rather than game parameters. Choosing
        // WeChat adds a second WebView for the H5 page, which the await waits for.
        pick(nativeCashier(cashier, new ExterPayInfo(6, "tag01")), "微信支付");
        await(() -> views(cashier.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>()).size() == 2);

        // the H5 page of the order hands over to the WeChat app, then the result page asks about that order
        WebView h5 = webView(cashier, 1);
        shadowOf(h5).getWebViewClient().shouldOverrideUrlLoading(h5, "weixin://wap/pay?orderId=1");
        Intent result = nextStarted(PayResultActivity.class);
        assertEquals(Uri.parse(shadowOf(h5).getLastLoadedUrl()).getQueryParameter("orderId"), result.getStringExtra("orderId"));
        Robolectric.buildActivity(PayResultActivity.class, result).setup().get().findViewById(R.id.tv_continue).performClick();
        await(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("onFail {\"message\":\"支付失败\"}"), heard);
    }

    /**
     * No payment is made here, so heard must still be empty after the page has loaded.
     */
    @Test
    public void rechargeOpensThePayPageWithTheOrderParameters() {
        WebView cashier = webView(recharge().get(), 0);

        Uri page = Uri.parse(shadowOf(cashier).getLastLoadedUrl());
        assertTrue(page.toString().startsWith(UserInfoConfig.getInstance().getPayWebUrl() + "?"));
        assertEquals("6", page.getQueryParameter("amount"));
        assertEquals("60 钻石", page.getQueryParameter("description"));
        assertEquals("code01", page.getQueryParameter("codeNo"));
        assertEquals("role01", page.getQueryParameter("roleId"));
        assertEquals("s01", page.getQueryParameter("roleServerId"));
        assertTrue(heard.isEmpty());
    }

    /**
     * Pay way 2 is Alipay. The server reports the order unpaid, the game hears one onFail, and
     * destroying the cashier adds nothing more.
     */
    @Test
    public void alipayGetsTheOrderAnswersUnpaidAndTheGameHearsOnFailOnce() throws Exception {
        ActivityController<WebPayActivity> controller = recharge();

        pagePays(webView(controller.get(), 0), 2);
        await(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("onFail {\"message\":\"支付失败\"}"), heard);

        controller.pause().stop().destroy();
        assertEquals(1, heard.size());
    }

    @Test
    public void myCardOpensItsPayPageWithTheAuthCodeAndItsUnpaidAnswerGivesOnFail() throws Exception {
        WebPayActivity cashier = recharge().get();

        JSONObject metaData = pagePays(webView(cashier, 0), 3);
        ShadowActivity.IntentForResult started = shadowOf(cashier).getNextStartedActivityForResult();
        assertEquals(MyCardPayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(metaData.getString("authCode"), started.intent.getStringExtra("authCode"));
        MyCardPayActivity myCard = Robolectric.buildActivity(MyCardPayActivity.class, started.intent).setup().get();
        shadowOf(cashier).receiveResult(started.intent, shadowOf(myCard).getResultCode(), shadowOf(myCard).getResultIntent());

        assertEquals(Arrays.asList("onFail {\"message\":\"支付失败\"}"), heard);
    }

    @Test
    public void paidMyCardGivesOnSuccessAndClosingAfterItNoFail() throws Exception {
        ActivityController<WebPayActivity> controller = recharge();
        pagePays(webView(controller.get(), 0), 3);
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();

        // the answer of a trade that MyCard took the money for
        shadowOf(controller.get()).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(Config.PaySDK_Result,
                "{\"returnCode\":1,\"payResult\":3,\"amount\":\"6\",\"facTradeSeq\":\"1001\",\"myCardTradeNO\":\"MC01\"}"));
        assertEquals(Arrays.asList("onSuccess {\"message\":\"支付成功\"}"), heard);

        controller.pause().stop().destroy();
        assertEquals(1, heard.size());
    }

    @Test
    public void weChatLoadsItsH5PageWithTheRefererAndWithoutWeChatTheGameHearsOnFail() throws Exception {
        WebPayActivity cashier = recharge().get();

        JSONObject metaData = pagePays(webView(cashier, 0), 1);
        WebView h5 = webView(cashier, 1);
        // The H5 page loads the order's mweburl with a Referer header attached.
        assertEquals(metaData.getString("mweburl"), shadowOf(h5).getLastLoadedUrl());
        assertEquals("https://sdk.example", shadowOf(h5).getLastAdditionalHttpHeaders().get("Referer"));

        // the H5 page hands over to the WeChat app, which is not installed here
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(h5).getWebViewClient().shouldOverrideUrlLoading(h5, "weixin://wap/pay?orderId=1");
        assertEquals(cashier.getString(R.string.no_wechat_app), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("onFail {\"message\":\"支付失败\"}"), heard);
    }

    @Test
    public void closingTheCashierGivesOnFailOnce() {
        ActivityController<WebPayActivity> controller = recharge();

        // web_closeWindow is the page asking to close: the cashier finishes, and the game hears
        // onFail exactly once, even after the destroy.
        pageSends(webView(controller.get(), 0), "web_closeWindow", "{}");
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("onFail {\"message\":\"支付失败\"}"), heard);
    }

    @Test
    public void catPointCashierOrdersByItsPriceAndItsPayWayAnswersUnpaid() throws Exception {
        // what PersonalView's web_addCatPoint opens
        SDKParams catPoint = new SDKParams();
        // The cat point cashier has no game listener. Results reach heard through the
        // GameCatPayInterf registered under "tag_cat", the listenerTag passed in these extras.
        catPoint.put("price", 6.0);
        catPoint.put("priceTagId", "tag6");
        catPoint.put("type", 1);
        catPoint.put("listenerTag", "tag_cat");
        SDKPayCallBackUtil.getInstance().addLisener(new GameCatPayInterf("tag_cat") {
            public void onSuccess(JSONObject json) { heard.add("onSuccess " + json); }
            public void onFail(String message) { heard.add("onFail " + message); }
        });
        GcAgentManager.getInstance().startPluginActivity(game, WebPayActivity.class.getName(), catPoint);
        WebView cashier = webView(Robolectric.buildActivity(WebPayActivity.class, nextStarted(WebPayActivity.class)).setup().get(), 0);

        // the page's script: it orders with its address's parameters, the pay way and the plug-in's cookies
        String page = shadowOf(cashier).getLastLoadedUrl();
        // The page address already carries the order parameters, so swapping the path to
        // creatOrder and adding payApiId=2 reproduces the script's order call. The Cookie header
        // is whatever the plug-in left in CookieManager for that address. Code "000" with
        // orderPrice 6.0 shows the order used the price from the extras.
        JSONObject reply = new JSONObject(new OkHttpClient().newCall(new Request.Builder()
                .url(page.replace("/web/pay?", "/web/pay/creatOrder?") + "&payApiId=2")
                .header("Cookie", CookieManager.getInstance().getCookie(page)).build()).execute().body().string());
        assertEquals("000", reply.getString("code"));
        assertEquals(6.0, reply.getJSONObject("data").getDouble("orderPrice"), 0);
        pageSends(cashier, "web_toPay", "{\"payType\":2,\"data\":" + reply.getJSONObject("data") + "}");
        await(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("onFail {\"message\":\"支付失败\"}"), heard);
    }
}
