/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.dynamicload;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** Here the plug-in's activities run as themselves, so that is the activity. */
public class DLBasePluginFragmentActivity extends FragmentActivity {
    protected FragmentActivity that = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
