// Stand-in for the Facebook SDK's graph object.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
	private final JSONObject inner;

	public GraphObject(JSONObject o) { inner = o; }

	public JSONObject getInnerJSONObject() { return inner; }
}
