package com.welnozo.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welnozo.configuration.AppConfig;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks whether the logged-in user likes the page named "Welnozo" and reports true or false to
 * native code on the GL thread.
 */
public class Facebook {

private Context mContext;
//injected dependency to glsurface view, needed for sending events to OpenGL thread
private Cocos2dxGLSurfaceView mGLView;

private boolean facebookEnabled = false;
private boolean autoCheckForWelnozoLike = false;

public Facebook(Context a, Cocos2dxGLSurfaceView v) {
	mGLView = v;
	mContext = a;
	
	// An app ID of null, "" or "0" disables every Facebook call here.
	if (AppConfig.facebookAppID != null && !AppConfig.facebookAppID.equals("0") && !AppConfig.facebookAppID.equals("")) {
		facebookEnabled = true;
		}
	else {
		facebookEnabled = false;
		}
	}

public void onResume() {
	if (facebookEnabled) Settings.publishInstallAsync(mContext.getApplicationContext(), AppConfig.facebookAppID);
	}

public void onActivityResult(int requestCode, int resultCode, Intent data) {
	if (facebookEnabled && data != null) {
		// Login results are forwarded only when an intent came back.
		Session.getActiveSession().onActivityResult((Activity)mContext, requestCode, resultCode, data);
		}
	}

// try to open the session started beforre and login if didn't work
private boolean sessionIsValid() {
	Session session = Session.getActiveSession();
	if (session != null && session.isOpened()) {
		return true;
		}
	else {
		// With no open session, a new one is opened for read with user_likes and this returns
		// false. The check then runs from the status callback once the session opens.
		session = new Session.Builder(mContext).setApplicationId(AppConfig.facebookAppID).build();
		Session.setActiveSession(session);

		Session.OpenRequest request = new Session.OpenRequest((Activity)mContext).setCallback(new Session.StatusCallback() { 
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// Runs the check only while a request is pending, so a session that opens without
				// one asks nothing.
				if (session.isOpened() && autoCheckForWelnozoLike) {
					autoCheckForWelnozoLike = false;
					handler.sendEmptyMessage(Facebook.FACEBOOK_CHECK_FOR_LIKE);
					}
				}
			});
		request.setPermissions(Arrays.asList("user_likes"));
		session.openForRead(request);
		return false;
		}
	}

public boolean checkForWelnozoLike() {
	if (facebookEnabled) {
		// Marks a pending check for the login callback. It is cleared when the check runs, so a
		// later callback cannot run it a second time.
		autoCheckForWelnozoLike = true;
		if(sessionIsValid()) {
			autoCheckForWelnozoLike = false;
			handler.sendEmptyMessage(Facebook.FACEBOOK_CHECK_FOR_LIKE);
			return true;
			}
		else return false;
		}
	else {
		return false;
		}
	}

private static final int FACEBOOK_CHECK_FOR_LIKE = 1;

/**
 * Handler bound to the thread that constructs this object. The like request is started there.
 */
public Handler handler = new Handler() {
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case Facebook.FACEBOOK_CHECK_FOR_LIKE:
				Session session = Session.getActiveSession();
				Request.Callback callback= new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						// Any parse failure, such as a missing graph object, data array or name,
						// leaves likes false. Native code still gets an answer.
						boolean likes = false;
						try {
							GraphObject graphObject = response.getGraphObject();
							JSONObject jsonObject = graphObject.getInnerJSONObject();
							JSONArray array = jsonObject.getJSONArray("data");
									
							for(int i=0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								String name = object.getString("name");
								// Exact, case-sensitive match on the page name. The scan stops at
								// the first hit.
								if (name.equals("Welnozo")) {
									likes = true;
									break;
									}
								}
							} catch (Exception e) { Log.d("FACEBOOK","Failed to parse respose"); }

						// Not on this page: the next page, if any, is read with this same callback.
						Request next = likes ? null : response.getRequestForPagedResults(Response.PagingDirection.NEXT);
						if (next != null) {
							next.setCallback(this);
							new RequestAsyncTask(next).execute();
							return;
							}
	
						if (likes) {
							mGLView.queueEvent(new Runnable() {
								@Override public void run() { Facebook.androidCheckForLikeResult(true); }
								});
							}
						else {
							mGLView.queueEvent(new Runnable() {
								@Override public void run() { Facebook.androidCheckForLikeResult(false); }
								});
							}
						}
					};

				Request request = new Request(session, "me/likes", null, HttpMethod.GET, callback);

				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
				break;
			}
		}
	};


// injected java to c++

public static native void androidCheckForLikeResult(boolean result);


} // class Facebook
