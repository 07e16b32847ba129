/*
 * Hosts the SDK's splash or web page. initData reads an SDKParams extra from the launching Intent,
 * and getFragment uses the fields it sets. Page type 1 shows a SplashFragment, types 2 and 3 show
 * an AdvertFragment loading the url, and any other type finishes the activity. For types 2 and 3
 * the matching stored URL is cleared, and the back key exits through GCSDK.
 */
package com.telvetix.sdk.app.splash.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.SDKParams;
import com.telvetix.sdk.app.splash.fragment.AdvertFragment;
import com.telvetix.sdk.app.splash.fragment.SplashFragment;
import com.telvetix.sdk.lib.common.base.BaseActivity;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.plugin.GCSDK;

public class SplashActivity extends BaseActivity {

    public static final int PAGE_TYPE_SPLASH=1;
    public static final int PAGE_TYPE_ADVER=2;
    public static final int PAGE_TYPE_ACTIVITY=3;

    private int type;
    private Fragment fragment;
    private String url;
    private int pageType;

    @Override
    public Fragment getFragment() {
        // For an unknown page type the activity finishes, and the fragment field keeps its
        // previous value (null on the first call), which is then returned.
        if (pageType==PAGE_TYPE_SPLASH) {
            fragment = SplashFragment.getInstance(type);
        }else if (pageType==PAGE_TYPE_ADVER || pageType==PAGE_TYPE_ACTIVITY){
            fragment = AdvertFragment.getInstance(url);
        }else {
            finish();
        }
        return fragment;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            SDKParams params = (SDKParams) intent.getSerializableExtra("sdk_extra_data");
            if (params != null) {
                // If the extra is missing, type stays 0, url stays null and pageType stays 0, so
                // getFragment finishes the activity.
                type = (int) params.get("type", 1);
                url = (String) params.get("url", "");
                // A params object without "pageType" gives 0, which makes getFragment finish the
                // activity.
                pageType = (int) params.get("pageType", 0);
                // Only the stored URL matching the page type is reset to the empty string; splash
                // pages leave both untouched.
                if (pageType==PAGE_TYPE_ADVER){
                    UserInfoConfig.getInstance().setAdverUrl("");
                }else if (pageType==PAGE_TYPE_ACTIVITY){
                    UserInfoConfig.getInstance().setActivityUrl("");
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean val=false;
        if (keyCode==KeyEvent.KEYCODE_BACK){
            // On advert and activity pages, back calls GCSDK.exit with GCManager's activity and
            // returns true, so the event is consumed and this page is not popped.
            if (pageType==PAGE_TYPE_ADVER || pageType==PAGE_TYPE_ACTIVITY){
                GCSDK.exit(GCManager.getInstance().getActivity());
                val=true;
            }else {
                val= super.onKeyDown(keyCode, event);
            }
        }else {
            val= super.onKeyDown(keyCode, event);
        }
        return val;
    }
}
