/* The example game: the game's part and no more. It gives the host its activity, config and listener,
 * initialises the SDK and, once init has succeeded, asks for login. */
package game;

import android.app.Activity;
import android.os.Bundle;

import com.talvadex.sdk.GCConfig;
import com.talvadex.sdk.GCInitListener;
import com.talvadex.sdk.GCManager;
import com.telvetix.sdk.plugin.GCSDK;

public class GameActivity extends Activity {

    static final String GAME_ID = "1001";
    static final String AES_KEY = "0123456789abcdef";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GCConfig config = new GCConfig(GAME_ID, 4, AES_KEY, "cp01", "appkey01");
        // The activity, config and listener go to GCManager before GCSDK.init below, so whatever
        // init reports has a listener to reach.
        GCManager.getInstance().setActivity(this);
        GCManager.getInstance().setGCConfig(config);
        GCManager.getInstance().setInitListener(new GCInitListener() {
            @Override
            public void onInitSuccess() {
                print("onInitSuccess");
                // Login is asked for only here, after init has succeeded; GameActivity.this names
                // the activity, since a bare this would be the listener.
                GCSDK.login(GameActivity.this);
            }

            @Override
            public void onInitFail() {
                print("onInitFail");
            }

            @Override
            public void onLoginSuccess(String openId) {
                print("onLoginSuccess " + openId);
            }

            @Override
            public void onLoginFail(String message) {
                print("onLoginFail " + message);
            }

            @Override
            public void onLogout() {
                print("onLogout");
            }

            @Override
            public void onExit() {
                print("onExit");
            }
        });
        GCSDK.init(this, config);
    }

    static void print(String line) {
        // The "[game]" prefix sets these lines apart from RunExampleGame's "[run]" lines in the
        // same output.
        System.out.println("[game] " + line);
    }
}
