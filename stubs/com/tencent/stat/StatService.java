/* Stand-in for Tencent MTA analytics, which no registry serves: it keeps what it is given and sends nothing. */
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class StatService {
    /** One kept event: its name and properties. */
    private static class Event {
        final String name;
        final Properties properties;

        Event(String name, Properties properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    private static Context context;
    private static Application lifecycleApplication;
    private static final List<Event> events = new ArrayList<>();

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
        lifecycleApplication = application;
    }

    public static synchronized void trackCustomKVEvent(Context ctx, String name, Properties properties) {
        events.add(new Event(name, properties));
    }
}
