package com.telvetix.sdk.app.pay.fragment;

import static com.telvetix.sdk.TestGame.await;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;

import app.telvetix.sdk.gclogiclibrary.R;

import com.telvetix.sdk.TestGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SwiftPass test page: its button signs an order, posts it to the gateway and tells how that went. */
@RunWith(RobolectricTestRunner.class)
public class TestSwiftPassFragmetTest {

    @After
    public void tearDown() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        TestGame.stopServer();
    }

    @Test
    public void theButtonAsksTheGatewayForAPrepayIdAndTellsThatNoneCame() throws Exception {
        // nothing leaves this machine: the gateway's https address goes to the server stand-in, which opens no tunnel
        TestGame.server();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", System.getProperty("http.proxyPort"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TestSwiftPassFragmet()).commitNow();

        activity.findViewById(R.id.test_pay_wx).performClick();
        await(() -> "获取prepayid失败，原因网关无返回或返回无法解析".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
