/*
 * Runs MainActivity against the local AdServer for 26 passes of one simulated second each and
 * prints every activity it starts. For ChaPingActivity starts it also builds the screen and saves
 * it, and any dialog still showing, through Screen. At the end it prints the broadcasts sent, such
 * as shortcut requests. The port comes from the app's own ad_server_url, so the app's requests
 * reach this server.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.abc.testadmob.MainActivity;
import com.abc.testadmob.utils.ChaPingActivity;
import com.north7star.testadmob.R;

import java.io.File;
import java.time.Duration;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Start of the ad test app: runs the ad server replacement on the configured address, builds
 * MainActivity as Android would and follows the self-ad screens it starts (not a test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainActivity {

	@Test
	public void start() throws Exception {
		String address = RuntimeEnvironment.getApplication().getString(R.string.ad_server_url);
		AdServer.start(Uri.parse(address).getPort(), new File("src/main/assets/adxml"),
				new File("src/main/assets"));
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			int shown = 0;
			// the config loads off the main thread; the chaping ads come at their times
			for (int second = 0; second <= 25; second++) {
				// The first three passes also sleep half a second of real time so the worker
				// thread loading the config can finish. Later passes only advance the looper's
				// clock.
				Thread.sleep(second < 3 ? 500 : 0);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				if (second == 0) {
					Screen.show(main, "MainActivity");
				}
				Intent next;
				// Drains every start queued during this second, so a pass that starts several
				// screens loses none.
				while ((next = shadowOf(main.getApplication()).getNextStartedActivity()) != null) {
					System.out.println("started " + next + " " + next.getExtras());
					if (next.getComponent() != null
							&& next.getComponent().getClassName().equals(ChaPingActivity.class.getName())) {
						Activity ad = Robolectric.buildActivity(ChaPingActivity.class, next).setup().get();
						Screen.show(ad, "ChaPingActivity-" + ++shown);
						// Only a dialog that is still showing is saved. It is dismissed
						// afterwards, so a later screen without a dialog does not save it again.
						AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
						if (dialog != null && dialog.isShowing()) {
							Screen.show(dialog, "ChaPingActivity-" + shown + "-dialog");
							dialog.dismiss();
						}
					}
				}
			}
			for (Intent sent : shadowOf(main.getApplication()).getBroadcastIntents()) {
				System.out.println("broadcast " + sent + " " + sent.getExtras());
			}
		} finally {
			// The server is stopped even when a screen fails, so the port is free for the next
			// run.
			AdServer.stop();
		}
	}
}
