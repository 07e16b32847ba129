/*
 * Checks how FragmentManagerUtil stacks pages inside a BaseActivity and how back navigation
 * unwinds them. PageActivity supplies the first page through getFragment; each test opens, closes
 * and backs out of further fragments, then counts the added ones in the R.id.fragment container. A
 * page opened with the back flag hides the current page instead of removing it, so back can return
 * to that page. A page opened without the flag ends the activity on back.
 */
package com.telvetix.sdk.lib.common.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import app.telvetix.sdk.gclogiclibrary.R;

import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.lib.common.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentManagerUtilTest {

    /**
     * Public and static so Robolectric can build it; first is the page that getFragment hands to
     * BaseActivity.
     */
    public static class PageActivity extends BaseActivity {
        final Fragment first = new Fragment();

        @Override
        public Fragment getFragment() {
            return first;
        }
    }

    private final FragmentManagerUtil util = FragmentManagerUtil.getInstance();
    private PageActivity activity;

    @Before
    public void setUp() {
        AppCacheSharedPreferences.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(PageActivity.class).setup().get();
    }

    private static List<Fragment> pages(FragmentActivity activity) {
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Counts only fragments that sit in the page container and are still added, so removed
            // or unrelated fragments the manager still lists are left out.
            if (f.getId() == R.id.fragment && f.isAdded()) {
                pages.add(f);
            }
        }
        return pages;
    }

    @Test
    public void backReturnsFromAPageOpenedWithBackAndFinishesFromTheFirst() {
        // PhoneLogin -> QuickRegister (openFragment(..., true)), then the back key.
        Fragment quickRegister = new Fragment();
        util.openFragment(activity, quickRegister, true);
        assertTrue(activity.first.isHidden());
        assertFalse(quickRegister.isHidden());

        // The first back pops to the first page and unhides it; with one page left, the second
        // back finishes the activity.
        activity.onBackPressed();
        assertEquals(1, pages(activity).size());
        assertFalse(activity.first.isHidden());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSuccessorReplacesThePageAndBackFromItFinishes() {
        // LoginFragment -> AccountRegister (with back), its back button closes it and shows LoginFragment.
        Fragment register = new Fragment();
        util.openFragment(activity, register, true);
        util.closeFragment(activity, register, false, true);
        assertEquals(1, pages(activity).size());
        assertFalse(activity.first.isHidden());
        assertFalse(activity.isFinishing());

        // Register again: on success the next page opens and the register page closes.
        register = new Fragment();
        util.openFragment(activity, register, true);
        Fragment screenshot = new Fragment();
        util.openFragment(activity, screenshot);
        util.closeFragment(activity, register, false);
        // The register page is gone, but two pages remain: the first page and the screenshot page.
        assertEquals(2, pages(activity).size());
        assertFalse(screenshot.isHidden());
        assertFalse(activity.isFinishing());

        // That page was not opened with back: back ends the activity.
        util.backFragment(activity);
        assertTrue(activity.isFinishing());
    }
}
