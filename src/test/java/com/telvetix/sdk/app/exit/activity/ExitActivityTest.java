package com.telvetix.sdk.app.exit.activity;

import static org.junit.Assert.assertTrue;

import com.talvadex.utils.AppCacheSharedPreferences;

import app.telvetix.sdk.gclogiclibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void cancelClosesThePageAndConfirmExitsThePlugin() {
        AppCacheSharedPreferences.init(RuntimeEnvironment.getApplication());
        ExitActivity page = Robolectric.buildActivity(ExitActivity.class).setup().get();
        page.findViewById(R.id.id_rl_cancel_logout).performClick();
        assertTrue(page.isFinishing());

        ExitActivity other = Robolectric.buildActivity(ExitActivity.class).setup().get();
        page = Robolectric.buildActivity(ExitActivity.class).setup().get();
        page.findViewById(R.id.btn_logout).performClick();
        assertTrue(page.isFinishing());
        // AppExit closes the plug-in's other pages too
        assertTrue(other.isFinishing());
    }
}
