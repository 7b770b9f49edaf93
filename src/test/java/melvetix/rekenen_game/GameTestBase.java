package melvetix.rekenen_game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The app launched as Android joins it, and a player who reads the sum on the screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	static final int[] OPTIONS = { R.id.key_ok1, R.id.key_ok2, R.id.key_ok3, R.id.key_ok4 };

	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void playSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("fast_calc.def", Context.MODE_PRIVATE);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void idleUntil(long uptimeMillis) {
		idle(uptimeMillis - SystemClock.uptimeMillis());
	}

	/** correct answers / bonus / score / level, as the score board shows them */
	String board() {
		return text(R.id.score_goed_antwoord) + "/" + text(R.id.rekenen_bonus) + "/"
				+ text(R.id.rekenen_score) + "/" + text(R.id.rekenen_level);
	}

	/** the high score's label and value */
	String highScore() {
		return text(R.id._rekenen_high_score) + " " + text(R.id.rekenen_high_score);
	}

	String sum() {
		return text(R.id.rekenen_getal1) + text(R.id.rekenen_x) + text(R.id.rekenen_getal2);
	}

	float rightAnswer() {
		float left = Float.parseFloat(text(R.id.rekenen_getal1));
		float right = Float.parseFloat(text(R.id.rekenen_getal2));
		switch (text(R.id.rekenen_x)) {
		case "+":
			return left + right;
		case "-":
			return left - right;
		case "x":
			return left * right;
		default:
			return left / right;
		}
	}

	/** the option that is right (or a wrong one), checking that exactly one option is right */
	int option(boolean right) {
		int found = 0;
		int rightCount = 0;
		for (int id : OPTIONS) {
			boolean isRight = Float.parseFloat(text(id)) == rightAnswer();
			rightCount += isRight ? 1 : 0;
			found = isRight == right ? id : found;
		}
		assertEquals("options right for " + sum(), 1, rightCount);
		return found;
	}

	/** answers, then lets the level timer tick once, so the next right answer earns its time bonus */
	void answer(boolean right) {
		click(option(right));
		idle(0);
	}

	Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	void clickInDialog(int id) {
		dialog().findViewById(id).performClick();
		idle(0);
	}

	/** the page that a button opens in the store, checking that it is opened for viewing */
	String pageOpenedBy(int button) {
		click(button);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	/** Menu > About, and the screen it opens, started as Android would start it */
	Activity openAbout() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.about);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	<T> T field(String name) {
		return ReflectionHelpers.getField(activity, name);
	}
}
