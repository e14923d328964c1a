// Stand-in for the Facebook SDK's request answer.
package com.facebook;

import com.facebook.model.GraphObject;
import org.json.JSONObject;

public class Response {
	public enum PagingDirection { NEXT }

	private final GraphObject graphObject;

	public Response(GraphObject g) { graphObject = g; }

	public GraphObject getGraphObject() { return graphObject; }

	/** The request for the page that the answer's paging names, or null where it names none. */
	public Request getRequestForPagedResults(PagingDirection direction) {
		JSONObject paging = graphObject == null ? null : graphObject.getInnerJSONObject().optJSONObject("paging");
		String next = paging == null ? null : paging.optString("next", null);
		return next == null ? null : new Request(null, next, null, HttpMethod.GET, null);
	}
}
