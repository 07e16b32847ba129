/*
 * Abstract pay callback keyed by a tag fixed at construction; subclasses handle a JSON success and
 * a string failure.
 */
package com.telvetix.sdk.app.pay.interf;

import org.json.JSONObject;

public abstract class GameCatPayInterf {

    private String tag;

    public GameCatPayInterf(String mTag){
        tag = mTag;
    }

    public String getTag(){
        return tag;
    }

    public abstract void onSuccess(JSONObject message);
    public abstract void onFail(String message);
}
