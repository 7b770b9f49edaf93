/*
 * Drives MainActivity as a player would, one test per job, reading the results from the screen,
 * the shared preferences and private fields. Each test calls launch() first. option() finds the
 * right choice by working out the shown sum, and answer() clicks it and then runs pending
 * main-looper work. Time moves only through idle() and idleUntil(), so a time-out is checked just
 * before and at its limit. In every board checked here the score is correct answers plus bonus,
 * for example 1/7/8/1.
 */
package melvetix.rekenen_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** One test for each job the game offers (shared/jobs.md), in the order listed there. */
public class GameJobsTest extends GameTestBase {

	@Test
	public void openShowsTheTitleScreen() {
		launch();
		assertEquals("Arithmetic", text(R.id.quickcalc));
		assertTrue(shown(R.id.quickcalc));
		// No high score is saved at the start of a test, so the board shows 0 without the New
		// label.
		assertEquals("High Score 0", highScore());
		for (int id : new int[] { R.id.start, R.id.rate, R.id.more }) {
			assertTrue(shown(id));
		}
		// The four answer options stay disabled until a round starts, so tapping them cannot
		// score.
		for (int id : OPTIONS) {
			assertFalse(activity.findViewById(id).isEnabled());
		}
		LinearLayout banner = activity.findViewById(R.id.bannerlayout);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertTrue(shown(R.id.bannerlayout));
	}

	@Test
	public void startPlaysARoundAtLevel1UntilTheTimeRunsOut() {
		launch();
		click(R.id.start);
		// Taken right after the click, so the 3000 ms level 1 limit is measured from here.
		long start = SystemClock.uptimeMillis();
		assertTrue(shown(R.id.som));
		assertTrue(Arrays.asList("+", "-", "x").contains(text(R.id.rekenen_x)));
		// The round starts with 0 correct answers and bonus 6, so the board reads 0/6/6/1.
		option(true);
		assertEquals("0/6/6/1", board());
		for (int id : new int[] { R.id.start, R.id.rate, R.id.more, R.id.bannerlayout }) {
			assertFalse(shown(id));
		}
		// the sum shakes at 2 s; Robolectric plays the shake through at once
		Animation shake = field("shakeAnimation");
		// The shake has not begun at 1900 ms; it has begun 100 ms later, at 2000 ms.
		idle(1900);
		assertFalse(shake.hasStarted());
		idle(100);
		assertTrue(shake.hasStarted());
		// The round is still on 10 ms before the limit; at 3000 ms Start comes back and the
		// options are disabled.
		idleUntil(start + 2990);
		assertFalse(shown(R.id.start));
		idle(10);
		assertTrue(shown(R.id.start));
		assertFalse(activity.findViewById(R.id.key_ok1).isEnabled());
	}

	@Test
	public void rightAnswerScoresAndGivesANewSum() {
		launch();
		click(R.id.start);
		// One tick before the first answer, so that answer earns its time bonus like the later
		// ones.
		idle(0);
		Set<String> sums = new HashSet<>();
		sums.add(sum());
		answer(true);
		// the time bonus of a quick answer at level 1 is 1
		assertEquals("1/7/8/1", board());
		assertTrue(this.<MediaPlayer>field("blopSound").isPlaying());
		for (int i = 0; i < 3; i++) {
			sums.add(sum());
			answer(true);
		}
		// Sums are drawn at random, so repeats can happen, but four more answers must bring at
		// least one different sum.
		assertTrue(sums.size() > 1);
	}

	@Test
	public void bonusDialogPaysFiveToGoOnOrEndsTheRound() {
		launch();
		click(R.id.start);
		// Bonus 6 covers the 5 that a wrong answer costs, so the dialog asks whether to pay.
		answer(false);
		assertTrue(dialog().isShowing());
		// Declining ends the round with score 6; this beats the empty high score and is written to
		// HIGH_SCORE.
		clickInDialog(R.id.button_no);
		assertFalse(dialog().isShowing());
		assertTrue(shown(R.id.start));
		assertEquals("New High Score 6", highScore());
		assertEquals(6, prefs().getInt("HIGH_SCORE", 0));

		click(R.id.start);
		answer(false);
		// the time stands still while the player chooses, and Back doesn't skip the choice
		idle(3000);
		// The 3000 ms limit has passed, yet the round goes on, because the open dialog holds the
		// clock.
		assertFalse(shown(R.id.start));
		dialog().onBackPressed();
		assertTrue(dialog().isShowing());
		clickInDialog(R.id.button_yes);
		assertFalse(dialog().isShowing());
		// Paying 5 of the 6 bonus points leaves 0/1/1/1.
		assertEquals("0/1/1/1", board());
		answer(true);
		assertEquals("1", text(R.id.score_goed_antwoord));
	}

