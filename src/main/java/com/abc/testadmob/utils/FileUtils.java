/*
 * Builds the app-private files path and a "res" subfolder path ending in a separator, and creates
 * that folder. Both statics stay null until init runs.
 */
package com.abc.testadmob.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
	
	public static String LOCAL_PATH;
	public static String RESROOT = "res";
	public static String PLUGIN_RES_PATH;

    public static void init(Context context) {
    	LOCAL_PATH = context.getApplicationContext().getFilesDir().getAbsolutePath();
    	PLUGIN_RES_PATH = LOCAL_PATH + File.separator + RESROOT + File.separator;
    	File dir = new File(PLUGIN_RES_PATH);
        // The result of mkdirs is ignored, and a folder that already exists is left as is.
        dir.mkdirs();
    }
}
