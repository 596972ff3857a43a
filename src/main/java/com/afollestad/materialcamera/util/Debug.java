/*
 * Debug logging switch: log writes to Logcat at debug level only while the static enableDebug flag
 * is true.
 */
package com.afollestad.materialcamera.util;

import android.util.Log;

public class Debug {
    public static boolean enableDebug = true;
    public static void log(String tag, String message){
        if(enableDebug){
            Log.d(tag, message);
        }
    }
}
