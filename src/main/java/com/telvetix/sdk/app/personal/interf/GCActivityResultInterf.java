/*
 * Callback that a page registers with GCActivityResult to receive forwarded activity results.
 */
package com.telvetix.sdk.app.personal.interf;

import android.content.Intent;

public interface GCActivityResultInterf {
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
