/*
 * Full-screen activity that shows one ad, chosen by the intent's type extra: an interstitial image
 * with a corner close area, a startup image with a dialog, or a shortcut tap that acts at once. Ad
 * details come from string extras read in onCreate and kept in fields. Before its handler runs,
 * each type sets the ok and cancel event codes that NetWork.dian later reports. Accepting goes to
 * handleOk, which opens a link or launches, downloads or installs an APK. Cancelling reports its
 * code and finishes.
 */
package com.abc.testadmob.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

import org.json.JSONException;

public class ChaPingActivity extends Activity {

	public static final String INTENT_TYPE = "intent_type";
	public static final int    INTENT_TYPE_CHAPING = 0;
	public static final int    INTENT_TYPE_SHORTCUT = 1;
	public static final int    INTENT_TYPE_STARTUP = 2;
	public static final int    INTENT_TYPE_DEFAULT = 3;

	private String adIcon;
	private String adPath;
	private String adName;
	private String packageName;
	private String adType;
	private Context context;
	private Activity activity;
	private ImageView imageView;
	private View imageChahao;
	
	/**
	 * Event codes sent on accept and cancel. onCreate overwrites them per intent type, and the
	 * shortcut path keeps the default cancel code because it offers no cancel.
	 */
	private int dian_click_ok = 9;
	private int dian_click_cancel = 10;
	/**
	 * Stays the text "null" when adtype is not link, apk or admob.
	 */
	private String overseasType = "null";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.activity = this;
		Intent intent = getIntent();
		adName = intent.getStringExtra("adname");
		adType = intent.getStringExtra("adtype");
		adIcon = intent.getStringExtra("chaping_icon");
		adPath = intent.getStringExtra("apkpath");
		packageName = intent.getStringExtra("packagename");	
		// The adtype extra must be present, otherwise this equals call throws
		// NullPointerException.
		if (adType.equals("link")) {
			overseasType = "overseas_link";
		} else if (adType.equals("apk")) {
			overseasType = "overseas_apk";
		} else if (adType.equals("admob")) {
			overseasType = "overseas_admob";
		}

		// A missing or unknown type falls to default, and the activity closes without showing
		// anything.
		int type = intent.getIntExtra(INTENT_TYPE, INTENT_TYPE_DEFAULT);
		switch (type) {
		case INTENT_TYPE_CHAPING: {
			dian_click_ok = 9;
			dian_click_cancel = 10;
			handleChaping(getIntent());
			break;
		}
		case INTENT_TYPE_STARTUP: {
			dian_click_ok = 6;
			dian_click_cancel = 7;
			handleStartup(getIntent());
			break;
		}
		case INTENT_TYPE_SHORTCUT: {
			dian_click_ok = 4;
			handleShortcut(getIntent());
			break;
		}
		default: {
			finish();
			break;
		}
		}
	}

	private void handleStartup(final Intent intent) {
		FrameLayout.LayoutParams params;

		final FrameLayout frameLayout = new FrameLayout(this);
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		frameLayout.setLayoutParams(params);

		imageView = new ImageView(this);
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		frameLayout.addView(imageView, params);
	

		// The image is loaded before setContentView, so a missing image finishes the activity
		// before anything is displayed.
		Bitmap bm = BitmapUtils.getLocalPic(context, adIcon);
		if (bm == null) {
			finish();
		} else {
			imageView.setImageBitmap(bm);
			setContentView(frameLayout);

			AlertDialog.Builder builer = new AlertDialog.Builder(this);
			// "title_message_positive_negative"
			String [] strs = intent.getStringExtra("updatemsg").split("_");
			// Dismissing by back or an outside touch counts as cancel, so it reports the cancel
			// code and finishes.
			builer.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					handleCancel();
				}
			});
			builer.setTitle(strs[0]);
			builer.setMessage(strs[1]);
			builer.setPositiveButton(strs[2], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handleOk();
				}
			});
			builer.setNegativeButton(strs[3], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handleCancel();
				}
			});
			AlertDialog dialog = builer.create();
			dialog.show();
			
			try {
				// Code 5 is reported once the startup dialog is shown.
				NetWork.getInstance(context.getApplicationContext()).dian(5,
						overseasType, adName, packageName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleShortcut(final Intent intent) {
		// No UI is built here: the shortcut reports code 4 and acts straight away.
		handleOk();
	}

	private void handleChaping(final Intent intent) {
		
		FrameLayout.LayoutParams params;

		final FrameLayout frameLayout = new FrameLayout(this);
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		frameLayout.setLayoutParams(params);

		imageView = new ImageView(this);
		imageView.setClickable(true);
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		frameLayout.addView(imageView, params);
		imageView.setVisibility(View.VISIBLE);

		// transparent close area in the top right corner
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The close area is a square one seventh of the screen width, so a screen 1080 px wide
		// gives 154 px.
		int cha = dm.widthPixels / 7;
		imageChahao = new View(this);
		imageChahao.setClickable(true);
		params = new FrameLayout.LayoutParams(cha, cha);
		params.gravity = Gravity.TOP | Gravity.RIGHT;

		frameLayout.addView(imageChahao, params);
		// 0xffffff has alpha zero, so the view draws nothing but still receives taps.
		imageChahao.setBackgroundColor(0xffffff);

		// Unlike the startup path, content is set before the image is loaded.
		setContentView(frameLayout);

		Bitmap bm = BitmapUtils.getLocalPic(context, adIcon);
		if (bm == null) {
			finish();
		} else {
			imageView.setImageBitmap(bm);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleOk();
				}
			});
			imageChahao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleCancel();
				}
			});
			// Raised above the full-screen image so taps in the corner reach the close view rather
			// than the image.
			imageChahao.bringToFront();
			imageChahao.setVisibility(View.VISIBLE);
			
			try {
				// Code 8 is reported once the interstitial is shown.
				NetWork.getInstance(context.getApplicationContext()).dian(8,
						overseasType, adName, packageName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleCancel() {
		try {
			NetWork.getInstance(context.getApplicationContext()).dian(dian_click_cancel,
					overseasType, adName, packageName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finish();
	}

	private void handleOk() {
		try {
			NetWork.getInstance(context.getApplicationContext()).dian(dian_click_ok,
					overseasType, adName, packageName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For admob or any other type no action follows the report, and the activity stays open.
		if (adType.equals("apk")) {
			downLoadApk();
		} else if (adType.equals("link")) {
			AdMgr.openLink(context, adPath);
			finish();
		}
	}

	private void downLoadApk() {

		// If the package is already installed, it is launched instead of downloaded.
		if (AdMgr.isApkAlreadyInstall(context, packageName)) {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			startActivity(intent);
			finish();
		} else {
			// Download and install run on a background thread. The activity finishes from that
			// thread after the attempt, whether it succeeded or threw.
			new Thread() {
				@Override
				public void run() {
					try {
						File file;
						// Any path containing "http" is fetched from a server, and every other
						// path is read from the app's assets.
						if (adPath.indexOf("http") != -1) {
							file = AppDownloadHelper.getFileFromServer(context, adPath, null);
						} else {
							file = AdJsonParser.getApkFileFromAssets(context,
								adPath);
						}
						AdMgr.installApk(activity, file);
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
				}
			}.start();
		}
	}
}
