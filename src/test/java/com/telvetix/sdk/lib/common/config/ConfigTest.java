/*
 * Checks how Config.getGameCatBranch picks among the default, other and cat branches from the
 * stored brand id and brand state. With state false and no id saved in this test the result is the
 * default branch; once id 7 is saved, state true gives the other branch and state false gives the
 * cat branch.
 */
package com.telvetix.sdk.lib.common.config;

import static org.junit.Assert.assertEquals;

import com.talvadex.utils.AppCacheSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void brandBranchFollowsBrandIdAndState() {
        // The preferences must be initialised before any Config call.
        AppCacheSharedPreferences.init(RuntimeEnvironment.getApplication());
        Config.saveBrandState(false);
        assertEquals(Config.GAME_CAT_BRAND_DEFAULT, Config.getGameCatBranch());
        Config.saveBrandId("7");
        Config.saveBrandState(true);
        assertEquals(Config.GAME_CAT_BRAND_OTHER, Config.getGameCatBranch());
        Config.saveBrandState(false);
        assertEquals(Config.GAME_CAT_BRAND_CAT, Config.getGameCatBranch());
    }
}
