/* Stand-in for MyCard's payment SDK, which no registry serves: the name of its result extra. */
package tw.com.mycard.paymentsdk.baseLib;

public class Config {

    /** The extra of the result intent that holds the payment's result as JSON text. */
    public static final String PaySDK_Result = "PaySDK_Result";
}
