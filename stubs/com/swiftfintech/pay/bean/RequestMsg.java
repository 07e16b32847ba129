/* Stand-in for the SwiftPass pay SDK, which no registry serves: only the members the plug-in calls. */
package com.swiftfintech.pay.bean;

import java.io.Serializable;

/** What PayPlugin pays: the gateway's token of the trade and its trade type. */
public class RequestMsg implements Serializable {

    private String tokenId;
    private String tradeType;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
