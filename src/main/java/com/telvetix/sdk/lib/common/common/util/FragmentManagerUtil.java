/*
 * Keeps a page stack in the activity's R.id.fragment container, marked only through fragment tags.
 * openFragment hides the top page and adds the new one with or without the back tag. backFragment
 * reads the top page's tag to choose between popping and finishing. closeFragment removes a page
 * and can show the one beneath. Every operation rebuilds the page list from the fragment manager
 * and commits at once, so the next call sees the result.
 */
package com.telvetix.sdk.lib.common.common.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import app.telvetix.sdk.gclogiclibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：Activity的Fragment容器(R.id.fragment)里的Fragment，后打开的在上面，下面的隐藏。
 * 打开时addToBackStack为true的页面，返回时回到它下面的页面；其余页面返回时关闭Activity。
 */
public class FragmentManagerUtil {

    // The tag marks a page that back returns from to the page below it.
    private static final String TAG_BACK = "gc_back_stack";
    private static final String TAG_PAGE = "gc_page";

    private static FragmentManagerUtil instance;

    private FragmentManagerUtil() {
    }

    public static FragmentManagerUtil getInstance() {
        if (instance == null) {
            instance = new FragmentManagerUtil();
        }
        return instance;
    }

    public void openFragment(FragmentActivity activity, Fragment fragment) {
        openFragment(activity, fragment, false);
    }

    /**
     * @param addToBackStack true：返回时回到当前页面
     */
    public void openFragment(FragmentActivity activity, Fragment fragment, boolean addToBackStack) {
        // Does nothing for a null or finishing activity or a null fragment.
        if (!isAvailable(activity) || fragment == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment top = topFragment(manager);
        if (top != null) {
            transaction.hide(top);
        }
        // The tag goes on the new page: with addToBackStack true, pressing back on it later
        // returns to the page hidden here.
        transaction.add(R.id.fragment, fragment, addToBackStack ? TAG_BACK : TAG_PAGE);
        // Committed now so pages() sees the new page immediately. The state-loss variant lets the
        // commit run after onSaveInstanceState.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * @param finishActivity true：同时关闭Activity(流程结束)
     */
    public void closeFragment(FragmentActivity activity, Fragment fragment, boolean finishActivity) {
        closeFragment(activity, fragment, finishActivity, false);
    }

    /**
     * @param finishActivity true：同时关闭Activity(流程结束)
     * @param showPrevious   true：返回，显示下面的页面，没有页面时关闭Activity；打开下一个页面后再关闭当前页面时为false
     */
    public void closeFragment(FragmentActivity activity, Fragment fragment, boolean finishActivity, boolean showPrevious) {
        if (!isAvailable(activity) || fragment == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        List<Fragment> pages = pages(manager);
        // A fragment that is not in the container is left alone, but finishActivity, or
        // showPrevious with an empty stack, still finishes the activity.
        if (pages.remove(fragment)) {
            FragmentTransaction transaction = manager.beginTransaction().remove(fragment);
            if (showPrevious && !pages.isEmpty()) {
                // The removed fragment is already out of pages, so the last entry is the page that
                // was below it.
                transaction.show(pages.get(pages.size() - 1));
            }
            transaction.commitNowAllowingStateLoss();
        }
        // Going back from the last page leaves nothing to show.
        if (finishActivity || (showPrevious && pages.isEmpty())) {
            activity.finish();
        }
    }

    /**
     * 返回：最上面的页面可以返回时关闭它并显示下面的页面，否则关闭Activity
     */
    public void backFragment(FragmentActivity activity) {
        if (!isAvailable(activity)) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        List<Fragment> pages = pages(manager);
        Fragment top = pages.isEmpty() ? null : pages.get(pages.size() - 1);
        // Example: with pages [A tagged gc_page, B tagged gc_back_stack], back removes B and shows
        // A. If B were tagged gc_page, or were the only page, the activity would finish.
        if (top != null && pages.size() > 1 && TAG_BACK.equals(top.getTag())) {
            closeFragment(activity, top, false, true);
        } else {
            activity.finish();
        }
    }

    /**
     * 移除容器里所有的页面，Activity不关闭
     */
    public void removeAllFragment(FragmentActivity activity) {
        if (!isAvailable(activity)) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        List<Fragment> pages = pages(manager);
        if (pages.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // The activity stays open with an empty container.
        for (Fragment page : pages) {
            transaction.remove(page);
        }
        transaction.commitNowAllowingStateLoss();
    }

    private static boolean isAvailable(FragmentActivity activity) {
        return activity != null && !activity.isFinishing();
    }

    private static Fragment topFragment(FragmentManager manager) {
        List<Fragment> pages = pages(manager);
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /**
     * 容器里的页面，按打开的顺序
     */
    private static List<Fragment> pages(FragmentManager manager) {
        List<Fragment> pages = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            // Skips null entries, fragments in other containers such as the waiting overlay, and
            // pages that are already being removed. The list keeps the fragment manager's order,
            // so the last entry is the top page.
            if (fragment != null && fragment.getId() == R.id.fragment && fragment.isAdded() && !fragment.isRemoving()) {
                pages.add(fragment);
            }
        }
        return pages;
    }
}
