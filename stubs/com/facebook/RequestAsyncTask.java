// Stand-in for the Facebook SDK's request task: answers later through the main looper with the test's data.
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import com.facebook.model.GraphObject;
import org.json.JSONObject;

public class RequestAsyncTask {
	private final Request request;

	public RequestAsyncTask(Request r) { request = r; }

	public void execute() {
		final JSONObject o = Request.graph.get(request.path);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() { request.callback.onCompleted(new Response(o == null ? null : new GraphObject(o))); }
		});
	}
}
