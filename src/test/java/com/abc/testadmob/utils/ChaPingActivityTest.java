/*
 * Robolectric tests of ChaPingActivity in its three modes. Each screen is built from an intent
 * with the extras AdMgr.intent sets, while the server's /config fails. The tests cover the chaping
 * image and close button, the startup update dialog, the shortcut mode opening its link at once,
 * finishing when the image is missing, and APK ads that are downloaded or copied and then
 * installed, or launched once the package exists. Each flow is also checked for the stats ids the
 * server receives.
 */
package com.abc.testadmob.utils;

import static com.abc.testadmob.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import adserver.AdServer;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChaPingActivityTest {
	/**
	 * For link ads, apkpath holds the URL that the screen opens unchanged.
	 */
	static final String MARKET = "market://details?id=com.example.linkad";

	@Before
	public void setUp() throws Exception {
		reset();
		server(null);
	}

	@After
	public void tearDown() {
		AdServer.stop();
	}

	static ChaPingActivity open(int type, String adType, String icon, String path) {
		Intent i = new Intent(app(), ChaPingActivity.class).putExtra(ChaPingActivity.INTENT_TYPE, type)
				.putExtra("adname", "ad").putExtra("adtype", adType).putExtra("chaping_icon", icon)
				.putExtra("apkpath", path).putExtra("packagename", "com.example.apkad")
				.putExtra("updatemsg", "Update_New version_Open_Later");
		return Robolectric.buildActivity(ChaPingActivity.class, i).setup().get();
	}

	static ViewGroup frame(ChaPingActivity a) {
		// The screen's frame is the content view's first child: the image is child 0 and the close
		// button child 1.
		return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void chapingImageOpensLinkAndCloseFinishes() throws Exception {
		ChaPingActivity a = open(ChaPingActivity.INTENT_TYPE_CHAPING, "link", "ad_link.png", MARKET);
		ViewGroup f = frame(a);
		ImageView image = (ImageView) f.getChildAt(0);
		View close = f.getChildAt(1);
		assertNotNull(image.getDrawable());
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) close.getLayoutParams();
		assertEquals(Gravity.TOP | Gravity.RIGHT, p.gravity);
		// The close button sits at the top right, one seventh of the screen width wide.
		assertEquals(a.getResources().getDisplayMetrics().widthPixels / 7, p.width);
		image.performClick();
		// Tapping the image opens apkpath and finishes the screen.
		assertEquals(MARKET, started().getDataString());
		assertTrue(a.isFinishing());
		a = open(ChaPingActivity.INTENT_TYPE_CHAPING, "link", "ad_link.png", MARKET);
		frame(a).getChildAt(1).performClick();
		assertTrue(a.isFinishing());
		// Closing finishes the screen without opening anything.
		assertNull(started());
		// Stats are sent on a background thread, so each id is awaited for up to 5 s instead of
		// being read at once.
		assertTrue(AdServer.await(8, 2, 5000) && AdServer.await(9, 1, 5000) && AdServer.await(10, 1, 5000));
	}

	@Test
	public void startupDialogAndShortcut() throws Exception {
		ChaPingActivity a = open(ChaPingActivity.INTENT_TYPE_STARTUP, "link", "ad_link.png", MARKET);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Update", shadowOf(d).getTitle());
		assertEquals("New version", shadowOf(d).getMessage());
		assertEquals("Later", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Dialog button listeners run through a Handler message, so the looper must idle before
		// the link is started.
		idle();
		assertEquals(MARKET, started().getDataString());
		a = open(ChaPingActivity.INTENT_TYPE_STARTUP, "link", "ad_link.png", MARKET);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
		assertNull(started());
		// Shortcut mode shows no dialog: it opens the link and finishes on creation.
		a = open(ChaPingActivity.INTENT_TYPE_SHORTCUT, "link", "ad_link.png", MARKET);
		assertEquals(MARKET, started().getDataString());
		assertTrue(a.isFinishing());
		assertTrue(AdServer.await(5, 2, 5000) && AdServer.await(6, 1, 5000) && AdServer.await(7, 1, 5000)
				&& AdServer.await(4, 1, 5000));
	}

	@Test
	public void missingImageFinishes() {
		// A missing image ends the screen at once in both modes, even before any dialog is shown.
		assertTrue(open(ChaPingActivity.INTENT_TYPE_CHAPING, "link", "none.png", MARKET).isFinishing());
		assertTrue(open(ChaPingActivity.INTENT_TYPE_STARTUP, "link", "none.png", MARKET).isFinishing());
	}

	static Intent apk(String path) throws Exception {
		frame(open(ChaPingActivity.INTENT_TYPE_CHAPING, "apk", "ad_apk.png", path)).getChildAt(0).performClick();
		// waitStarted polls because the APK is fetched or copied off the main thread after the
		// tap.
		return waitStarted();
	}

	@Test
	public void apkDownloadedOrCopiedThenInstalledOrLaunched() throws Exception {
		byte[] asset = Files.readAllBytes(new File("src/main/assets/apkad.apk").toPath());
		// A full URL is downloaded from the server and a bare name is copied from assets; both
		// must produce a file identical to the asset.
		for (String path : new String[] {"http://127.0.0.1:18947/files/apkad.apk", "apkad.apk"}) {
			Intent i = apk(path);
			assertEquals("application/vnd.android.package-archive", i.getType());
			assertArrayEquals(asset, Files.readAllBytes(new File(i.getData().getPath()).toPath()));
		}
		// Once the package is installed and has a launcher activity, the same tap launches it
		// instead of installing.
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.example.apkad";
		shadowOf(app().getPackageManager()).installPackage(pi);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pi.packageName);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new android.content.pm.ActivityInfo();
		ri.activityInfo.packageName = pi.packageName;
		ri.activityInfo.name = "Main";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(launch, ri);
		assertEquals(pi.packageName, apk("apkad.apk").getComponent().getPackageName());
	}
}
