/*
 * Checks the rules the jobs rest on in MainActivity: how far each level reaches, when the bonus
 * dialog appears, how long a sum may stand, and what each store build opens. It uses the
 * GameTestBase helpers. Where a test needs a higher starting level, it saves ACHIEVED_LEVEL in the
 * shared preferences before launch.
 */
package melvetix.rekenen_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: level bands, the bonus threshold, time-outs and the stores. */
public class GameRulesTest extends GameTestBase {

	@Test
	public void levelBandsOf30AndTheReachedLevelIsSaved() {
		prefs().edit().putInt("ACHIEVED_LEVEL", 2).commit();
		launch();
		click(R.id.start);
		clickInDialog(R.id.button_level2);
		// Level 2 starts with 30 correct answers and bonus 6: 30 + 6 = 36.
		assertEquals("30/6/36/2", board());
		for (int i = 0; i < 30; i++) {
			answer(true);
		}
		// 30 more answers reach 60 and still read level 2; the 61st raises it to 3.
		assertEquals("60", text(R.id.score_goed_antwoord));
		assertEquals("2", text(R.id.rekenen_level));
		answer(true);
		assertEquals("3", text(R.id.rekenen_level));
		assertTrue(this.<MediaPlayer>field("levelSound").isPlaying());
		// the interstitial belongs to level 2 only
		assertTrue(this.<InterstitialAd>field("interstitialAd").b());
		// 4000 ms without an answer ends the level 3 round, and level 3 is saved as reached.
		idle(4000);
		assertTrue(shown(R.id.start));
		assertEquals(3, prefs().getInt("ACHIEVED_LEVEL", 0));
	}

	@Test
	public void bonusDialogFromExactly5BonusPoints() {
		launch();
		click(R.id.start);
		idle(0);
		answer(false);
		clickInDialog(R.id.button_yes);
		for (int i = 0; i < 4; i++) {
			answer(true);
		}
		// Paying 5 of 6 left bonus 1, and four quick answers add 1 each: bonus 5, score 4 + 5 = 9.
		assertEquals("4/5/9/1", board());
		answer(false);
		// Exactly 5 bonus points is enough for the dialog to appear.
		assertTrue(dialog().isShowing());
		// after paying, the sum is timed again
		clickInDialog(R.id.button_yes);
		idle(3000);
		assertTrue(shown(R.id.start));
	}

	@Test
	public void timeOutAtLevel17DependsOnTheOperator() {
		prefs().edit().putInt("ACHIEVED_LEVEL", 17).commit();
		launch();
		Set<Boolean> seen = new HashSet<>();
		// the operator is random: play rounds until both kinds of sum have timed out
		while (seen.size() < 2) {
			click(R.id.start);
			long start = SystemClock.uptimeMillis();
			dialog().findViewById(R.id.button_level17).performClick();
			boolean times = text(R.id.rekenen_x).equals("x");
			// At level 17 a product may stand 7000 ms and any other sum 4500 ms; each is checked
			// 10 ms before its limit and at it.
			long timeOut = times ? 7000 : 4500;
			idleUntil(start + timeOut - 10);
			assertFalse(shown(R.id.start));
			idle(10);
			assertTrue(shown(R.id.start));
			seen.add(times);
		}
	}

	@Test
	public void storePagesAndAboutScreensPerStore() throws Exception {
		// Each row holds storeName, the rate page, the more page, the about class and the about
		// text.
		Object[][] stores = {
			{ "AMAZON", "http://www.amazon.com/gp/mas/dl/android?p=melvetix.rekenen_game",
				"http://www.amazon.com/gp/mas/dl/android?p=com.example.moreapps&showAll=1",
				about_amazon.class, R.string.about_text_amazon },
			{ "SAMSUNG", "samsungapps://ProductDetail/melvetix.rekenen_game",
				"samsungapps://SellerDetail/SELLER_ID", about_samsung.class, R.string.about_text_samsung } };
		for (Object[] store : stores) {
			((global_var) RuntimeEnvironment.getApplication()).storeName = (String) store[0];
			launch();
			assertEquals(store[1], pageOpenedBy(R.id.rate));
			assertEquals(store[2], pageOpenedBy(R.id.more));
			Activity screen = openAbout();
			assertSame(store[3], screen.getClass());
			assertEquals(screen.getString((Integer) store[4]), ((TextView) screen.findViewById(R.id.about_text)).getText());
		}
	}
}
