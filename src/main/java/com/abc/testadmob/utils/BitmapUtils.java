/*
 * Loads an image by name from the plugin resource folder first, falls back to the app's assets,
 * and returns null when neither yields one.
 */
package com.abc.testadmob.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * The ad's image from FileUtils.PLUGIN_RES_PATH, else from assets; null when there is none.
	 */
	public static Bitmap getLocalPic(Context context, String name) {
		// FileUtils is initialised lazily, so the folder path exists before the first lookup.
		if (FileUtils.PLUGIN_RES_PATH == null) {
			FileUtils.init(context);
		}
		File file = new File(FileUtils.PLUGIN_RES_PATH, name);
		if (file.isFile()) {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		try {
			InputStream in = context.getAssets().open(name);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
