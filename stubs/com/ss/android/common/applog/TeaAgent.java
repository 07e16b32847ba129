/* Stand-in for the Toutiao applog SDK, which no registry serves: it keeps what it is given and sends nothing. */
package com.ss.android.common.applog;

import java.util.ArrayList;
import java.util.List;

public class TeaAgent {
    private static TeaConfig config;
    private static String userUniqueId;
    private static final List<String[]> events = new ArrayList<>();

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    /** Keeps an event name with its one value. */
    public static synchronized void onEvent(String event, String value) {
        events.add(new String[]{event, value});
    }
}
