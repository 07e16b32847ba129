/*
 * Lazy singleton that forwards each activity result to every registered GCActivityResultInterf, in
 * registration order. A listener receives results until it is removed with
 * destoryGCActivityResult.
 */
package com.telvetix.sdk.app.personal.interf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理每个窗口的activityResult
 */
public class GCActivityResult {
    private GCActivityResult() {
    }

    private static GCActivityResult instance;

    public static GCActivityResult getInstance() {
        // Created on first call and reused afterwards.
        if (instance == null) {
            instance = new GCActivityResult();
        }
        return instance;
    }

    private List<GCActivityResultInterf> gcActivityResults = new ArrayList<>();

    public void addGCActivityResult(GCActivityResultInterf gcActivityResultInterf) {
        // The contains check, which uses equals, keeps a listener from being added twice and so
        // from getting each result twice.
        if (!gcActivityResults.contains(gcActivityResultInterf)) {
            gcActivityResults.add(gcActivityResultInterf);
        }
    }

    public void destoryGCActivityResult(GCActivityResultInterf gcActivityResultInterf) {
        if (gcActivityResults.contains(gcActivityResultInterf)) {
            gcActivityResults.remove(gcActivityResultInterf);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < gcActivityResults.size(); i++) {
            // Null entries, which addGCActivityResult does not reject, are skipped.
            if (gcActivityResults.get(i) != null) {
                gcActivityResults.get(i).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
