/*
 * Lazily created holder for the one live UserActivity: UserActivity sets it in onCreate and clears
 * it in onDestroy, so other code gets null when no login screen exists.
 */
package com.telvetix.sdk.app.usercenter.activity;

public class UserActivityManager {
    private static UserActivityManager instance;
    private UserActivity mUserActivity;

    private UserActivityManager() {
    }

    public static UserActivityManager getInstance() {
        if (instance == null) {
            instance = new UserActivityManager();
        }
        return instance;
    }

    public UserActivity getmUserActivity() {
        return mUserActivity;
    }

    public void setmUserActivity(UserActivity mUserActivity) {
        this.mUserActivity = mUserActivity;
    }
}
