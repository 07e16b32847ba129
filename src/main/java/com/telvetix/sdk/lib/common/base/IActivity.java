/*
 * Lets an activity accept a fragment's back-press handler.
 */
package com.telvetix.sdk.lib.common.base;

public interface IActivity {

    public static interface IFragment {
        boolean BackPressed();
    }

    void setFragmentFun(IFragment fun);
}
