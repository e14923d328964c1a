// Stand-in for the Facebook SDK's request answer.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject graphObject;

	public Response(GraphObject g) { graphObject = g; }

	public GraphObject getGraphObject() { return graphObject; }
}
