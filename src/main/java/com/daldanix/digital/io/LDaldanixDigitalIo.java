/*
 * Copies a file byte for byte and resolves the app's folders on external storage, creating each
 * one when it is absent. The temp and gallery getters build on getAppFolder, so calling either
 * also makes sure the home folder exists. Every getter logs the absolute path it resolved.
 */
package com.daldanix.digital.io;

import android.os.Environment;
import android.util.Log;

import com.daldanix.digital.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LDaldanixDigitalIo {

    /**
     * Streams the source into the destination in 1 KB chunks, overwriting the destination. The
     * string "success" is the only value returned; any failure to open, read or write surfaces as
     * an IOException instead.
     */
    public static String copyImage(File sourse, File destination) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(sourse);
            os = new FileOutputStream(destination);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop, and a short final chunk is
            // written with its exact length so no leftover buffer bytes are copied.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            // The nested finally blocks close the output stream even when closing the input stream
            // throws.
            try {
                if (is != null) {
                    is.close();
                }
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        }

        return "success";
    }

    /**
     * Returns the LDaldanixDigital folder on external storage, creating it and any missing parents
     * if absent.
     */
    public static File getAppFolder(){
         File home = new File(Environment.getExternalStorageDirectory(), Constants.HOME_FOLDER);
         if(!home.exists()){
             home.mkdirs();
         }
        Log.v("Path", ""+home.getAbsolutePath());
         return home;

    }

    /**
     * Resolves the temp subfolder inside the home folder, creating both when absent.
     */
    public static File getAppTempFolder(){
        File home = new File(getAppFolder(), Constants.TEMP_FOLDER);
        if(!home.exists()){
            home.mkdirs();
        }
        Log.v("Path", ""+home.getAbsolutePath());
        return home;

    }

    /**
     * Same pattern as the temp folder, for the gallery subfolder.
     */
    public static File getAppGalleryFolder(){
        File home = new File(getAppFolder(), Constants.GALLERY_FOLDER);
        if(!home.exists()){
            home.mkdirs();
        }
        Log.v("Path", ""+home.getAbsolutePath());
        return home;

    }
}
