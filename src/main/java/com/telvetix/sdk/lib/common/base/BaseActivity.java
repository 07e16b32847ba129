/*
 * Hosts one plugin screen whose only content is a fragment container. onCreate registers the
 * activity with AppManager, applies the orientation, lets the subclass load its data, sets the
 * layout and then opens the subclass's first page through the shared FragmentManagerUtil page
 * stack. Back presses also go through that stack, and onDestroy unregisters the activity.
 */
package com.telvetix.sdk.lib.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talvadex.dynamicload.DLBasePluginFragmentActivity;
import com.telvetix.sdk.app.uitl.ResourceUtil;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.config.Config;

/**
 * 插件Activity的基类：内容布局里只有一个放Fragment的容器(R.id.fragment)，
 * 页面由getFragment()给出。
 */
public abstract class BaseActivity extends DLBasePluginFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any subclass hook runs, so the activity is tracked even if initData or
        // getFragment finishes it.
        AppManager.getAppManager().addActivity(that);
        initOrientation();
        initData();
        setContentView(getLayoutId("gamecat_activity"));
        // getFragment may finish the activity and give null (SplashActivity).
        Fragment fragment = getFragment();
        // After a recreation the fragment manager restores the pages by itself, and opening the
        // page again would stack a second copy on top.
        if (fragment != null && savedInstanceState == null) {
            FragmentManagerUtil.getInstance().openFragment(that, fragment);
        }
    }

    /**
     * @return 当前页面显示的Fragment
     */
    public abstract Fragment getFragment();

    /**
     * 在getFragment()之前读取页面需要的数据
     */
    protected void initData() {
    }

    /**
     * 横竖屏跟随游戏在manifest中的设置
     */
    protected void initOrientation() {
        that.setRequestedOrientation(Config.getScreenOrientation());
    }

    /**
     * @param name 布局名
     * @return 布局id
     */
    public int getLayoutId(String name) {
        return ResourceUtil.getLayoutResource(that, name);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the page stack alone decides between showing the page below and
        // finishing the activity.
        FragmentManagerUtil.getInstance().backFragment(that);
    }

    @Override
    public void onDestroy() {
        AppManager.getAppManager().removeActivity(that);
        super.onDestroy();
    }
}
