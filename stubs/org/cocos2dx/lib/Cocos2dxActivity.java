// Stand-in for the cocos2d-x engine's activity: keeps the package name it is given.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	public String packageName;

	public void setPackageName(String name) { packageName = name; }
}
