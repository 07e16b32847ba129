/*
 * Logs the milliseconds between stratDate and endDate calls that share a tag, using one static map
 * of start times; an unknown tag logs 0.
 */
package com.telvetix.sdk.app.uitl;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TimeUtil {
    private static Map<String,Long> startTime=new HashMap<>();
    public static void stratDate(String tag,long date){
        startTime.put(tag,date);
    }
    public static void endDate(String tag,long date){
        long diffTime=0;
        if (startTime.containsKey(tag)){
            diffTime=date-startTime.get(tag);
        }
        Log.d("TimeUtil","tag: "+tag+",耗时："+diffTime+"毫秒");
    }
}
