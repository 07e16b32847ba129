/* Stand-in for the SwiftPass pay SDK, which no registry serves: a billing stand-in. Its H5 pay page
 * answers at once that the trade was not paid, as no SwiftPass service is here to take the money. */
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin extends Activity {

    /** The request code under which the answer comes back to the activity's onActivityResult. */
    static final int REQUEST_CODE = 1;

    /** Opens the H5 pay page for the trade; its answer carries resultCode ("success" is paid). */
    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent(activity, PayPlugin.class);
        intent.putExtra("requestMsg", msg);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", "fail"));
        finish();
    }
}
