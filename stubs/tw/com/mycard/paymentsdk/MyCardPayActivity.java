/* Stand-in for MyCard's payment SDK, which no registry serves: its pay page. No MyCard service is here
 * to take the money, so it answers at once that the trade was not paid. */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject answer = new JSONObject();
        try {
            // returnCode 1: the request was understood; payResult 3 would be paid
            answer.put("returnCode", 1);
            answer.put("returnMsg", "未付款");
            answer.put("payResult", 0);
            answer.put("authCode", getIntent().getStringExtra("authCode"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, answer.toString()));
        finish();
    }
}
