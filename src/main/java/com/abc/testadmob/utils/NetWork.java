/*
 * Holds one process-wide client for the ad server named by a string resource. postXmlConfig posts
 * the device fields and returns the reply body on the calling thread. dian queues stats events on
 * one background thread. Both build their JSON through device(), which reads the shared Constant
 * fields at call time, and send it through post.
 */
package com.abc.testadmob.utils;

import android.content.Context;
import android.util.Log;

import com.north7star.testadmob.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the ad server named by R.string.ad_server_url: the config, and the stats (dian).
 */
public class NetWork {

	private static NetWork instance;
	private final String server;
	private final String packageName;
	// Stats are sent one after another, never on the caller's thread.
	private final ExecutorService stats = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "dian");
			t.setDaemon(true);
			return t;
		}
	});

	private NetWork(Context context) {
		server = context.getString(R.string.ad_server_url);
		packageName = context.getPackageName();
	}

	/**
	 * Synchronized, so concurrent first calls build only one instance. Later calls ignore their
	 * context, and the first context's server URL and package name stay for the process.
	 */
	public static synchronized NetWork getInstance(Context context) {
		if (instance == null) {
			instance = new NetWork(context);
		}
		return instance;
	}

	/** Asks the server for its config; synchronous, so not on the main thread. */
	public String postXmlConfig() throws IOException, JSONException {
		return post("/config", device());
	}

	/**
	 * The short form sends only the id and logs JSON errors instead of throwing them.
	 */
	public void dian(int id) {
		try {
			dian(id, null, null, null);
		} catch (JSONException e) {
			Log.e("AdmobOne", "dian " + id, e);
		}
	}

	public void dian(int id, String type, String adName, String packageName)
			throws JSONException {
		// The body is built on the caller's thread, so the Constant values of this moment are sent
		// even if the event waits in the queue.
		final JSONObject body = device();
		body.put("id", id);
		// A null type, adName or packageName leaves that key out, because JSONObject.put with a
		// null value removes the mapping.
		body.put("type", type);
		body.put("adname", adName);
		body.put("packagename", packageName);
		stats.execute(new Runnable() {
			public void run() {
				try {
					// A failed send is only logged; the event is dropped without a retry.
					post("/dian", body);
				} catch (IOException e) {
					Log.w("AdmobOne", "dian not sent: " + e);
				}
			}
		});
	}

	private JSONObject device() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("app", packageName);
		o.put("country", Constant.country);
		o.put("language", Constant.language);
		o.put("display", Constant.display);
		o.put("start", Constant.startTime);
		return o;
	}

	private String post(String path, JSONObject body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// A non-200 answer becomes an IOException, which postXmlConfig passes on to its caller and
		// dian only logs.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + path);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			text.write(buffer, 0, n);
		}
		in.close();
		// The whole reply is buffered and then decoded as UTF-8 in one step.
		return text.toString("UTF-8");
	}
}
