/* Stand-in for the SwiftPass pay SDK, which no registry serves: only the members the plug-in calls. */
package com.swiftfintech.pay;

public class MainApplication {

    /** The trade type of a WeChat H5 (wap) payment. */
    public static final String PAY_WX_WAP = "pay.weixin.wap";
}
