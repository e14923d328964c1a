package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnozo.framework.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Start of the game shell: builds App as Android would and shows its screen (not a test). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		App app = Robolectric.buildActivity(App.class).setup().get();
		// Posted main-thread work runs first, so the screen is captured as it settles after setup.
		shadowOf(Looper.getMainLooper()).idle();
		Screen.show(app, "App");
	}
}