	@Test
	public void wrongAnswerWithoutBonusEndsTheRound() {
		launch();
		click(R.id.start);
		answer(false);
		clickInDialog(R.id.button_yes);
		// Bonus 1 is below 5, so this wrong answer goes straight to game over with no dialog.
		click(option(false));
		long over = SystemClock.uptimeMillis();
		assertTrue(this.<MediaPlayer>field("smashSound").isPlaying());
		assertFalse(dialog().isShowing());
		for (int id : OPTIONS) {
			assertFalse(activity.findViewById(id).isEnabled());
		}
		for (int id : new int[] { R.id.start, R.id.rate, R.id.more, R.id.bannerlayout }) {
			assertTrue(shown(id));
		}
		assertSame(field("zoomInAnimation"), activity.findViewById(R.id.gameover).getAnimation());
		// Score 0 + 1 = 1 becomes the new high score, and level 1 is saved as reached.
		assertEquals("New High Score 1", highScore());
		assertEquals(1, prefs().getInt("HIGH_SCORE", 0));
		assertEquals(1, prefs().getInt("ACHIEVED_LEVEL", 0));
		// the round ends once: the sum drops out of view, and no further when its time would have run out
		idle(1000);
		// The sum has had 1000 ms to drop; four seconds after game over, past the 3000 ms limit,
		// it must not have moved again.
		float dropped = activity.findViewById(R.id.som).getTranslationY();
		idleUntil(over + 4000);
		assertEquals(dropped, activity.findViewById(R.id.som).getTranslationY(), 0f);
	}

	@Test
	public void every30RightAnswersTheLevelGoesUp() {
		launch();
		click(R.id.start);
		// 30 right answers still leave level 1 and the 31st raises it, so level 1 spans 30
		// answers.
		for (int i = 0; i < 30; i++) {
			answer(true);
		}
		assertEquals("1", text(R.id.rekenen_level));
		assertTrue(this.<InterstitialAd>field("interstitialAd").b());
		answer(true);
		assertEquals("2", text(R.id.rekenen_level));
		assertTrue(this.<MediaPlayer>field("levelSound").isPlaying());
		// the interstitial was shown
		assertFalse(this.<InterstitialAd>field("interstitialAd").b());

		// the reached level is kept: after a restart, Start offers levels 1 and 2
		controller.pause().stop().destroy();
		// The shared preferences outlive the destroyed activity, so the saved reached level of 2
		// is read back.
		launch();
		click(R.id.start);
		assertTrue(dialog().isShowing());
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.button_level2).getVisibility());
	}

	@Test
	public void levelDialogStartsAtTheChosenLevel() {
		// Saved before launch, so the activity starts with level 3 as reached.
		prefs().edit().putInt("ACHIEVED_LEVEL", 3).commit();
		launch();
		click(R.id.start);
		// The buttons are looked up by name; those up to the reached level are visible and the
		// rest are gone.
		for (int level = 1; level <= 17; level++) {
			int id = activity.getResources().getIdentifier("button_level" + level, "id", activity.getPackageName());
			assertEquals("button " + level, level <= 3 ? View.VISIBLE : View.GONE,
					dialog().findViewById(id).getVisibility());
		}
		clickInDialog(R.id.button_level3);
		assertFalse(dialog().isShowing());
		// Level 3 starts with 60 correct answers, 30 for each level below it, plus bonus 6: 60 + 6
		// = 66.
		assertEquals("60/6/66/3", board());
		answer(true);
		assertEquals("61", text(R.id.score_goed_antwoord));
		assertEquals("3", text(R.id.rekenen_level));
	}

	@Test
	public void highScoreComesBackAfterReopening() {
		launch();
		click(R.id.start);
		// Letting the limit pass without an answer ends the round with score 0 + 6 = 6.
		idle(3000);
		assertEquals("6", text(R.id.rekenen_high_score));
		controller.pause().stop().destroy();

		launch();
		assertEquals("High Score 6", highScore());
		// a total equal to the high score is not a new one
		click(R.id.start);
		idle(3000);
		assertEquals("High Score 6", highScore());
	}

	@Test
	public void rateOpensTheStorePage() {
		launch();
		// With the default storeName; pageOpenedBy() also checks that the intent is ACTION_VIEW.
		assertEquals("market://details?id=melvetix.rekenen_game", pageOpenedBy(R.id.rate));
	}

	@Test
	public void moreOpensThePublishersPage() {
		launch();
		assertEquals("market://search?q=pub:example-publisher", pageOpenedBy(R.id.more));
	}

	@Test
	public void menuAboutOpensTheAboutScreen() throws Exception {
		launch();
		Activity screen = openAbout();
		assertSame(about.class, screen.getClass());
		assertEquals(screen.getString(R.string.about_text), ((TextView) screen.findViewById(R.id.about_text)).getText());
	}

	@Test
	public void backClosesTheApp() {
		launch();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adsReloadOnResumeAndTheBannerGoesWithTheActivity() {
		launch();
		InterstitialAd interstitial = field("interstitialAd");
		// c() uses up the loaded ad, so b() being true again shows that the ad is reloaded on
		// resume.
		interstitial.c();
		controller.pause().resume();
		assertTrue(interstitial.b());
		LinearLayout banner = activity.findViewById(R.id.bannerlayout);
		controller.pause().stop().destroy();
		// Once the activity is destroyed, the layout no longer holds the banner.
		assertEquals(0, banner.getChildCount());

		// with ads off the game runs without them, through level 2's interstitial too
		((global_var) RuntimeEnvironment.getApplication()).adsEnabled = false;
		// Launched after the flag is cleared, and the banner layout is left with no child.
		launch();
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.bannerlayout)).getChildCount());
		click(R.id.start);
		// 31 right answers reach level 2, where an interstitial is shown when ads are on.
		for (int i = 0; i < 31; i++) {
			answer(true);
		}
		assertEquals("2", text(R.id.rekenen_level));
	}
}
