// Stand-in for the cocos2d-x engine's GL view: there is no GL thread or renderer here, so queued events run at
// once on the caller's thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
	public Cocos2dxEditText textField;
	public boolean paused;

	public Cocos2dxGLSurfaceView(Context c, AttributeSet a) { super(c, a); }

	public void setTextField(Cocos2dxEditText t) { textField = t; }
	public void onPause() { paused = true; }
	public void onResume() { paused = false; }
	public void queueEvent(Runnable r) { r.run(); }
}
