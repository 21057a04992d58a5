/*
 * Holds shared folder names, activity request codes, preference names, string keys and a target
 * picture size used across the app. Every field is a compile-time constant except one mutable
 * static path.
 */
package com.daldanix.digital.utils;

import android.net.Uri;

public class Constants {
   

	
    public static final String HOME_FOLDER = "LDaldanixDigital";
    public static final String TEMP_FOLDER = "temp";
    public static final String GALLERY_FOLDER = "gallery";
    /**
     * Mutable and global, so any class may overwrite it; it starts as an empty string.
     */
    public static String mCurrentPath = "";

    /**
     * The request codes are all distinct, so a result callback can tell capture, gallery and crop
     * results apart.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQ = 0;
    public static final int REQUEST_IMAGE_CAPTURE = 1234;
    public static final int REQUEST_IMAGE_GALLERY = 1235;
    public static final int REQUEST_IMAGE_CROP = 1236;
   
    public static final Uri datauri = null;
    
  
    public static final String SP_FILE_NAME = "SP_FILE_NAME";
    public static final String SP_HOME_PUSH = "SP_HOME_PUSH";
    public static final String SP_HOME_TUTORIAL = "SP_HOME_TUTORIAL";

    
    
 // constants
    public static final String FINISH_ALL = "FINISH_ALL";
    public static final String OPEN_MENU = "OPEN_MENU";
    public static final String ADD_IMAGE_GALLEY = "ADD_IMAGE_GALLEY";

    /**
     * Target user picture size in pixels, taller than it is wide (600 by 300).
     */
    public static final int USER_PIC_HIGHT = 600;
    public static final int USER_PIC_WIDTH = 300;
}
