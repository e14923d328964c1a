// Stand-in for the MOGA controller library's state event.
package com.bda.controller;

/**
 * Carries the state and action that Controller's test hooks report.
 */
public class StateEvent {
	public static final int STATE_CONNECTION = Controller.STATE_CONNECTION;
	public static final int ACTION_DISCONNECTED = Controller.ACTION_DISCONNECTED;
	public static final int ACTION_CONNECTED = Controller.ACTION_CONNECTED;
	private final int state, action;

	public StateEvent(int state, int action) {
		this.state = state;
		this.action = action;
	}

	public int getState() { return state; }
	public int getAction() { return action; }
}
