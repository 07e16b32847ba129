/*
 * Checks that NetworkRequestsUtil reports failed requests through the listener's onFail. A non-2xx
 * reply from an unknown path must reach onFail on the main thread, and a body that is not JSON
 * must fail too. Each Reply records what reached it, and the test waits until either callback has
 * fired.
 */
package com.telvetix.sdk.lib.common.network;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.talvadex.sdk.GameCatSDKListener;
import com.telvetix.sdk.TestGame;
import com.telvetix.sdk.lib.common.common.network.DomainUrl;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GameCatApiTest {

    /** Records what reached the listener, and whether a failure came on the main thread. */
    static class Reply implements GameCatSDKListener {
        JSONObject json;
        String fail;
        boolean onMainThread;

        @Override
        public void onSuccess(JSONObject data) {
            json = data;
        }

        @Override
        public void onFail(String message) {
            fail = message;
            // Taken inside onFail, because the calling thread is known only at call time.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Before
    public void setUp() throws Exception {
        TestGame.server();
        TestGame.storeConfig();
    }

    @AfterClass
    public static void tearDown() {
        TestGame.stopServer();
    }

    @Test
    public void failedRequestGivesOnFail() throws Exception {
        // not 2xx
        Reply unknownPath = new Reply();
        NetworkRequestsUtil.getInstance().startNetworkRequests(DomainUrl.getGameCatSDKUrl() + "/sdk/none",
                new HashMap<String, String>(), new HashMap<String, String>(), unknownPath);
        // Waits for either callback, so a wrong success also ends the wait instead of timing out;
        // onMainThread then stays false and the check fails.
        TestGame.await(() -> unknownPath.fail != null || unknownPath.json != null);
        assertTrue(unknownPath.onMainThread);

        // a body that is not JSON
        Reply page = new Reply();
        NetworkRequestsUtil.getInstance().startNetworkRequests(DomainUrl.getGameCatSDKUrl() + "/web/index",
                new HashMap<String, String>(), new HashMap<String, String>(), page);
        TestGame.await(() -> page.fail != null || page.json != null);
        assertNotNull(page.fail);
    }
}
