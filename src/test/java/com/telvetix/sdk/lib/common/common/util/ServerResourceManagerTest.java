/*
 * Checks ServerResourceManager's two-step image update against a local HTTP server.
 * preloadImageResource downloads the newly announced images in the background and sets the update
 * state. The next init copies the new URLs and version into the "old" keys that readers use and
 * clears the state. setUp stores version 1 as in use and version 2 as announced, and an error
 * response must not count as a download.
 */
package com.telvetix.sdk.lib.common.common.util;

import static com.telvetix.sdk.TestGame.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;
import com.talvadex.sdk.GCManager;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.lib.common.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ServerResourceManagerTest {

    private HttpServer server;
    /**
     * Counts requests outside /v2/, which get a 404, so a test can wait until the failing download
     * has been tried.
     */
    private final AtomicInteger missingRequests = new AtomicInteger();
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GCManager.getInstance().setActivity(activity);
        AppCacheSharedPreferences.init(activity);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG, so the downloaded body decodes as an image.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] image = png.toByteArray();
        // Port 0 lets the system choose a free port; base records the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Any path under /v2/ gets the PNG with status 200; every other path gets a short text
            // body with 404.
            boolean found = exchange.getRequestURI().getPath().startsWith("/v2/");
            if (!found) {
                missingRequests.incrementAndGet();
            }
            byte[] body = found ? image : "not found".getBytes();
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        // What ServiceControler stores: version 1 in use, version 2 newly announced.
        Config.saveOldResourceVersion("1");
        Config.saveOldBrandIcon(base + "/v1/icon.png");
        Config.saveResourceVersion("2");
    }

    @After
    public void tearDown() {
        // Stopped after each test, so every test has its own server and port.
        server.stop(0);
    }

    @Test
    public void downloadedNewImagesBecomeTheOnesInUseAtTheNextInit() throws Exception {
        final ServerResourceManager manager = ServerResourceManager.getInstance();
        Config.saveBrandIcon(base + "/v2/icon.png");
        Config.saveBrandHideIcon(base + "/v2/half.png");

        manager.preloadImageResource();
        // Waits until the background download has set the update state to true.
        await(Config::getResourceUpdateState);
        // Readers keep the images in use until the next start.
        assertEquals(base + "/v1/icon.png", Config.getOldBrandIcon());

        // init copies the preloaded URLs and version into the in-use keys and clears the update
        // state.
        manager.init(activity);
        assertEquals(base + "/v2/icon.png", Config.getOldBrandIcon());
        assertEquals(base + "/v2/half.png", Config.getOldBrandHideIcon());
        assertEquals("2", Config.getOldResourceVersion());
        assertFalse(Config.getResourceUpdateState());
        // The promoted icon URL must load as a bitmap.
        assertNotNull(manager.loadBitmaps(Config.getOldBrandIcon(), false));
    }

    @Test
    public void anErrorPageIsNoImageAndKeepsTheOldOnes() throws Exception {
        Config.saveBrandIcon(base + "/missing/icon.png");

        ServerResourceManager.getInstance().preloadImageResource();
        await(() -> missingRequests.get() >= 1);
        // The 404 may have been sent before the manager has handled it, so a short pause lets that
        // finish before the state is checked.
        Thread.sleep(300);

        assertFalse(Config.getResourceUpdateState());
        ServerResourceManager.getInstance().init(activity);
        assertEquals(base + "/v1/icon.png", Config.getOldBrandIcon());
    }
}
