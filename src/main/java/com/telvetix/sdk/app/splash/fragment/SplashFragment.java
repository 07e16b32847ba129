/*
 * Shows a splash image and finishes the host activity 2500 ms after each resume. When destroyed,
 * it reports init success to GCManager's GCInitListener. For the cat brand, the type passed to
 * getInstance picks black or white built-in drawables, in a landscape or portrait version from the
 * configured orientation. Other brands load bitmaps through ServerResourceManager from paths held
 * in Config.
 */
package com.telvetix.sdk.app.splash.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.talvadex.sdk.GCInitListener;
import com.talvadex.sdk.GCManager;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.common.util.ServerResourceManager;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.model.GameCatSDKConstant;

public class SplashFragment extends BaseFragment {

    private static final String SPLASH_TYPE = "splashtype";

    private ImageView mSplash;

    private int type;

    public static SplashFragment getInstance(int type) {
        SplashFragment fragment = new SplashFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SPLASH_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives 0, which is treated as white because it differs from
            // SPLASH_BLACK.
            type = bundle.getInt(SPLASH_TYPE, 0);
        }
    }

    @Override
    public void init(View view) {
        mSplash = (ImageView) view.findViewById(R.id.id_img_splash);
        // Only the cat brand uses the packaged drawables; every other branch fetches its images
        // through ServerResourceManager.
        if (Config.getGameCatBranch() == Config.GAME_CAT_BRAND_CAT) {
            if (type == GameCatSDKConstant.SPLASH_BLACK) {
                if (isLand()) {
                    mSplash.setImageResource(R.drawable.game_cat_start_black_horizontal);
                } else {
                    mSplash.setImageResource(R.drawable.game_cat_start_black_vertical);
                }
            } else {
                if (isLand()) {
                    mSplash.setImageResource(R.drawable.game_cat_start_white_horizontal);
                } else {
                    mSplash.setImageResource(R.drawable.game_cat_start_white_vertical);
                }
            }
        }else {
            if (isLand()){
                ServerResourceManager.getInstance().loadBitmaps(mSplash, Config.getOldBrandSplasLand(), true, getActivity());
            }else {
                ServerResourceManager.getInstance().loadBitmaps(mSplash, Config.getOldBrandSplashVertical(), true, getActivity());
            }

        }
    }

    @Override
    public int getLocalLayoutId() {
        return R.layout.gamecat_start_white;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts a new delayed close, so a page resumed twice has two pending closes,
        // and the first one to fire finishes it.
        autoCloseSplash();
    }

    public void autoCloseSplash() {
        // new Handler() binds to the calling thread's looper, here the UI thread running onResume,
        // so finish() runs on that thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The check matters because the host may already be gone when the 2.5-second delay
                // ends.
                if (isAvailableActivity()){
                    getActivity().finish();
                }
            }
        }, 2500);
    }

    private boolean isLand() {
        // Only these two landscape constants count, so any other orientation setting picks the
        // vertical images.
        return Config.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || Config.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    public void onDestroy() {
        // The listener fires however the splash ends, whether by the timer or otherwise, but only
        // if one is registered.
        GCInitListener gcInitListener=GCManager.getInstance().getInitListener();
        if (gcInitListener!=null){
            gcInitListener.onInitSuccess();
        }
        super.onDestroy();
    }
}
