// Stand-in for the MOGA controller library's motion event.
package com.bda.controller;

public class MotionEvent {
	public static final int AXIS_X = 0;
	public static final int AXIS_Y = 1;
	private final float[] axes;

	public MotionEvent(float[] axes) { this.axes = axes; }

	public float getAxisValue(int axis) { return axes[axis]; }
}
