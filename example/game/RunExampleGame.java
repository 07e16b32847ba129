/* Runs the example game under Robolectric, which stands for Android here, against the game server
 * stand-in started in this process; the plug-in reaches it through the JVM's proxy settings. Robolectric
 * only records the activities and the service that the plug-in starts: this builds each of them, closes
 * the pages that finish, plays the player who allows the permissions asked for, and prints which page is
 * open. Options: -Dbrand=none|own|cat (the server's brand info), -Dstarts=N (the game is started N times;
 * what one start stores, such as the brand info, applies from the next start on), -DsoVersion=VERSION (the
 * newest plug-in version the server holds; init downloads its file into the host's update folder). */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.talvadex.sdk.SoManager;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RunExampleGame {

    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer();
        server.addGame(GameActivity.GAME_ID, GameActivity.AES_KEY);
        server.setBrand(System.getProperty("brand", "none"));
        server.setSoVersion(System.getProperty("soVersion", ""));
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            for (int start = 1; start <= Integer.getInteger("starts", 1); start++) {
                print("start " + start + " of the game");
                ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
                settle();
                print("open now: " + (pages.isEmpty() ? "the game" : name(pages.get(pages.size() - 1).get())));
                if (System.getProperty("soVersion") != null) {
                    print("update folder: " + Arrays.toString(SoManager.getInstance().getUpdateSoFile().list()));
                }
                for (ActivityController<? extends Activity> page : pages) {
                    page.pause().stop().destroy();
                }
                pages.clear();
                game.pause().stop().destroy();
            }
        } finally {
            server.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Runs until nothing has happened for four seconds of the main looper's time. */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int quiet = 0; quiet < 40; quiet++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Robolectric hands out the latest start first; pages are built in the order they were started
            List<Intent> started = new ArrayList<>();
            for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
                started.add(0, intent);
            }
            for (Intent intent : started) {
                // a system page, such as the permission dialog, has no class of ours
                if (intent.getComponent() != null) {
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                    pages.add(Robolectric.buildActivity(cls, intent).setup());
                    print("page open: " + name(pages.get(pages.size() - 1).get()));
                    quiet = 0;
                }
            }
            Intent intent;
            while ((intent = app.getNextStartedService()) != null) {
                String className = intent.getComponent().getClassName();
                if (!services.containsKey(className)) {
                    services.put(className, Robolectric.buildService((Class<? extends Service>) Class.forName(className), intent).create());
                }
                services.get(className).startCommand(0, 1);
                print("service started: " + className.substring(className.lastIndexOf('.') + 1));
                quiet = 0;
            }
            while ((intent = app.getNextStoppedService()) != null) {
                ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
                if (service != null) {
                    service.destroy();
                    print("service stopped");
                }
            }
            for (ActivityController<? extends Activity> page : new ArrayList<>(pages)) {
                ShadowActivity.PermissionsRequest request = shadowOf(page.get()).getLastRequestedPermission();
                if (request != null && !page.get().isFinishing()) {
                    allow(app, page.get(), request);
                }
                if (page.get().isFinishing()) {
                    page.pause().stop().destroy();
                    pages.remove(page);
                    print("page closed: " + name(page.get()));
                    quiet = 0;
                }
            }
        }
    }

    /** The player allows what the page asks for. */
    private static void allow(ShadowApplication app, Activity page, ShadowActivity.PermissionsRequest request) {
        String[] permissions = request.requestedPermissions;
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        app.grantPermissions(permissions);
        print("the player allows " + Arrays.toString(permissions));
        page.onRequestPermissionsResult(request.requestCode, permissions, results);
    }

    private static String name(Activity page) {
        String name = page.getClass().getSimpleName();
        if (page instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
                name += " / " + fragment.getClass().getSimpleName();
            }
        }
        return name;
    }

    private static void print(String line) {
        System.out.println("[run] " + line);
    }
}
