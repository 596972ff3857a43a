/*
 * Shared constants for the camera event protocol: CAMERA_ACTION is the Bundle key holding one of
 * the ACTION_ codes, and RESULT_URI is a further Bundle key. The codes 0 to 7 must stay distinct,
 * because receivers compare them as plain ints.
 */
package com.afollestad.materialcamera;

public class CameraAction {
    public static String CAMERA_ACTION = "CAMERA_ACTION";

    public static final int ACTION_CAPTURE = 0;
    public static final int ACTION_SWITCH_CAMERA = 1;
    public static final int ACTION_VIDEO = 2;
    public static final int ACTION_SWITCH_FLASH = 3;
    public static final int ACTION_RETRY_FIRE = 4;
    public static final int ACTION_SHOW_PREVIEW = 5;
    public static final int ACTION_CAMERA_RESULT = 6;
    public static final int ACTION_RETRY_FINISH = 7;

    public static final String RESULT_URI = "RESULT_URI";
}
