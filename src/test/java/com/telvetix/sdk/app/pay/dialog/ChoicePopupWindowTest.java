package com.telvetix.sdk.app.pay.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The two-button pop-up: its layout, title and buttons over the whole screen. */
@RunWith(RobolectricTestRunner.class)
public class ChoicePopupWindowTest {

    @Test
    public void popupShowsTheTitleOverTheWholeScreenAndHandsOnEachButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChoicePopupWindow popup = new ChoicePopupWindow(activity);
        final List<String> clicks = new ArrayList<>();
        popup.setTitle("放弃支付？");
        popup.setCancleClick(v -> clicks.add("cancel"));
        popup.setContinueClick(v -> clicks.add("continue"));
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        assertTrue(popup.isShowing());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popup.getHeight());
        assertEquals("放弃支付？", ((TextView) popup.getContentView().findViewById(R.id.title_name)).getText().toString());
        popup.getContentView().findViewById(R.id.tv_continue).performClick();
        popup.getContentView().findViewById(R.id.tv_cancel).performClick();
        assertEquals("[continue, cancel]", clicks.toString());
    }
}
