// Stand-in for the Facebook SDK's graph request: what the graph holds comes from the test.
package com.facebook;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	/** Test hook: the graph's answer per path; a missing path answers no data. */
	public static final Map<String, JSONObject> graph = new HashMap<String, JSONObject>();
	final String path;
	Callback callback;

	/**
	 * Session, parameters and method are ignored here; the Facebook SDK sends them.
	 */
	public Request(Session s, String graphPath, Bundle parameters, HttpMethod method, Callback c) {
		path = graphPath;
		callback = c;
	}

	public void setCallback(Callback c) { callback = c; }
}
