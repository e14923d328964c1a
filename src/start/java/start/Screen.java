/*
 * Dumps a window for the Robolectric start classes. show prints a header for an activity or a
 * dialog. write lays out the decor view if it has no layout yet, prints its visible view tree with
 * sizes, window positions and texts, then draws it into a bitmap saved as target/<name>.png.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

/** Prints what a screen holds and writes a PNG of it into the build folder; used by the starts. */
final class Screen {

	static void show(Activity activity, String name) throws Exception {
		System.out.println("== " + name + " (" + activity.getClass().getName() + ")"
				+ (activity.isFinishing() ? " finished" : ""));
		write(activity.getWindow().getDecorView(), name);
	}

	static void show(Dialog dialog, String name) throws Exception {
		System.out.println("== " + name + " (dialog)");
		write(dialog.getWindow().getDecorView(), name);
	}

	private static void write(View root, String name) throws Exception {
		int width = root.getResources().getDisplayMetrics().widthPixels;
		int height = root.getResources().getDisplayMetrics().heightPixels;
		// A window that was never laid out has width 0. It is measured to exactly the display
		// width and at most the display height; an existing layout is kept as it is.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		print(root, "  ");
		// Kept at least 1x1 because Bitmap.createBitmap rejects a zero width or height, which an
		// empty view can still have.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		String file = "target/" + name + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   -> " + file);
	}

	private static void print(View view, String indent) {
		// GONE views and their whole subtrees are left out, while INVISIBLE ones are still
		// printed.
		if (view.getVisibility() == View.GONE) {
			return;
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		// Only IDs above 0x7f000000 have their resource entry name looked up; other views print
		// without an ID.
		if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			line.append(" @id/").append(view.getResources().getResourceEntryName(view.getId()));
		}
		line.append(' ').append(view.getWidth()).append('x').append(view.getHeight())
				.append(" at ").append(at[0]).append(',').append(at[1]);
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Each level of nesting adds two more spaces of indent.
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
