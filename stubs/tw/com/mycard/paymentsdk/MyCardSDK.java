/* Stand-in for MyCard's payment SDK, which no registry serves: a billing stand-in. It opens its pay page
 * (MyCardPayActivity), which answers that the trade was not paid. */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {

    /** The request code under which the answer comes back to the activity's onActivityResult. */
    static final int REQUEST_CODE = 9999;

    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    /** Opens the pay page for the trade that authCode names. */
    public void StartPayActivityForResult(boolean sandbox, String authCode) {
        Intent intent = new Intent(activity, MyCardPayActivity.class);
        intent.putExtra("authCode", authCode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
