/*
 * Downloads a URL over HttpURLConnection into external storage, naming the file after the URL's
 * last path segment. It can also drive a ProgressDialog counted in bytes.
 */
package com.abc.testadmob.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppDownloadHelper {

	/**
	 * Downloads url into external storage and returns the file. The dialog, when given, shows
	 * the progress.
	 */
	public static File getFileFromServer(Context context, String url, ProgressDialog pd)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		// Any status other than 200 fails before the file is created, so a refused download writes
		// nothing.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		if (pd != null) {
			// The maximum is the server's Content-Length, so the progress is in bytes. For
			// example, a 20480-byte body read in 10 KB chunks reports 10240 and then 20480.
			pd.setMax(conn.getContentLength());
		}
		File file = new File(Environment.getExternalStorageDirectory(),
				Uri.parse(url).getLastPathSegment());
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[1024 * 10];
		int total = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			total += n;
			if (pd != null) {
				pd.setProgress(total);
			}
		}
		out.close();
		in.close();
		return file;
	}
}
