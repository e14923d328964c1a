// Stand-in for the MOGA controller library: no controller is connected unless a test connects one; its events
// reach the listener the app set.
package com.bda.controller;

import android.content.Context;
import android.os.Handler;

public class Controller {
	public static final int STATE_CONNECTION = 1;
	public static final int STATE_CURRENT_PRODUCT_VERSION = 2;
	public static final int ACTION_DISCONNECTED = 0;
	public static final int ACTION_CONNECTED = 1;
	public static final int ACTION_VERSION_MOGA = 0;
	public static final int ACTION_VERSION_MOGAPRO = 1;

	public static Controller instance;
	public boolean paused;
	private ControllerListener listener;
	private int connection = ACTION_DISCONNECTED;
	private int version = ACTION_VERSION_MOGA;
	private final float[] axes = new float[2];

	public static Controller getInstance(Context c) { return instance = new Controller(); }

	public boolean init() { return true; }
	public void setListener(ControllerListener l, Handler h) { listener = l; }
	public void onPause() { paused = true; }
	public void onResume() { paused = false; }

	public int getState(int state) {
		return state == STATE_CONNECTION ? connection : state == STATE_CURRENT_PRODUCT_VERSION ? version : 0;
	}

	public float getAxisValue(int axis) { return axes[axis]; }

	/** Test hooks: a controller of this product version connects, it disconnects, a key, a stick move. */
	public void connect(int productVersion) {
		version = productVersion;
		setConnection(ACTION_CONNECTED);
	}

	public void disconnect() { setConnection(ACTION_DISCONNECTED); }

	private void setConnection(int action) {
		connection = action;
		listener.onStateEvent(new StateEvent(StateEvent.STATE_CONNECTION, action));
	}

	public void key(int action, int keyCode) { listener.onKeyEvent(new KeyEvent(action, keyCode)); }

	public void move(float x, float y) {
		axes[MotionEvent.AXIS_X] = x;
		axes[MotionEvent.AXIS_Y] = y;
		listener.onMotionEvent(new MotionEvent(axes.clone()));
	}
}
