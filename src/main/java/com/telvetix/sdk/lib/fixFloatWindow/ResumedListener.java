/*
 * Package-private callback with a single method that reports a resume.
 */
package com.telvetix.sdk.lib.fixFloatWindow;

interface ResumedListener {

    void onResumed();
}
