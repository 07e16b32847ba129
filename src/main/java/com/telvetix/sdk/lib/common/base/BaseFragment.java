/*
 * Base for pages shown in BaseActivity's container. onCreateView inflates the subclass layout and
 * passes it to init before returning it. The class also offers a full-screen waiting overlay, a
 * finish helper and a close hook. At most one overlay is tracked per page in mWaitingFragment, and
 * showing a new one removes the old one first.
 */
package com.telvetix.sdk.lib.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 插件页面的基类：加载getLocalLayoutId()的布局后调用init(View)。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected FragmentActivity mContext;
    private CircleProgressDialogFragment mWaitingFragment;

    /**
     * @return 当前Fragment的布局文件
     */
    public abstract int getLocalLayoutId();

    /**
     * 初始化控件
     */
    public abstract void init(View view);

    @Override
    public void onAttach(Context context) {
        // Set before super.onAttach, so subclasses can use mContext from attach onward.
        mContext = getActivity();
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLocalLayoutId(), container, false);
        init(view);
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * @return 所在的Activity还在且没有结束
     */
    public boolean isAvailableActivity() {
        FragmentActivity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    /**
     * 在整个页面上显示等待框
     */
    public void showWaitingFragment(String message) {
        if (!isAvailableActivity()) {
            return;
        }
        closeWaitingFragment();
        mWaitingFragment = CircleProgressDialogFragment.getInstance(message);
        // Added to android.R.id.content instead of the page container, so it covers the whole
        // screen. FragmentManagerUtil only counts fragments in R.id.fragment, so the overlay never
        // becomes a page in its stack.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mWaitingFragment)
                .commitAllowingStateLoss();
    }

    public void closeWaitingFragment() {
        if (mWaitingFragment != null && getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(mWaitingFragment)
                    .commitAllowingStateLoss();
        }
        // Cleared even when the activity is gone, so a later show does not try to remove an
        // overlay through a dead activity.
        mWaitingFragment = null;
    }

    /**
     * 关闭所在的Activity
     */
    public void finishPage() {
        if (isAvailableActivity()) {
            getActivity().finish();
        }
    }

    /**
     * 页面完成后离开：子类在这里打开下一个页面并关闭fragment
     */
    public void close(Fragment fragment) {
        closeWaitingFragment();
    }
}
