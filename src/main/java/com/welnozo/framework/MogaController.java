package com.welnozo.framework;

import android.content.Context;
import android.util.Log;

import com.bda.controller.Controller;
import com.bda.controller.ControllerListener;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.bda.controller.StateEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Static bridge from MOGA controller events to native code. Every native call goes through
 * mGLView.queueEvent so it runs on the GL thread. init must run before any event arrives.
 */
public class MogaController {

private static Controller mController = null;
private static final MogaControllerListener mControllerListener = new MogaControllerListener();
private static Cocos2dxGLSurfaceView mGLView;
private static Context mContext;

static int mConnection = 0;
static int mControllerVersion = 0;

static float mAxisX = 0.0f;
static float mAxisY = 0.0f;
static float mAxisXold = 0.0f;
static float mAxisYold = 0.0f;

boolean gotPadVersion = false;

public static void init(Context c, Cocos2dxGLSurfaceView v) {
	mContext = c;
	mGLView = v; //probably need this for sending input events to open gl thread

	// Get a new instance of the controller manager to use within your app
	// Only one instance of this is allowed and must be initialized to use the controller.
	mController = Controller.getInstance(mContext);
	mController.init();
	
	// Let's set up some listeners
	mController.setListener(mControllerListener, null);
	}

public static void initialize() {
	}

public static void onPause() {
	if (mController != null) mController.onPause();
	}


// notify c++ of current controller connection and type

public static native void nativeOnControllerConnectionNotify(int connection, int version);

public static void notifyConnectionAndType() {
	if (mController != null) {
		// Stored in statics that the queued runnable reads. A later call can overwrite them before
		// it runs, so native code gets the newest values.
		mConnection = mController.getState(Controller.STATE_CONNECTION);
		mControllerVersion = mController.getState(Controller.STATE_CURRENT_PRODUCT_VERSION);
		Log.d("CONTROLLER","Connection: " + mConnection);
		Log.d("CONTROLLER","Version: " + mControllerVersion);
		mGLView.queueEvent(new Runnable() {
			@Override public void run() { nativeOnControllerConnectionNotify(mConnection, mControllerVersion); }
			});
		}
	}

public static void onResume() {
	if (mController != null) {
		mController.onResume();
		// Re-sends connection and version after resume, since they may change while paused.
		notifyConnectionAndType();
		}
	}

static final float DEFAULT_X = 0;
static final float DEFAULT_Y = 0; 
static final float DEFAULT_SCALE = 4; 
static float mScale = DEFAULT_SCALE;
static float mX = DEFAULT_X;
static float mY = DEFAULT_Y;

public static float leftStickX() { return mController == null ? 0.0f : mController.getAxisValue(MotionEvent.AXIS_X); }

/**
 * The Y axis is returned negated from the controller's value.
 */
public static float leftStickY() { return mController == null ? 0.0f : -mController.getAxisValue(MotionEvent.AXIS_Y); }


public static native void nativeOnControllerKeyDown(int keyCode);
public static native void nativeOnControllerKeyUp(int keyCode);

static class MogaControllerListener implements ControllerListener {

	public void sendKey(final boolean up, final int keyCode) {
		mGLView.queueEvent(new Runnable() {
			@Override public void run() { 
				if (up) nativeOnControllerKeyUp(keyCode);
				else nativeOnControllerKeyDown(keyCode);
				}
			});
		}

	@Override
	public void onKeyEvent(KeyEvent event) {
		// Keys pass through only for the MOGA and MOGA Pro product versions. Others are dropped.
		switch (mController.getState(Controller.STATE_CURRENT_PRODUCT_VERSION)) {
			case Controller.ACTION_VERSION_MOGA: // moga
				if (event.getAction() == KeyEvent.ACTION_UP) sendKey(true, event.getKeyCode());
				else if (event.getAction() == KeyEvent.ACTION_DOWN) sendKey(false, event.getKeyCode());
				break;
			case Controller.ACTION_VERSION_MOGAPRO: // mogapro
				if (event.getAction() == KeyEvent.ACTION_UP) {
					sendKey(true, event.getKeyCode());
					}
				else if (event.getAction() == KeyEvent.ACTION_DOWN) {
					sendKey(false, event.getKeyCode());
					}	
				break;
			default:
				break;
			}
		}

	@Override
	public void onMotionEvent(MotionEvent event) {
		// turn the analog x axis into key presses and releases so the game
		// gets discrete button events instead of a key held all the time
		// (901 and 900 are the game's own key codes for the two directions)
		mAxisX = event.getAxisValue(MotionEvent.AXIS_X);
		// Keys fire only when the axis crosses ±0.5. For example, 0.3 to 0.6 sends 901 down and
		// 0.6 back to 0.4 sends 901 up. A jump from 0.6 to -0.6 sends 901 up and then 900 down.
		if (mAxisX >= 0.5 && mAxisXold <0.5) sendKey(false, 901);
		else if (mAxisX <0.5 && mAxisXold >= 0.5) sendKey(true, 901);
		if (mAxisX <=-0.5 && mAxisXold >-0.5) sendKey(false, 900);
		else if (mAxisX >-0.5 && mAxisXold <=-0.5) sendKey(true, 900);
		mAxisXold = mAxisX;
		}

	@Override
	public void onStateEvent(StateEvent event) {
		switch (event.getState()) {
			case StateEvent.STATE_CONNECTION: //STATE_CONNECTION
				// mConnection still holds the previous state here because notifyConnectionAndType
				// runs afterwards. The message therefore appears only on a
				// connected-to-disconnected change.
				if ((event.getAction() == StateEvent.ACTION_DISCONNECTED) && (mConnection == Controller.ACTION_CONNECTED)) {
					// Controller was connected, but now isn't, so tell the user.
					AppServices.androidShowMessage("Connection to MOGA controller lost","Connection to MOGA controller lost", "Ok", 1);
					}
				break;
			default:
				break;
			}

		// Every state event, not only connection changes, refreshes the native state.
		notifyConnectionAndType();
		}
	}
} // classs
