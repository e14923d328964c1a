// Stand-in for the cocos2d-x engine's text field.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class Cocos2dxEditText extends EditText {
	public Cocos2dxEditText(Context c, AttributeSet a) { super(c, a); }
}
