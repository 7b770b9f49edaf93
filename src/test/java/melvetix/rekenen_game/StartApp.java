/*
 * Launches the app the way the platform would and prints what the title screen shows. start() gets
 * the launch intent from the package manager and builds that activity by class name through
 * Robolectric. It then prints the application class, the title, the high score line and the
 * visible buttons, found by walking the view tree from the window's decor view.
 */
package melvetix.rekenen_game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app: Android's part, done by Robolectric as the host. It launches the manifest's
 * launcher activity, with global_var as the application, and prints the title screen.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// the device plays every sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent names the manifest's launcher activity, so no activity class is
		// written here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		System.out.println("Application: " + activity.getApplication().getClass().getSimpleName());
		System.out.println("Title: " + text(activity, R.id.quickcalc));
		System.out.println(text(activity, R.id._rekenen_high_score) + ": " + text(activity, R.id.rekenen_high_score));
		StringBuilder buttons = new StringBuilder("Buttons:");
		listButtons(activity.getWindow().getDecorView(), buttons);
		System.out.println(buttons);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void listButtons(View view, StringBuilder out) {
		// A view that is not visible hides its whole subtree, so none of its buttons are listed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof Button) {
			// Disabled buttons are marked (off); the walk does not go further on a button's
			// branch.
			out.append(" [").append(((Button) view).getText()).append(view.isEnabled() ? "]" : " (off)]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				listButtons(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
