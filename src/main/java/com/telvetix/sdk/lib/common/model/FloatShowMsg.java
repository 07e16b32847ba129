/*
 * Holds a floating message's title and link; the link getter swaps its host for the pre-release
 * one in environment 3.
 */
package com.telvetix.sdk.lib.common.model;

import android.text.TextUtils;

import com.telvetix.sdk.lib.common.config.Config;

/**
 * 悬浮窗消息
 */
public class FloatShowMsg {

    private String messageTitle;
    private String messageUrl;

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageUrl() {
        // Only environment 3 rewrites, and null or empty links pass through unchanged. The result
        // is stored back into messageUrl. A repeat call changes nothing more, because
        // web-pre.gamesdk.example does not contain web.gamesdk.example.
        if(Config.getEnvironment() == 3){
            if(!TextUtils.isEmpty(messageUrl)){
                messageUrl = messageUrl.replace("web.gamesdk.example","web-pre.gamesdk.example");
            }
        }
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

}
