/*
 * Abstract base for SDK pages that are plain Views placed in a FrameLayout, offering a
 * fragment-like API: an arguments Bundle, a hidden flag and lifecycle hooks with empty defaults.
 * Subclasses supply the IAdapterBase layout methods, assign mView and handle clicks through the
 * OnClickListener they inherit.
 */
package com.telvetix.sdk.app.personal.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseView implements IAdapterBase, View.OnClickListener{

    /**
     * 返回mview
     */
    protected View mView;

    /**
     * 数据承载
     */
    private Bundle bundle = new Bundle();

    /**
     * 父布局的引用
     */
    private FrameLayout rootView;

    /**
     * Every view starts hidden until onHiddenChanged changes this flag: the page stack calls it
     * when it shows or hides the page.
     */
    private boolean mIsHidden = true;

    /**
     * Keeps the container the page lives in, returned by getRootView.
     */
    public BaseView(FrameLayout rootView){
        this.rootView = rootView;
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    /**
     * 获取到mView
     */
    public  View getmView(){
        return mView;
    }

    /**
     * 携带数据
     */
    public void setArguments(Bundle args){
        // Replaces the default empty Bundle; passing null makes getArguments return null.
        bundle = args;
    }

    public Bundle getArguments(){
        return bundle;
    }

    /**
     * 关闭等待布局
     */
    public void closeWaitingFragment() {

    }

    /**
     * 显示等待布局
     */
    public void showCircleWaitingFragment(String msg) {

    }

    /**
     * 当前View的生命周期
     */
    public void onDestroy() {}

    /**
     * 回调方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * This and the other empty hooks are no-op defaults; subclasses override only the ones they
     * need.
     */
    public void onViewCreated(View view, Bundle bundle) {}

    /**
     * 当第一个页面返回的时候
     */
    public void finish() {}

    private Activity hostActivity;

    public Activity getHostActivity(){
        return hostActivity;
    }


    public Context getContext(){
        // mView must be assigned before this is called, since it is dereferenced directly.
        return mView.getContext();
    }

    public boolean isHidden() {
        return mIsHidden;
    }

    public void onHiddenChanged(boolean hidden) {
        mIsHidden = hidden;
    }

}
