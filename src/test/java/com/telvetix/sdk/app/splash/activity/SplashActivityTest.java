package com.telvetix.sdk.app.splash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talvadex.sdk.SDKParams;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.app.splash.fragment.AdvertFragment;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Fragment open(int pageType, String url) {
        SDKParams params = new SDKParams();
        params.put("pageType", pageType);
        params.put("url", url);
        SplashActivity page = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("sdk_extra_data", params)).setup().get();
        return page.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void advertAndActivityPagesShowTheirUrlAndClearIt() {
        AppCacheSharedPreferences.init(RuntimeEnvironment.getApplication());
        UserInfoConfig.getInstance().setAdverUrl("http://web.example/ad");
        Fragment advert = open(SplashActivity.PAGE_TYPE_ADVER, "http://web.example/ad");
        assertTrue(advert instanceof AdvertFragment);
        assertEquals("http://web.example/ad", advert.getArguments().getString("url"));
        assertEquals("", UserInfoConfig.getInstance().getAdverUrl());

        UserInfoConfig.getInstance().setActivityUrl("http://web.example/activity");
        assertTrue(open(SplashActivity.PAGE_TYPE_ACTIVITY, "http://web.example/activity") instanceof AdvertFragment);
        assertEquals("", UserInfoConfig.getInstance().getActivityUrl());
    }
}
