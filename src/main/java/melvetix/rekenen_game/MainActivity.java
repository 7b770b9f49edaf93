/*
 * Runs a timed mental-arithmetic game in a single Android activity. It shows a sum built from two
 * random operands and one operator, and offers four answer buttons, one of which holds the result.
 * A round ends on a wrong pick or when the level's countdown runs out. onCreate binds the views,
 * builds paired CountDownTimers (a longer one that feeds bonusTicks and ends the game, a shorter
 * one that shakes the sum), loads the saved high score and reached level, and creates ads when
 * adsEnabled is true. Each answer button stores its option in selectedAnswer and calls
 * nextQuestion; that uses checkAnswer to score the pick and raise currentLevel every
 * questionsPerLevel correct answers, then draws the next sum, restarts the timers and refills the
 * buttons. Scores, operands, options and timers all live in fields shared by these methods, so
 * resetGame must run before the first nextQuestion of a round: it sets needsNewQuestion, which
 * makes that call draw a sum instead of judging one.
 */
package melvetix.rekenen_game;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DecimalFormat;
import java.util.Random;

public class MainActivity extends Activity implements AnimationListener {
	
	/**
	 * Name of the SharedPreferences file that loadProgress and saveProgress both open for
	 * HIGH_SCORE and ACHIEVED_LEVEL. Both must use the same name, or a saved score would not be
	 * found again.
	 */
	public String prefsFileName = "fast_calc.def";
	
	/**
	 * Operator code of the sum on screen, using the numbering given at operatorChoices. Both
	 * checkAnswer and the end of nextQuestion derive correctAnswer from it, and it also picks the
	 * symbol written to operatorText.
	 */
	public int operatorType;
	/**
	 * operand1 is shown in number2Text and operand2 in number1Text, so the sum reads operand2,
	 * operator, operand1. Subtraction and division compute operand2 - operand1 and operand2 /
	 * operand1 to match that order.
	 */
	public int operand1;
	public int operand2;
	/**
	 * Level being played, 1 to 17 in the level tables. checkAnswer can also set 18. It selects the
	 * operand ranges in configureLevel and the timer pair in scheduleTimer, and levelText shows
	 * it.
	 */
	public int currentLevel = 1;
	/**
	 * Best totalScore so far, loaded from and saved to preferences. It is replaced by
	 * showGameOver, or by the bonus dialog's No button, when the round's total is higher.
	 */
	public int highScore;
	
	/**
	 * Correct answers a round starts with. The level dialog sets it to (selectedLevel - 1) ×
	 * questionsPerLevel, so checkAnswer's thresholds keep the player in the chosen level. Choosing
	 * level 4 gives 3 × 30 = 90.
	 */
	public int startScore;
	/**
	 * Bonus points each round starts with. Bonus only grows until a continue is bought, and 6
	 * meets the bonus dialog's threshold of 5, so the first wrong answer of a round always opens
	 * that dialog.
	 */
	public int startBonus = 6;
	/**
	 * Level chosen when a round starts; it stays 1 while achievedLevel is 1. resetGame and
	 * prepareRestart copy it into currentLevel.
	 */
	public int selectedLevel = 1;
	
	/**
	 * Highest currentLevel reached so far, persisted as ACHIEVED_LEVEL. It decides whether the
	 * start button opens the level dialog, and how many level buttons that dialog shows.
	 */
	public int achievedLevel = 1;
	
	/**
	 * Replaced by a new Random at each nextQuestion call. It supplies the operands, the operator,
	 * the answer slot and the decoy offsets.
	 */
	private Random random;
	
	// operand ranges and multipliers per level
	public int maxMul1;
	public int minMul1;
	public int maxMul2;
	public int minMul2;
	/**
	 * mul1Scale multiplies the operand1 draw and also the decoy offsets in nextQuestion. A level
	 * with mul1Scale 5 therefore spaces its wrong answers in steps of 5 or more.
	 */
	int mul1Scale;
	int mul2Scale;
	
	public int operandLimit;
	/**
	 * answerLimit is set to 10 by prepareRestart. It bounds operand1 in nextQuestion's fallback
	 * draw, the path used when the drawn operator's unlockedOps row is not {1, 0}.
	 */
	public int answerLimit;
	
	// number of questions per level
	int questionsPerLevel = 30;
	
	private TextView quickCalcText;
	private TextView number1Text;
	private TextView number2Text;
	private TextView gameOverText;

	private TextView operatorText;
	

	private TextView correctCountText;
	private TextView bonusText;
	private TextView scoreText;
	private TextView levelText;
	private TextView highScoreText;
	private TextView highScoreLabel;
	
	/**
	 * Correct answers in this round, counting startScore. checkAnswer maps it to currentLevel in
	 * blocks of questionsPerLevel, and totalScore adds bonusPoints to it.
	 */
	private int correctCount;
	/**
	 * Accumulated bonus. It starts at startBonus, grows by bonusTicks on each correct answer, and
	 * drops by 5 when the player buys a continue in the bonus dialog.
	 */
	int bonusPoints;
	/**
	 * Time bonus for the sum on screen. The running level timer rewrites it on each tick, and
	 * resetGame and prepareRestart zero it. A faster answer reads it while it is still high.
	 */
	int bonusTicks;

	/**
	 * Recomputed as correctCount + bonusPoints after each change to either. This is the value
	 * compared with highScore.
	 */
	int totalScore;
	
	/**
	 * Values shown on the four answer buttons. A pressed button copies its value into
	 * selectedAnswer, and the correct button's value comes from the same correctAnswer expression
	 * that checkAnswer recomputes.
	 */
	float option1Value;
	float option2Value;
	float option3Value;
	float option4Value;
	/**
	 * Button number, 1 to 4, that holds correctAnswer for the sum on screen.
	 */
	int answerSlot;
	/**
	 * Set once onWindowFocusChanged has recorded the sum layout's first position in sumLayoutX/Y.
	 * The start button moves the layout back there, because showGameOver slides it down by 1200
	 * pixels.
	 */
	private boolean positionSaved = false;
	float sumLayoutX;
	float sumLayoutY;
	
	/**
	 * Kept as a float so a quotient fits. For ÷, adjustDivision makes it a whole number, so it
	 * displays without decimals.
	 */
	private float correctAnswer;
	/**
	 * Value of the last pressed answer button. The placeholders written into it (99993 in
	 * bindViews, 9999 after a round's first sum) are always replaced by a button press before
	 * checkAnswer reads it.
	 */
	private float selectedAnswer;
	
	/**
	 * Screen-size and orientation flags set in onCreate. They decide whether the activity is
	 * locked to portrait and which banner ad size is requested.
	 */
	private boolean isXLargeScreen = false;
	private boolean isLargeScreen = false;
	private boolean isNormalScreen = false;
	private boolean isLandscape = false;
	
	/**
	 * Filled from the application object in onCreate. storeName picks the links in openMoreApps
	 * and openRatePage and the about screen in onOptionsItemSelected; the two ids configure the
	 * banner and the interstitial.
	 */
	private String storeName;
	private String bannerAdUnitId;
	private String interstitialAdUnitId;
	/**
	 * Container of the sum. It shakes when a shake timer fires, slides away in showGameOver, and
	 * is moved back by the start button.
	 */
	private RelativeLayout sumLayout;
	Button startButton;
	Button rateButton;
	Button moreButton;
	
	Button answerButton1;
	Button answerButton2;
	Button answerButton3;
	Button answerButton4;
	
	Animation zoomInAnimation;
	Animation zoomOutAnimation;
	Animation fadeInAnimation;
	Animation fadeOutAnimation;
	Animation shakeAnimation;

	MediaPlayer musicPlayer;
	MediaPlayer smashSound;
	MediaPlayer blopSound;
	MediaPlayer levelSound;
	
	/**
	 * Shows at most two decimals and drops trailing zeros, so 7.0 shows as 7 and 2.5 as 2.5. Every
	 * score, operand and option passes through it before display.
	 */
	DecimalFormat numberFormat = new DecimalFormat("#.##");
	
	LinearLayout bannerLayout;
	/**
	 * Stays null when adsEnabled is false, which is why showInterstitialAd and onResume check it
	 * before use.
	 */
	private InterstitialAd interstitialAd;
	private AdRequest adRequest;
	private AdView bannerAdView;
	private boolean adsEnabled;
	private boolean bonusPending;
	
	/**
	 * level buttons
	 */
    Button levelButton1;
    Button levelButton2;
    Button levelButton3;
    Button levelButton4;
    Button levelButton5;
    Button levelButton6;
    Button levelButton7;
    Button levelButton8;
    Button levelButton9;
    Button levelButton10;
    Button levelButton11;
    Button levelButton12;
    Button levelButton13;
    Button levelButton14;
    Button levelButton15;
    Button levelButton16;
    Button levelButton17;
	
    // true when a new round starts and the first question still has to be generated
	public boolean needsNewQuestion;
	
	// text to show if you beat your high score
	private String newHighScoreText;
	
	// operator flags, an operator is used directly when [x][0] == 1 and [x][1] == 0
	public static int[][] unlockedOps = new int[][] { {1, 0}, {1, 0}, {1, 0}, {1, 0}, {1, 0} };
	
    // array to hold the available operators
	// + = 1, - = 2, x = 3, ÷ = 4
    public int[] operatorChoices = new int[4];
    
    // question timers
	CountDownTimer shakeTimer2000;
	/**
	 * Each shakeTimerN waits N ms and then plays the shake animation on the sum once. Its onTick
	 * does nothing.
	 */
	CountDownTimer shakeTimer2500;
	CountDownTimer shakeTimer3000;
	CountDownTimer shakeTimer3500;
	CountDownTimer shakeTimer4000;
	CountDownTimer shakeTimer4500;
	CountDownTimer shakeTimer5000;
	CountDownTimer shakeTimer5500;
	CountDownTimer shakeTimer6000;
	
	/**
	 * Each levelTimerN runs N ms, updates bonusTicks on every tick and calls showGameOver when
	 * time runs out. Every pairing in nextQuestion, scheduleTimer and the start button starts a
	 * shake timer 1000 ms shorter, so the sum shakes one second before the end, e.g.
	 * levelTimer4500 with shakeTimer3500.
	 */
	CountDownTimer levelTimer3000;
	CountDownTimer levelTimer3500;
	CountDownTimer levelTimer4000;
	CountDownTimer levelTimer4500;
	CountDownTimer levelTimer5000;
	CountDownTimer levelTimer5500;
	CountDownTimer levelTimer6000;
	CountDownTimer levelTimer6500;
	CountDownTimer levelTimer7000;

	
	CountDownTimer idleShakeTimer;
	CountDownTimer idleTimer;
	
	/**
	 * Sets the operand ranges for a level. operand1 = mul1Scale × (minMul1 to maxMul1 - 1) and
	 * operand2 = mul2Scale × (minMul2 to maxMul2 - 1). mul1Scale also scales the wrong-answer
	 * offsets. Example, level 16 with "+": operand1 = 2 × (10 to 19) = 20 to 38.
	 */
	private void configureLevel(int level, int operatorChoice) {
		// Every case keeps maxMul1 above minMul1 and maxMul2 above minMul2, because nextQuestion
		// draws with nextInt(max - min), which throws for a bound of 0 or less. The upper value
		// itself is never drawn. operatorChoice only matters from level 11 on: resetGame and
		// onCreate pass 1, and nextQuestion passes the operator just drawn.
		switch (level) {
	      case 1:
	        // level 1 ------>>>>>> (0 + 10, 5)
	    	minMul2 = 1;
		    maxMul2 = 5;
		    minMul1 = 0;
		    maxMul1 = 10;
	        mul2Scale = 1;
	    	mul1Scale = 1;
	        return;
	      case 2:
	 
	    	// level 2 ------>>>>>> (0 + 10, 10)   	
	    	minMul2 = 1;
		    maxMul2 = 10;
		    minMul1 = 0;
		    maxMul1 = 10;
		    mul2Scale = 1;
		    mul1Scale = 1;
		    return;
	      case 3:
		    // level 3 ------>>>>>> (3 + 10, 10)	
	        minMul2 = 2;
		    maxMul2 = 10;
		    minMul1 = 3;
		    maxMul1 = 10;
			mul2Scale = 1;
		    mul1Scale = 1;
	        return;			        
	      case 4:
		    // level 4 ------>>>>>> (5 + 10, 10)
	        minMul2 = 4;
		    maxMul2 = 10;
		    minMul1 = 5;
		    maxMul1 = 10;
			mul2Scale = 1;
		    mul1Scale = 1;
	        return;       
	      // From level 5, mul1Scale is 5, so operand1 is a multiple of 5 and the decoys move in
	      // steps of at least 5. Level 5 draws operand1 = 5 × (1 to 4) = 5 to 20.
	      case 5:
		    // level 5 ------>>>>>> (1 + 5, 2)
	        minMul2 = 2;
		    maxMul2 = 10;
		    minMul1 = 1;
		    maxMul1 = 5;
		    mul2Scale = 1;
	    	mul1Scale = 5;
	        return;
	      case 6:
		    // level 6 ------>>>>>> (1 + 6, 3)
	        minMul2 = 3;
		    maxMul2 = 10;
		    minMul1 = 1;
		    maxMul1 = 6;
		    mul2Scale = 1;
		    mul1Scale = 5;
	        return;
	      case 7:
	    	// level 7 ------>>>>>> (2 + 7, 3)
	        minMul2 = 3;
		    maxMul2 = 10;
		    minMul1 = 2;
		    maxMul1 = 7;
		    mul2Scale = 1;
		    mul1Scale = 5;
	        return;
	      case 8:
	    	// level 8 ------>>>>>> (3 + 8, 4)
	        minMul2 = 4;
		    maxMul2 = 10;
		    minMul1 = 3;
		    maxMul1 = 8;
		    mul2Scale = 1;
		    mul1Scale = 5;
	        return;
	      case 9:
	    	// level 9 ------>>>>>> (4 + 9, 5)
	        minMul2 = 5;
		    maxMul2 = 10;
		    minMul1 = 4;
		    maxMul1 = 9;
		    mul2Scale = 1;
		    mul1Scale = 5;
	        return;
	      case 10:
	    	// level 10 ------>>>>> (5 + 10, 5)
	        minMul2 = 5;
		    maxMul2 = 10;
		    minMul1 = 5;
		    maxMul1 = 10;
		    mul2Scale = 1;
		    mul1Scale = 5;
	        return;
	      case 11:
	    	// level 11 ------>>>>> (3 + 6, 2 / 5)
	        minMul2 = 1;
		    maxMul2 = 4;
		    minMul1 = 3;
		    maxMul1 = 6;
		    // Values below 3 mean + or -, which get smaller scales than x and ÷. For + here,
		    // operand2 = 2 × (1 to 3) = 2 to 6 and operand1 = 5 × (3 to 5) = 15 to 25; for x,
		    // operand2 = 5 × (1 to 3) = 5 to 15.
		    if (operatorChoice < 3 ) {
	        	 mul2Scale = 2;
	        	mul1Scale = 5;
	         } else {
	        	 mul2Scale = 5;
	        	 mul1Scale = 10; 
	         }
	        return;
	      case 12:
	    	// level 12 ------>>>>> (3 + 7, 2 / 10)
	    	minMul2 = 1;
			maxMul2 = 3;
			minMul1 = 3;
			maxMul1 = 7;
			if (operatorChoice < 3) {
				mul2Scale = 2;
				mul1Scale = 5;
			} else {
				mul2Scale = 10;
				mul1Scale = 10;
			}
	        return;
	      case 13:
	    	// level 13 ------>>>>> (3 + 8, 2 / 10)
	        minMul2 = 1;
		    maxMul2 = 5;
		    minMul1 = 3;
		    maxMul1 = 8;
		    if (operatorChoice < 3) {
		    	mul2Scale = 2;
		    	mul1Scale = 5;
		    } else {
		    	mul2Scale = 10;
		    	mul1Scale = 10; 	
		    }
	        return;
	      case 14:
	    	// level 14 ------>>>>> (4 + 9, 2 / 5)
	    	minMul2 = 1;
			maxMul2 = 5;
			minMul1 = 4;
			maxMul1 = 9;
		    if (operatorChoice < 3) {
		    	mul2Scale = 2;
		    	mul1Scale = 2;
			} else {
				mul2Scale = 5;
				mul1Scale = 10;		    	
		    }
	        return;
	      case 15:
	    	// level 15 ------>>>>> (5 + 10, 2 / 5)
	        minMul2 = 1;
	        maxMul2 = 5;
	        minMul1 = 5;
	        maxMul1 = 10;
		    if (operatorChoice < 3) {
		    	mul2Scale = 2;
		    	mul1Scale = 2;
		    } else {
		    	mul2Scale = 5;
		    	mul1Scale = 10;		    	
		    }
	        return;
	      case 16:
	    	//  level16 ------>>>>> (10 + 20, 2 / 5)
	        minMul2 = 4;
		    maxMul2 = 10;
		    minMul1 = 10;
		    maxMul1 = 20;
		    if (operatorChoice < 3 ) {
		    	mul2Scale = 2;
		    	mul1Scale = 2;
		    } else {
		    	mul2Scale = 5;
		    	mul1Scale = 5;
		    }
	        return;
	      case 17:
	    	// level 17 ------>>>>> (5 + 20, 1 / 5)
		    minMul2 = 5;
		    maxMul2 = 20;
		    minMul1 = 5;
		    maxMul1 = 20;
	        if (operatorChoice < 3 ) {
	        	mul2Scale = 1;
	        	mul1Scale = 1;
			} else	{
				mul2Scale = 5;
				mul1Scale = 5;
			}
	        return;
	      // Any level outside 1 to 17, such as the 18 that checkAnswer can set, falls back to
	      // unscaled operands from 1 to 9.
	      default:
	    	minMul2 = 1;
		    maxMul2 = 10;
		    minMul1 = 1;
		    maxMul1 = 10;
	        mul2Scale = 1;
	        mul1Scale = 1;
	    }
	}

	/**
	 * Recomputes correctAnswer from operatorType and the operands, then compares it with
	 * selectedAnswer. On a match it counts the answer, adds the pending bonusTicks, refreshes the
	 * score texts, derives currentLevel from correctCount, plays the blop sound and returns true.
	 * On a mismatch it returns false and leaves every score unchanged, so the caller decides
	 * between the bonus dialog and game over.
	 */
	private boolean checkAnswer(int maxAnswer) {

		needsNewQuestion = false;
		
		// set correct answer
		if (operatorType == 1) {
			correctAnswer = operand1 + operand2;
		} else if (operatorType == 2) {
				correctAnswer = operand2 - operand1;
		} else if (operatorType == 3) {
				correctAnswer = operand1 * operand2;
		} else if (operatorType == 4) {
				// Division is done in floats. adjustDivision made operand2 a multiple of operand1,
				// so the quotient is whole and equals the value placed on the correct button,
				// which the exact comparison below relies on.
				correctAnswer = ((float) operand2 / (float) operand1);
		}

		// is the selectedAnswer correct ? then prepare for the next question
		if (selectedAnswer == correctAnswer)
		{
			// bonusTicks holds what the running level timer last computed, so a faster answer adds
			// more. Example with levelTimer4000 at 3990 ms left: 3990 / 1000 = 3, plus 0.6 is 3.6,
			// truncated to 3 and halved to 1 bonus point.
			correctCount = correctCount +1;
			// calculate bonus points
			bonusPoints = bonusPoints + bonusTicks;
			// calculate total score
			totalScore = correctCount + bonusPoints;
			
			correctCountText.setText(numberFormat.format(correctCount));
			bonusText.setText(numberFormat.format(bonusPoints));
			scoreText.setText(numberFormat.format(totalScore));
			
			// congratulate the user on reaching a level
			if (correctCount <= questionsPerLevel) { 
				// From here, each block maps correctCount to a level in steps of 30: 1 to 30 is
				// level 1, 31 to 60 is level 2, and so on up to 481 to 510 for level 17. The level
				// sound plays only when the new level is above currentLevel. The first correct
				// answer after choosing level 4 makes correctCount 91, which gives level 4 without
				// sound.
				if (currentLevel < 1) {
					levelSound.start();
					// Only the blocks for levels 1 and 2 also call showInterstitialAd when the
					// level rises.
					showInterstitialAd();
				}
				currentLevel = 1;
			}
			if (correctCount > questionsPerLevel ) {
				if (correctCount <= questionsPerLevel*2) {
					if (currentLevel < 2) {		
						levelSound.start();
						showInterstitialAd();
					}
					currentLevel = 2;
				}
			}
			if (correctCount > questionsPerLevel*2) {
		      if (correctCount <= questionsPerLevel*3) {
			    if (currentLevel < 3) {
					levelSound.start(); 
				}
				currentLevel = 3;
			  }
			}
			if (correctCount > questionsPerLevel*3) {
		      if (correctCount <= questionsPerLevel*4) {
			    if (currentLevel < 4) {
				  levelSound.start();
				}
				currentLevel = 4;
			  }
			}
			if (correctCount > questionsPerLevel*4) {
			  if (correctCount <= questionsPerLevel*5) {
				if (currentLevel < 5) {
					levelSound.start();
				}
				currentLevel = 5;
			  }
			}
			if (correctCount > questionsPerLevel*5) {
				if (correctCount <= questionsPerLevel*6) {
					if (currentLevel < 6) {
						levelSound.start();
					}
					currentLevel = 6;
				}
			}
			if (correctCount > questionsPerLevel*6) {
				if (correctCount <= questionsPerLevel*7) {
					if (currentLevel < 7) {
						levelSound.start();
					}
					currentLevel = 7;
				}
			}
			if (correctCount > questionsPerLevel*7) {
				if (correctCount <= questionsPerLevel*8) {
					if (currentLevel < 8) {
						levelSound.start();
					}
					currentLevel = 8;
				}
			}
			if (correctCount > questionsPerLevel*8) {
				if (correctCount <= questionsPerLevel*9) {
					if (currentLevel < 9) {
						levelSound.start();
					}
					currentLevel = 9;
				}
			}
			if (correctCount > questionsPerLevel*9) {
				if (correctCount <= questionsPerLevel*10) {
					if (currentLevel < 10) {
						levelSound.start();
					}
					currentLevel = 10;
				}
			}
			if (correctCount > questionsPerLevel*10) {
				if (correctCount <= questionsPerLevel*11) {
					if (currentLevel < 11) {
						levelSound.start();
					}
					currentLevel = 11;
				}
			}
			if (correctCount > questionsPerLevel*11) {
				if (correctCount <= questionsPerLevel*12) {
					if (currentLevel < 12) {
						levelSound.start();
					}
					currentLevel = 12;
				}
			}
			if (correctCount > questionsPerLevel*12) {
				if (correctCount <= questionsPerLevel*13) {
					if (currentLevel < 13) {
						levelSound.start();
					}
					currentLevel = 13;
				}
			}
			if (correctCount > questionsPerLevel*13) {
				if (correctCount <= questionsPerLevel*14) {
					if (currentLevel < 14) {
						levelSound.start();
					}
					currentLevel = 14;
				}
			}
			if (correctCount > questionsPerLevel*14) {
				if (correctCount <= questionsPerLevel*15) {
					if (currentLevel < 15) {
						levelSound.start();
					}
					currentLevel = 15;
				}
			}
			if (correctCount > questionsPerLevel*15) {
				if (correctCount <= questionsPerLevel*16) {
					if (currentLevel < 16) {
						levelSound.start();
					}
					currentLevel = 16;
				}
			}
			if (correctCount > questionsPerLevel*16) {
				if (correctCount <= questionsPerLevel*17) {
					if (currentLevel < 17) {
						levelSound.start();
					}
					currentLevel = 17;
				}
			}
			// Past 17 × 30 = 510 correct answers, the level becomes 18 and the music player
			// starts, unless currentLevel is 17, in which case it stays 17.
			if (correctCount > questionsPerLevel*17) {
				if (currentLevel != 17) {
					currentLevel = 18;
					musicPlayer.start();
				}
			}
			
			// achievedLevel only rises. saveProgress persists it on game over and in onPause, and
			// the level dialog reads it.
			if (currentLevel > achievedLevel) {
				achievedLevel = currentLevel;
			}
			
			levelText.setText(numberFormat.format(currentLevel));
			blopSound.start();
	
			return true;
			
		// the answer is not correct, it's over
		} else {
			return false;
		}

	}

	/**
	 * Moves the game on by one step. On a round's first call (needsNewQuestion true) it draws a
	 * sum and starts timers without judging anything. On later calls, made by the answer buttons,
	 * it judges selectedAnswer through checkAnswer and then either draws the next sum or ends the
	 * round. Both drawing paths then compute correctAnswer, place it on a random button among
	 * three decoys, and reschedule the timers.
	 */
	private void nextQuestion() {
		
		// A new Random on each call; every draw below in this call uses it.
		random = new Random();
		
		// if the previous question was correct ...
		if (needsNewQuestion) {
			// generate a new question
			needsNewQuestion = false;
			// nextInt(3) + 1 yields 1 to 3, so this draw picks +, - or x.
			operatorType = random.nextInt(3) + 1;
			
			// only the first entry of the operator list is written here
            for (int i = 1; i < operatorChoices.length; i++) {
            	operatorChoices[0] = i;
             }
			               
			// For ÷, operand1 is a digit from 0 to 9 that becomes the quotient after the swap and
			// adjustDivision further down. For example, operand2 6 and operand1 7 swap to divisor
			// 6 and 7; adjustDivision then makes the dividend 42, and 42 ÷ 6 = 7.
			if (operatorType == 4) {
				// nextInt(maxMul2 - minMul2) + minMul2 gives minMul2 to maxMul2 - 1 before
				// scaling; the ranges come from the last configureLevel call.
				operand2 = mul2Scale * Math.abs(random.nextInt( (maxMul2 - minMul2) ) + minMul2);
				operand1 = Math.abs(random.nextInt(10));
			} else {
				operand2 = mul2Scale * Math.abs(random.nextInt( (maxMul2 - minMul2) ) + minMul2);
				operand1 = mul1Scale * Math.abs(random.nextInt( (maxMul1 - minMul1) ) + minMul1);
			}

			if (operatorType == 1) {
				operatorText.setText("+");
			} else if (operatorType == 2) {
					operatorText.setText("-");
					// Below level 3 the larger operand is moved into operand2, so operand2 -
					// operand1 is zero or more. From level 3 on, the level ranges allow negative
					// results.
					if (currentLevel < 3) {
					  if (operand1 > operand2) {
					    int temp; temp = operand1; operand1 = operand2; operand2 = temp;
					  }
					}
			} else if (operatorType == 3) {
					operatorText.setText("x");
			} else if (operatorType == 4) {
					operatorText.setText("\u00f7");
					// Swapping first makes the scaled value the divisor (operand1). adjustDivision
					// then multiplies the digit up into the dividend.
					int temp; temp = operand1; operand1 = operand2; operand2 = temp;
					adjustDivision();
			}

			
			
			number2Text.setText(numberFormat.format(operand1));
			number1Text.setText(numberFormat.format(operand2));

			// Starts a level and shake timer pair for the current level. For levels 1 to 17, the
			// scheduleTimer call near the end of this method cancels every timer and starts a pair
			// again, so that later pair is the one left running.
			switch (currentLevel) {
		      case 1:
		    	levelTimer3000.start();
				shakeTimer2000.start();
		        break;
		      case 2:
		    	levelTimer3000.cancel();
		        levelTimer3000.start();
		        shakeTimer2000.cancel();
		        shakeTimer2000.start();
		        break;
		      case 3:
		    	levelTimer3000.cancel();
		    	levelTimer3500.start();
		    	shakeTimer2000.cancel();
		    	shakeTimer2500.start();
		        break;			        
		      case 4:
		    	levelTimer3500.cancel();
		    	levelTimer3500.start();
		    	shakeTimer2500.cancel();
		    	shakeTimer2500.start();
		    	levelTimer3500.cancel();
		    	levelTimer3500.start();
		    	shakeTimer2500.cancel();
		    	shakeTimer2500.start();
		        break;
		      case 5:
		    	levelTimer3500.cancel();
		    	levelTimer3500.start();
		    	shakeTimer2500.cancel();
		        shakeTimer2500.start();
		        break;
		      case 6:
		    	levelTimer3500.cancel();
		        levelTimer3500.start();
		        shakeTimer2500.cancel();
		        shakeTimer2500.start();
		        break;
		      case 7:
		    	levelTimer3500.cancel();
			    levelTimer4000.start();
		        shakeTimer2500.cancel();
		        shakeTimer3000.start();
		        break;
		      case 8:
		        levelTimer3500.cancel();
			    levelTimer4000.start();
			    shakeTimer2500.cancel();
		        shakeTimer3000.start();
		        break;
		      case 9:
		    	levelTimer4000.cancel();
		    	levelTimer4000.start();
		    	shakeTimer3000.cancel();
		    	shakeTimer3000.start();
		        break;
		      case 10:
		    	levelTimer4000.cancel();
		    	levelTimer4500.start();
		    	shakeTimer3000.cancel();
		    	shakeTimer3500.start();
		        break;
		      case 11:
		    	levelTimer4500.cancel();
		    	levelTimer4500.start();
		    	shakeTimer3500.cancel();
		    	shakeTimer3500.start();
		        break;
		      case 12:
		    	levelTimer4500.cancel();
		    	levelTimer4500.start();
		    	shakeTimer3500.cancel();
		    	shakeTimer3500.start();
		        break;
		      case 13:
		    	levelTimer4500.cancel();
			    levelTimer5000.start();
			    shakeTimer3500.cancel();
			    shakeTimer4000.start();
		        break;
		      case 14:
			    levelTimer5000.cancel();
			    levelTimer5500.start();
			    shakeTimer4000.cancel();
			    shakeTimer4500.start();
			    break;
		      case 15:
	        	levelTimer5500.cancel();
	        	levelTimer6000.start();
	        	shakeTimer4500.cancel();
	        	shakeTimer5000.start();
		        break;
		      case 16:
		    	levelTimer6000.cancel();
			    levelTimer6500.start();
			    shakeTimer5000.cancel();
			    shakeTimer5500.start();
		        break;
		      case 17:
		    	levelTimer6500.cancel();
		    	levelTimer7000.start();
		    	shakeTimer5500.cancel();
		    	shakeTimer6000.start();
		        break;
			  // Levels with no case, such as 18, start the idle pair instead; scheduleTimer has no
			  // case for them either.
			  default:
		    	idleTimer.start();
		    	idleShakeTimer.start();
		    	break;
			 }

			// A placeholder that any answer button overwrites before checkAnswer reads it.
			selectedAnswer = 9999;
			
		} else {
			
			// check if the answer is correct
			boolean answerCorrect = checkAnswer(answerLimit);
			
			// On a correct answer, the next sum is drawn as in the first branch, except that the
			// operator must also pass the unlockedOps check. On a wrong answer the round ends in
			// the else branch.
			if (answerCorrect)
			{
				// generate a new question
				operatorType = random.nextInt(3) + 1;

				if (operatorType == 4) {
					operand2 = mul2Scale * Math.abs(random.nextInt( (maxMul2 - minMul2) ) + minMul2);
					operand1 = Math.abs(random.nextInt(10));
				} else {
					operand2 = mul2Scale * Math.abs(random.nextInt( (maxMul2 - minMul2) ) + minMul2);
					operand1 = mul1Scale * Math.abs(random.nextInt( (maxMul1 - minMul1) ) + minMul1);
				}

				// With a row equal to {1, 0}, as all rows are initialised, the drawn operator is
				// used directly. Otherwise the operator is redrawn from the rows whose flags are
				// {1, 0}.
				if (unlockedOps[operatorType][0] == 1 && unlockedOps[operatorType][1] == 0) {
					if (operatorType == 1) {
						operatorText.setText("+");
					} else if (operatorType == 2) {
						operatorText.setText("-");
						if (currentLevel < 3) {
							if (operand1 > operand2) {				
						      int temp; temp = operand1; operand1 = operand2; operand2 = temp;
							}	
						}	   
					} else if (operatorType == 3) {
						operatorText.setText("x");
					} else if (operatorType == 4) {
						operatorText.setText("\u00f7");
						int temp; temp = operand1; operand1 = operand2; operand2 = temp;
					    adjustDivision();
					}
				} else {
					
	                // o counts the usable operators written to operatorChoices and then bounds the
	                // random pick among them.
	                int o = 0;
	                for (int i = 1; i <= 5; i++) {
	                  if (unlockedOps[i][0] == 1 && unlockedOps[i][1] == 0) {
	                    operatorChoices[o] = i;
	                    o ++;
	                  }
	                }
	                
	                int p = random.nextInt(o);
	                operatorType = operatorChoices[p];
	                
					// This fallback path draws operands from operandLimit and answerLimit instead
					// of the level ranges.
					operand2 = Math.abs(random.nextInt(operandLimit - 1) + 1);
					operand1 = Math.abs(random.nextInt(answerLimit));
					if (operatorType == 1) {
						operatorText.setText("+");
					} else if (operatorType == 2) {
						operatorText.setText("-");
						if (currentLevel < 3) {
							if (operand1 > operand2) {				
						      int temp; temp = operand1; operand1 = operand2; operand2 = temp;
							}	
						}	   
					} else if (operatorType == 3) {
						operatorText.setText("x");
					} else if (operatorType == 4) {
						operatorText.setText("\u00f7");
						int temp; temp = operand1; operand1 = operand2; operand2 = temp;
					    adjustDivision();
					}
				}
	
				number2Text.setText(numberFormat.format(operand1));
				number1Text.setText(numberFormat.format(operand2));
				// Restarts the level's timers for the new sum. The scheduleTimer call at the end
				// of the method cancels and starts them once more with the same arguments.
				scheduleTimer(currentLevel, operatorType);			
			} else {
								
				// it's game over
				cancelAllTimers();
				// Timers are cancelled first so that no level timer can call showGameOver while
				// the bonus dialog is open. With 5 or more bonus points the player is offered a
				// continue; the sum and its buttons stay untouched, so Yes resumes the same
				// question.
				if (bonusPoints >= 5) {
					showBonusDialog();
				} else {
					showGameOver();
				}
				// Returning here skips the answer placement below, so the buttons keep showing the
				// failed sum.
				return;
			}
		}
		
		// Computed for both drawing paths, in the same way as checkAnswer, so the value placed on
		// a button matches what checkAnswer will compare against.
		if (operatorType == 1) {
			correctAnswer = operand1 + operand2;
		} else if (operatorType == 2) {
				correctAnswer = operand2 - operand1;
		} else if (operatorType == 3) {
				correctAnswer = operand1 * operand2;
		} else if (operatorType == 4) {
				correctAnswer = ((float)operand2 / (float)operand1);
		}
		
		// determine which slot gonna be the correct answer
		answerSlot = random.nextInt(4) + 1;
		
		// offsets for the wrong answers
		int gap = (int) Math.log10(correctAnswer < 10 ? 10 : (int) correctAnswer);
		// gap is at least 1: answers below 10, negatives included, use log10(10) = 1, and 250
		// gives (int) log10(250) = 2. dev1, dev2 and dev3 come from 1–2, 3–4 and 5–6, so the three
		// offsets never share a size and the four options all differ.
		int dev1 = (random.nextInt(2) + 1);
		int dev2 = (random.nextInt(2) + 3);
		int dev3 = (random.nextInt(2) + 5);
		// An offset turns negative only when its plusOrMinus is 0 and the answer exceeds it. A
		// subtracted decoy therefore stays above zero; otherwise the offset is added.
		int plusOrMinus1 = random.nextInt(2);
		int plusOrMinus2 = random.nextInt(2);
		int plusOrMinus3 = random.nextInt(2);
		// Example: at level 5 mul1Scale is 5. With answer 23, gap 1 and dev1 = 2, deviation1 is 5
		// * 1 * 2 = 10, so that option shows 33 or 13.
		int deviation1 = mul1Scale * gap * dev1;
		int deviation2 = mul1Scale * gap * dev2;
		int deviation3 = mul1Scale * gap * dev3;
				
		if(plusOrMinus1 == 0)
		{
			if (correctAnswer > deviation1)
			{
				deviation1 = -deviation1;
			}
		}
		
		if(plusOrMinus2 == 0)
		{
			if (correctAnswer > deviation2)
			{
				deviation2 = -deviation2;
			}
		}

		if(plusOrMinus3 == 0)
		{
			if (correctAnswer > deviation3)
			{
				deviation3 = -deviation3;
			}
		}
	
		// set up timers
		configureLevel(currentLevel, operatorType);
		// configureLevel (the line above) sets the ranges for the next draw from currentLevel and
		// the operator just drawn; the offsets above used the mul1Scale already in place.
		// scheduleTimer then replaces any running pair with the one for this level and operator.
		scheduleTimer(currentLevel, operatorType);
		
		// now randomly the correct answer into one of the fields
		
		switch (answerSlot) {
		// The correct value goes on the answerSlot button, and the other buttons take the decoys
		// in the order deviation1, deviation2, deviation3.
		case 1:
			option1Value = correctAnswer;
			option2Value = correctAnswer + deviation1;
			option3Value = correctAnswer + deviation2;
			option4Value = correctAnswer + deviation3;
			break;
		case 2:
			option1Value = correctAnswer + deviation1;
			option2Value = correctAnswer;
			option3Value = correctAnswer + deviation2;
			option4Value = correctAnswer + deviation3;
			break;
		case 3:
			option1Value = correctAnswer + deviation1;
			option2Value = correctAnswer + deviation2;
			option3Value = correctAnswer;
			option4Value = correctAnswer + deviation3;
			break;
		case 4:
			option1Value = correctAnswer + deviation1;
			option2Value = correctAnswer + deviation2;
			option3Value = correctAnswer + deviation3;
			option4Value = correctAnswer;
			break;
		}

		// Options are formatted like the operands, so a whole quotient such as 7.0 appears as 7
		// next to the integer decoys.
		answerButton1.setText(numberFormat.format(option1Value));
		answerButton2.setText(numberFormat.format(option2Value));
		answerButton3.setText(numberFormat.format(option3Value));
		answerButton4.setText(numberFormat.format(option4Value));
		
	}

	/**
	 * Acts only for ÷. It replaces a zero divisor with 1, then multiplies operand2 by operand1, so
	 * operand2 / operand1 gives back the original operand2 exactly. Divisor 0 with digit 8 becomes
	 * divisor 1 and dividend 8.
	 */
	private void adjustDivision() {
        if (operatorType == 4) {
        	// never divide by 0
			if (operand1 == 0) {
				operand1 = 1;
			}
			// make the division come out even
	        operand2 = operand2 * operand1;
	    }
	}
	
	/**
	 * Cancels every timer and starts one level and shake pair chosen by level. For levels 6 to 17
	 * except 9, operatorChoice also counts: + and - (below 3) get the shorter pair, x and ÷ the
	 * longer. Level 13 with x starts levelTimer5000 and shakeTimer4000; with + it starts
	 * levelTimer4000 and shakeTimer3000. A level with no case neither cancels nor starts anything.
	 */
	private void scheduleTimer(int level, int operatorChoice) {

		switch (level) {
	      case 1:
		    cancelAllTimers();
			levelTimer3000.start();
	        shakeTimer2000.start();
	        break;
	      case 2:
		    cancelAllTimers();
			levelTimer3000.start();
	        shakeTimer2000.start();
	        break;
	      case 3:
		    cancelAllTimers();
	        levelTimer3500.start();
	        shakeTimer2500.start();
	        break;			        
	      case 4:
		    cancelAllTimers();
		    levelTimer3500.start();
	        shakeTimer2500.start();	        
		    cancelAllTimers();
		    levelTimer3500.start();
	        shakeTimer2500.start();
	        break;
	      case 5:
		    cancelAllTimers();
		    levelTimer3500.start();
	        shakeTimer2500.start();
	        break;
	      case 6:
		    cancelAllTimers();
	        if (operatorChoice < 3) {
		      levelTimer3000.start();
	          shakeTimer2000.start();	
	        } else {
	          levelTimer3500.start();
	          shakeTimer2500.start();
	        }
	        break;
	      case 7:
		    cancelAllTimers();
	        if (operatorChoice < 3) {
		      levelTimer3500.start();
		      shakeTimer2500.start();
	        } else {
		      levelTimer4000.start();
		      shakeTimer3000.start();
	        }
	        break;
	      case 8:
		    cancelAllTimers();
		    if (operatorChoice < 3) {
				levelTimer3500.start();
				shakeTimer2500.start();
		    } else {
				levelTimer4000.start();
				shakeTimer3000.start();
			}
	        break;
	      case 9:
		    cancelAllTimers();
		    levelTimer4000.start();
		    shakeTimer3000.start();
	        break;
	      case 10:
		    cancelAllTimers();
	        if (operatorChoice < 3) {
			  levelTimer3500.start();
			  shakeTimer2500.start();
	       	} else {
		      levelTimer4500.start();
		      shakeTimer3500.start();
	       	}
	        break;
	      case 11:
		    cancelAllTimers();
		    if (operatorChoice < 3) {
			  levelTimer3500.start();
			  shakeTimer2500.start();
	       	} else {
		      levelTimer4500.start();
		      shakeTimer3500.start();
			}
	        break;
	      case 12:
		    cancelAllTimers();
		    if (operatorChoice < 3) {
				levelTimer4000.start();
				shakeTimer3000.start();
	       	} else {
		      levelTimer4500.start();
		      shakeTimer3500.start();
		    }
	        break;
	      case 13:
	    	cancelAllTimers();
		    if (operatorChoice < 3) {
				levelTimer4000.start();
				shakeTimer3000.start();
		    } else {
				levelTimer5000.start();
				shakeTimer4000.start();
			}
	        break;
	      case 14:
		    cancelAllTimers();
		    if (operatorChoice < 3) {
				levelTimer4500.start();
				shakeTimer3500.start();
			} else {
				levelTimer5500.start();
				shakeTimer4500.start();
		    }
	        break;
	      case 15:
	    	cancelAllTimers();
		    if (operatorChoice < 3) {
				levelTimer4500.start();
				shakeTimer3500.start();
			} else {
				levelTimer6000.start();
				shakeTimer5000.start();
		    }
	        break;
	      case 16:
		    cancelAllTimers();
		    if (operatorChoice < 3) {
	          levelTimer4500.start();
		      shakeTimer3500.start();
		    } else {
			  levelTimer6500.start();
			  shakeTimer5500.start();
		    }
	        break;
	      case 17:
		    cancelAllTimers();
		    // select a time
		    if (operatorChoice < 3) {
			  levelTimer4500.start();
			  shakeTimer3500.start();
		    } else {
			  levelTimer7000.start();
			  shakeTimer6000.start();
			}
	        break;
		 }
	}

	/**
	 * Stops all eighteen level and shake timers. The idle pair started for levels above 17 is not
	 * touched here.
	 */
	private void cancelAllTimers() {
		shakeTimer2000.cancel();
		shakeTimer2500.cancel();
		shakeTimer3000.cancel();
		shakeTimer3500.cancel();
		shakeTimer4000.cancel();
		shakeTimer4500.cancel();
		shakeTimer5000.cancel();
		shakeTimer5500.cancel();
		shakeTimer6000.cancel();
		
		levelTimer3000.cancel();
		levelTimer3500.cancel();
		levelTimer4000.cancel();
		levelTimer4500.cancel();
		levelTimer5000.cancel();
		levelTimer5500.cancel();
		levelTimer6000.cancel();
		levelTimer6500.cancel();
		levelTimer7000.cancel();
	}

	/**
	 * Looks up the views, reads the localized high-score text and installs the click listeners. It
	 * must run after setContentView and before prepareRestart and loadProgress, which write to
	 * these views.
	 */
	private void bindViews() {
		
		newHighScoreText = getResources().getString(R.string.NEW_HIGH_SCORE);

		number2Text = (TextView) findViewById(R.id.rekenen_getal2);
		number1Text = (TextView) findViewById(R.id.rekenen_getal1);
		highScoreText = (TextView) findViewById(R.id.rekenen_high_score);
		highScoreLabel = (TextView) findViewById(R.id._rekenen_high_score);
		correctCountText = (TextView) findViewById(R.id.score_goed_antwoord);
		bonusText = (TextView) findViewById(R.id.rekenen_bonus);
		scoreText = (TextView) findViewById(R.id.rekenen_score);
		levelText = (TextView) findViewById(R.id.rekenen_level);
		gameOverText = (TextView) findViewById(R.id.gameover);
		quickCalcText = (TextView) findViewById(R.id.quickcalc);
		
		operatorText = (TextView) findViewById(R.id.rekenen_x);
		selectedAnswer = 99993;

		sumLayout = (RelativeLayout) findViewById(R.id.som);
		RelativeLayout scoreBoard = (RelativeLayout) findViewById(R.id.score_board);		
		RelativeLayout highScore = (RelativeLayout) findViewById(R.id.high_score);		
		
		startButton = (Button) findViewById(R.id.start);
		// The start button puts the sum back in view and re-enables the answers. With only level 1
		// reached it starts the round at once; otherwise the level dialog starts it.
		startButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sumLayout.setVisibility(View.VISIBLE);
				gameOverText.startAnimation(zoomOutAnimation);
				quickCalcText.startAnimation(fadeOutAnimation);
				answerButton1.setEnabled(true);
				answerButton2.setEnabled(true);
				answerButton3.setEnabled(true);
				answerButton4.setEnabled(true);
				// sumLayoutX/Y come from onWindowFocusChanged and undo the 1200-pixel slide done
				// by showGameOver.
				sumLayout.setX(sumLayoutX);
				sumLayout.setY(sumLayoutY);
				
				if (achievedLevel > 1) {
					showLevelDialog();
				} else {
					// resetGame sets needsNewQuestion, so this nextQuestion only draws a sum. The
					// timers are then cancelled and a fresh 3000/2000 pair is started, replacing
					// the pairs started inside nextQuestion.
					selectedLevel = 1;
					resetGame();
					nextQuestion();
					cancelAllTimers();
					levelTimer3000.start();
					shakeTimer2000.start();							
				}
				
			}
			
		});
		rateButton = (Button) findViewById(R.id.rate);
		rateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openRatePage();
			}
			
		});
		moreButton = (Button) findViewById(R.id.more);
		moreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openMoreApps();
			}
			
		});
		
		answerButton1 = (Button) findViewById(R.id.key_ok1);
		answerButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each answer button copies its own option into selectedAnswer before nextQuestion
				// reads it through checkAnswer.
				selectedAnswer = option1Value;
				nextQuestion();
			}
			
		});

		answerButton2 = (Button) findViewById(R.id.key_ok2);
		answerButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedAnswer = option2Value;
				nextQuestion();
			}
			
		});
		
		answerButton3 = (Button)  findViewById(R.id.key_ok3);
		answerButton3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedAnswer = option3Value;
				nextQuestion();
			}
			
		});

		answerButton4 = (Button) findViewById(R.id.key_ok4);
		answerButton4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedAnswer = option4Value;
				nextQuestion();
			}
			
		});
		
	}

	/**
	 * Calls the interstitial's c() only when the ad object exists and its b() returns true. With
	 * ads off interstitialAd is null, so nothing happens.
	 */
	public void showInterstitialAd() {
		  if (interstitialAd != null && interstitialAd.b()) {
		      interstitialAd.c();
		    }
	}
	
	/**
	 * Reads the high score (0 when absent) and the reached level (1 when absent) from the file
	 * saveProgress writes, and shows the high score. highScoreText must already be bound.
	 */
	public void loadProgress() {
		
		SharedPreferences prefs = getSharedPreferences(prefsFileName, MODE_PRIVATE);

		// high score
		highScore = prefs.getInt("HIGH_SCORE", 0);
		achievedLevel = prefs.getInt("ACHIEVED_LEVEL", 1);
		highScoreText.setText(numberFormat.format(highScore));
	}

	/**
	 * Opens a view intent whose URI depends on storeName: two specific store values each get their
	 * own link, and any other value falls back to a market: search. storeName must be non-null
	 * because equals is called on it, and startActivity throws ActivityNotFoundException when no
	 * app handles the URI.
	 */
	public void openMoreApps() {
		Intent i = new Intent(Intent.ACTION_VIEW);		
		String url;
		if (storeName.equals("AMAZON")) {
			url = "http://www.amazon.com/gp/mas/dl/android?p=com.example.moreapps&showAll=1";
		} else if (storeName.equals("SAMSUNG"))  {
			url = "samsungapps://SellerDetail/SELLER_ID";			
		} else {
			url = "market://search?q=pub:example-publisher";
		}
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	/**
	 * Ends the round. It disables the answers, shows the start, rate and more buttons and the
	 * banner, plays the smash sound, slides the sum 1200 pixels down, raises highScore when
	 * beaten, and saves. It is reached when a level timer runs out, on a wrong answer with under 5
	 * bonus points, and from the bonus dialog's No button.
	 */
	public void showGameOver() {
		
		// disable buttons
		answerButton1.setEnabled(false);
		answerButton2.setEnabled(false);
		answerButton3.setEnabled(false);
		answerButton4.setEnabled(false);
		
		// show buttons
		startButton.setVisibility(View.VISIBLE);
		rateButton.setVisibility(View.VISIBLE);
		moreButton.setVisibility(View.VISIBLE);
		
		smashSound.start();
		sumLayout.animate().yBy(1200);
		gameOverText.startAnimation(zoomInAnimation);
		quickCalcText.startAnimation(fadeInAnimation);
				
		bannerLayout.setVisibility(View.VISIBLE);
		
		if (totalScore > highScore) {
			highScore = totalScore;
			// When the bonus dialog's No button has already raised highScore, this test fails and
			// the label set there stays.
			highScoreLabel.setText("New High Score");

			highScoreText.setText(numberFormat.format(highScore));
			
		}
		
		// Saving on every game over keeps highScore and achievedLevel on disk without waiting for
		// onPause.
		saveProgress();
		
	}
	
	/**
	 * Uses the same storeName choice and fallback as openMoreApps, but opens the app's own
	 * listing.
	 */
	public void openRatePage() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		String url = "";
		
		if (storeName.equals("AMAZON")) {
			url = "http://www.amazon.com/gp/mas/dl/android?p=melvetix.rekenen_game";		
		} else if (storeName.equals("SAMSUNG"))  {
			url = "samsungapps://ProductDetail/melvetix.rekenen_game";			
		} else {
			url = "market://details?id=melvetix.rekenen_game";			
		}
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	/**
	 * Starts a round from selectedLevel and startScore. It sets needsNewQuestion so the next
	 * nextQuestion only draws a sum, restores the counters and bonus, blanks the displays, hides
	 * the game-over text, banner and menu buttons, and configures the operand ranges for the level
	 * with operator 1.
	 */
	public void resetGame() {

		needsNewQuestion = true;
		
		// Zeroed so that a tick value left by the previous round's timer is not added to the first
		// answer.
		bonusTicks = 0;
		bonusPoints = startBonus;
		currentLevel = selectedLevel;
		correctCount = startScore;		
		totalScore = correctCount + bonusPoints;

		// player info top
		number2Text.setText("...");
		number1Text.setText("...");
		highScoreLabel.setText("High Score");
		correctCountText.setText(numberFormat.format(correctCount));
		bonusText.setText(numberFormat.format(bonusPoints));
		scoreText.setText(numberFormat.format(totalScore));
		levelText.setText(numberFormat.format(currentLevel));
		
		// zero buttons
		answerButton1.setText("...");
		answerButton2.setText("...");
		answerButton3.setText("...");
		answerButton4.setText("...");
		
		// hide text and visibility
		gameOverText.setVisibility(View.INVISIBLE);
		bannerLayout.setVisibility(View.INVISIBLE);
		
		// hide buttons
		startButton.setVisibility(View.INVISIBLE);
		rateButton.setVisibility(View.INVISIBLE);
		moreButton.setVisibility(View.INVISIBLE);
	
		configureLevel(selectedLevel, 1);
	}

	/**
	 * Writes both values in one commit, which stores them synchronously on the calling thread.
	 */
	public void saveProgress() {

		SharedPreferences prefs = getSharedPreferences(prefsFileName, MODE_PRIVATE);
		Editor editor = prefs.edit();

		// high score
		editor.putInt("HIGH_SCORE", highScore);
		editor.putInt("ACHIEVED_LEVEL", achievedLevel);
		editor.commit();
		
	}

	/**
	 * Puts the fields into the start-of-round state as resetGame does, but shows placeholders for
	 * the scores, hides the title text and leaves buttons, banner and operand ranges unchanged.
	 * onCreate calls it after bindViews and then makes the title visible again.
	 */
	public void prepareRestart() {

		answerLimit = 10;
		currentLevel = selectedLevel;
		bonusTicks = 0;
		bonusPoints = startBonus;
		correctCount = startScore;
		totalScore = correctCount + bonusPoints;
		needsNewQuestion = true;
		
		// player info top
		number2Text.setText("...");
		number1Text.setText("...");
		highScoreLabel.setText("High Score");
		correctCountText.setText("...");
		levelText.setText(numberFormat.format(currentLevel));
		bonusText.setText("...");
		scoreText.setText("...");
		
		// zero buttons
		answerButton1.setText("...");
		answerButton2.setText("...");
		answerButton3.setText("...");
		answerButton4.setText("...");
		
		// hide text and visibility
		gameOverText.setVisibility(View.INVISIBLE);
		quickCalcText.setVisibility(View.INVISIBLE);
		
	}

	/**
	 * Offers to spend 5 bonus points to keep playing after a wrong answer. Yes deducts them,
	 * refreshes the scores and restarts the level's timers on the unchanged sum; No finishes the
	 * round. A new dialog is built on each call.
	 */
	public void showBonusDialog() {
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bonus_dialog);
		// Neither a tap outside the dialog nor Back can close it, so the choice can't be skipped
		// while the sum's time stands still.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		Button yesButton = (Button) dialog.findViewById(R.id.button_yes);
		yesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Example: with 8 bonus points and 40 correct answers, paying leaves 3 points and
				// a total of 43.
				bonusPoints = bonusPoints -5;
				totalScore = correctCount + bonusPoints;				
				bonusText.setText(numberFormat.format(bonusPoints));
				scoreText.setText(numberFormat.format(totalScore));
				
				bonusPending = false;
				// the sum is timed again from here
				scheduleTimer(currentLevel, operatorType);
				
				dialog.dismiss();
				
			}		
		});

		// The high score is checked here against the resource text before showGameOver, and saved
		// before the dialog closes.
		Button noButton = (Button) dialog.findViewById(R.id.button_no);
		noButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// bonusPoints is left as it is, so the unspent bonus still counts toward the final
				// score.
				totalScore = correctCount + bonusPoints;
				
				bannerLayout.setVisibility(View.VISIBLE);
				
				if (totalScore > highScore) {
					highScore = totalScore;
					highScoreLabel.setText(newHighScoreText);
					highScoreText.setText(numberFormat.format(highScore));
				}

				showGameOver();
				
				bonusPending = false;
				
				saveProgress();
				dialog.dismiss();
			}
			
		});

		dialog.show();

	}

	/**
	 * Lets the player start from any level up to achievedLevel. Higher level buttons are set GONE,
	 * and each visible one sets selectedLevel and startScore, resets the game, draws the first sum
	 * and closes the dialog. Unlike the bonus dialog it stays cancelable, so Back closes it
	 * without a level being chosen.
	 */
	public void showLevelDialog() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.level_dialog);
		dialog.setCanceledOnTouchOutside(false);
		
		levelButton1 = (Button) dialog.findViewById(R.id.button_level1);
		levelButton2 = (Button) dialog.findViewById(R.id.button_level2);
		levelButton3 = (Button) dialog.findViewById(R.id.button_level3);
		levelButton4 = (Button) dialog.findViewById(R.id.button_level4);
		levelButton5 = (Button) dialog.findViewById(R.id.button_level5);
		levelButton6 = (Button) dialog.findViewById(R.id.button_level6);
		levelButton7 = (Button) dialog.findViewById(R.id.button_level7);
		levelButton8 = (Button) dialog.findViewById(R.id.button_level8);
		levelButton9 = (Button) dialog.findViewById(R.id.button_level9);
		levelButton10 = (Button) dialog.findViewById(R.id.button_level10);
		levelButton11 = (Button) dialog.findViewById(R.id.button_level11);
		levelButton12 = (Button) dialog.findViewById(R.id.button_level12);
		levelButton13 = (Button) dialog.findViewById(R.id.button_level13);
		levelButton14 = (Button) dialog.findViewById(R.id.button_level14);
		levelButton15 = (Button) dialog.findViewById(R.id.button_level15);
		levelButton16 = (Button) dialog.findViewById(R.id.button_level16);
		levelButton17 = (Button) dialog.findViewById(R.id.button_level17);
		
	    // An achievedLevel outside 1 to 17 matches no case, and the buttons keep the visibility
	    // given by the layout.
	    switch (achievedLevel) {
          case 1:
            levelButton1.setVisibility(View.VISIBLE);
            levelButton2.setVisibility(View.GONE);
            levelButton3.setVisibility(View.GONE);
            levelButton4.setVisibility(View.GONE);
            levelButton5.setVisibility(View.GONE);
            levelButton6.setVisibility(View.GONE);
            levelButton7.setVisibility(View.GONE);
            levelButton8.setVisibility(View.GONE);
            levelButton9.setVisibility(View.GONE);
            levelButton10.setVisibility(View.GONE);
            levelButton11.setVisibility(View.GONE);
            levelButton12.setVisibility(View.GONE);
            levelButton13.setVisibility(View.GONE);
            levelButton14.setVisibility(View.GONE);
            levelButton15.setVisibility(View.GONE);
            levelButton16.setVisibility(View.GONE);
            levelButton17.setVisibility(View.GONE);
            break;
          case 2:
            levelButton1.setVisibility(View.VISIBLE);
            levelButton2.setVisibility(View.VISIBLE);
            levelButton3.setVisibility(View.GONE);
            levelButton4.setVisibility(View.GONE);
            levelButton5.setVisibility(View.GONE);
            levelButton6.setVisibility(View.GONE);
            levelButton7.setVisibility(View.GONE);
            levelButton8.setVisibility(View.GONE);
            levelButton9.setVisibility(View.GONE);
            levelButton10.setVisibility(View.GONE);
            levelButton11.setVisibility(View.GONE);
            levelButton12.setVisibility(View.GONE);
            levelButton13.setVisibility(View.GONE);
            levelButton14.setVisibility(View.GONE);
            levelButton15.setVisibility(View.GONE);
            levelButton16.setVisibility(View.GONE);
            levelButton17.setVisibility(View.GONE);
            break;
          case 3:
	        levelButton1.setVisibility(View.VISIBLE);
	        levelButton2.setVisibility(View.VISIBLE);
	        levelButton3.setVisibility(View.VISIBLE);
	        levelButton4.setVisibility(View.GONE);
	        levelButton5.setVisibility(View.GONE);
	        levelButton6.setVisibility(View.GONE);
	        levelButton7.setVisibility(View.GONE);
	        levelButton8.setVisibility(View.GONE);
	        levelButton9.setVisibility(View.GONE);
	        levelButton10.setVisibility(View.GONE);
	        levelButton11.setVisibility(View.GONE);
	        levelButton12.setVisibility(View.GONE);
	        levelButton13.setVisibility(View.GONE);
	        levelButton14.setVisibility(View.GONE);
	        levelButton15.setVisibility(View.GONE);
	        levelButton16.setVisibility(View.GONE);
	        levelButton17.setVisibility(View.GONE);
	        break;
          case 4:
	        levelButton1.setVisibility(View.VISIBLE);
	        levelButton2.setVisibility(View.VISIBLE);
	        levelButton3.setVisibility(View.VISIBLE);
	        levelButton4.setVisibility(View.VISIBLE);
	        levelButton5.setVisibility(View.GONE);
	        levelButton6.setVisibility(View.GONE);
	        levelButton7.setVisibility(View.GONE);
	        levelButton8.setVisibility(View.GONE);
	        levelButton9.setVisibility(View.GONE);
	        levelButton10.setVisibility(View.GONE);
	        levelButton11.setVisibility(View.GONE);
	        levelButton12.setVisibility(View.GONE);
	        levelButton13.setVisibility(View.GONE);
	        levelButton14.setVisibility(View.GONE);
	        levelButton15.setVisibility(View.GONE);
	        levelButton16.setVisibility(View.GONE);
	        levelButton17.setVisibility(View.GONE);
            break;
          case 5:
	        levelButton1.setVisibility(View.VISIBLE);
	        levelButton2.setVisibility(View.VISIBLE);
	        levelButton3.setVisibility(View.VISIBLE);
	        levelButton4.setVisibility(View.VISIBLE);
	        levelButton5.setVisibility(View.VISIBLE);
	        levelButton6.setVisibility(View.GONE);
	        levelButton7.setVisibility(View.GONE);
	        levelButton8.setVisibility(View.GONE);
	        levelButton9.setVisibility(View.GONE);
	        levelButton10.setVisibility(View.GONE);
	        levelButton11.setVisibility(View.GONE);
	        levelButton12.setVisibility(View.GONE);
	        levelButton13.setVisibility(View.GONE);
	        levelButton14.setVisibility(View.GONE);
	        levelButton15.setVisibility(View.GONE);
	        levelButton16.setVisibility(View.GONE);
	        levelButton17.setVisibility(View.GONE);
	        break;
          case 6:
	        levelButton1.setVisibility(View.VISIBLE);
	        levelButton2.setVisibility(View.VISIBLE);
	        levelButton3.setVisibility(View.VISIBLE);
	        levelButton4.setVisibility(View.VISIBLE);
	        levelButton5.setVisibility(View.VISIBLE);
	        levelButton6.setVisibility(View.VISIBLE);
	        levelButton7.setVisibility(View.GONE);
	        levelButton8.setVisibility(View.GONE);
	        levelButton9.setVisibility(View.GONE);
	        levelButton10.setVisibility(View.GONE);
	        levelButton11.setVisibility(View.GONE);
	        levelButton12.setVisibility(View.GONE);
	        levelButton13.setVisibility(View.GONE);
	        levelButton14.setVisibility(View.GONE);
	        levelButton15.setVisibility(View.GONE);
	        levelButton16.setVisibility(View.GONE);
	        levelButton17.setVisibility(View.GONE);
	        break;
          case 7:
	        levelButton1.setVisibility(View.VISIBLE);
	        levelButton2.setVisibility(View.VISIBLE);
	        levelButton3.setVisibility(View.VISIBLE);
	        levelButton4.setVisibility(View.VISIBLE);
	        levelButton5.setVisibility(View.VISIBLE);
	        levelButton6.setVisibility(View.VISIBLE);
	        levelButton7.setVisibility(View.VISIBLE);
	        levelButton8.setVisibility(View.GONE);
	        levelButton9.setVisibility(View.GONE);
	        levelButton10.setVisibility(View.GONE);
	        levelButton11.setVisibility(View.GONE);
	        levelButton12.setVisibility(View.GONE);
	        levelButton13.setVisibility(View.GONE);
	        levelButton14.setVisibility(View.GONE);
	        levelButton15.setVisibility(View.GONE);
	        levelButton16.setVisibility(View.GONE);
	        levelButton17.setVisibility(View.GONE);
	        break;
          case 8:
	        levelButton1.setVisibility(View.VISIBLE);
	        levelButton2.setVisibility(View.VISIBLE);
	        levelButton3.setVisibility(View.VISIBLE);
	        levelButton4.setVisibility(View.VISIBLE);
	        levelButton5.setVisibility(View.VISIBLE);
	        levelButton6.setVisibility(View.VISIBLE);
	        levelButton7.setVisibility(View.VISIBLE);
	        levelButton8.setVisibility(View.VISIBLE);
	        levelButton9.setVisibility(View.GONE);
	        levelButton10.setVisibility(View.GONE);
	        levelButton11.setVisibility(View.GONE);
	        levelButton12.setVisibility(View.GONE);
	        levelButton13.setVisibility(View.GONE);
	        levelButton14.setVisibility(View.GONE);
	        levelButton15.setVisibility(View.GONE);
	        levelButton16.setVisibility(View.GONE);
	        levelButton17.setVisibility(View.GONE);
	        break;
          case 9:
	        levelButton1.setVisibility(View.VISIBLE);
	        levelButton2.setVisibility(View.VISIBLE);
	        levelButton3.setVisibility(View.VISIBLE);
	        levelButton4.setVisibility(View.VISIBLE);
	        levelButton5.setVisibility(View.VISIBLE);
	        levelButton6.setVisibility(View.VISIBLE);
	        levelButton7.setVisibility(View.VISIBLE);
	        levelButton8.setVisibility(View.VISIBLE);
	        levelButton9.setVisibility(View.VISIBLE);
	        levelButton10.setVisibility(View.GONE);
	        levelButton11.setVisibility(View.GONE);
	        levelButton12.setVisibility(View.GONE);
	        levelButton13.setVisibility(View.GONE);
	        levelButton14.setVisibility(View.GONE);
	        levelButton15.setVisibility(View.GONE);
	        levelButton16.setVisibility(View.GONE);
	        levelButton17.setVisibility(View.GONE);
            break;
          case 10:
	        levelButton1.setVisibility(View.VISIBLE);
	        levelButton2.setVisibility(View.VISIBLE);
	        levelButton3.setVisibility(View.VISIBLE);
	        levelButton4.setVisibility(View.VISIBLE);
	        levelButton5.setVisibility(View.VISIBLE);
	        levelButton6.setVisibility(View.VISIBLE);
	        levelButton7.setVisibility(View.VISIBLE);
	        levelButton8.setVisibility(View.VISIBLE);
	        levelButton9.setVisibility(View.VISIBLE);
	        levelButton10.setVisibility(View.VISIBLE);
	        levelButton11.setVisibility(View.GONE);
	        levelButton12.setVisibility(View.GONE);
	        levelButton13.setVisibility(View.GONE);
	        levelButton14.setVisibility(View.GONE);
	        levelButton15.setVisibility(View.GONE);
	        levelButton16.setVisibility(View.GONE);
	        levelButton17.setVisibility(View.GONE);
	        break;
          case 11:
	        levelButton1.setVisibility(View.VISIBLE);
	        levelButton2.setVisibility(View.VISIBLE);
	        levelButton3.setVisibility(View.VISIBLE);
	        levelButton4.setVisibility(View.VISIBLE);
	        levelButton5.setVisibility(View.VISIBLE);
	        levelButton6.setVisibility(View.VISIBLE);
	        levelButton7.setVisibility(View.VISIBLE);
	        levelButton8.setVisibility(View.VISIBLE);
	        levelButton9.setVisibility(View.VISIBLE);
	        levelButton10.setVisibility(View.VISIBLE);
	        levelButton11.setVisibility(View.VISIBLE);
	        levelButton12.setVisibility(View.GONE);
	        levelButton13.setVisibility(View.GONE);
	        levelButton14.setVisibility(View.GONE);
	        levelButton15.setVisibility(View.GONE);
	        levelButton16.setVisibility(View.GONE);
	        levelButton17.setVisibility(View.GONE);
            break;
          case 12:
	       	levelButton1.setVisibility(View.VISIBLE);
	        levelButton2.setVisibility(View.VISIBLE);
	        levelButton3.setVisibility(View.VISIBLE);
	        levelButton4.setVisibility(View.VISIBLE);
	        levelButton5.setVisibility(View.VISIBLE);
	        levelButton6.setVisibility(View.VISIBLE);
	        levelButton7.setVisibility(View.VISIBLE);
	        levelButton8.setVisibility(View.VISIBLE);
	        levelButton9.setVisibility(View.VISIBLE);
	        levelButton10.setVisibility(View.VISIBLE);
	        levelButton11.setVisibility(View.VISIBLE);
	        levelButton12.setVisibility(View.VISIBLE);
	        levelButton13.setVisibility(View.GONE);
	        levelButton14.setVisibility(View.GONE);
	        levelButton15.setVisibility(View.GONE);
	        levelButton16.setVisibility(View.GONE);
	        levelButton17.setVisibility(View.GONE);
	        break;
          case 13:
	        levelButton1.setVisibility(View.VISIBLE);
	        levelButton2.setVisibility(View.VISIBLE);
	        levelButton3.setVisibility(View.VISIBLE);
	        levelButton4.setVisibility(View.VISIBLE);
	        levelButton5.setVisibility(View.VISIBLE);
	        levelButton6.setVisibility(View.VISIBLE);
	        levelButton7.setVisibility(View.VISIBLE);
	        levelButton8.setVisibility(View.VISIBLE);
	        levelButton9.setVisibility(View.VISIBLE);
	        levelButton10.setVisibility(View.VISIBLE);
	        levelButton11.setVisibility(View.VISIBLE);
	        levelButton12.setVisibility(View.VISIBLE);
	        levelButton13.setVisibility(View.VISIBLE);
	        levelButton14.setVisibility(View.GONE);
	        levelButton15.setVisibility(View.GONE);
	        levelButton16.setVisibility(View.GONE);
	        levelButton17.setVisibility(View.GONE);
	    	break;
          case 14:
	        levelButton1.setVisibility(View.VISIBLE);
	        levelButton2.setVisibility(View.VISIBLE);
	        levelButton3.setVisibility(View.VISIBLE);
	        levelButton4.setVisibility(View.VISIBLE);
	        levelButton5.setVisibility(View.VISIBLE);
	        levelButton6.setVisibility(View.VISIBLE);
	        levelButton7.setVisibility(View.VISIBLE);
	        levelButton8.setVisibility(View.VISIBLE);
	        levelButton9.setVisibility(View.VISIBLE);
	        levelButton10.setVisibility(View.VISIBLE);
	        levelButton11.setVisibility(View.VISIBLE);
	        levelButton12.setVisibility(View.VISIBLE);
	        levelButton13.setVisibility(View.VISIBLE);
	        levelButton14.setVisibility(View.VISIBLE);
	        levelButton15.setVisibility(View.GONE);
	        levelButton16.setVisibility(View.GONE);
	        levelButton17.setVisibility(View.GONE);
            break;
          case 15:
	        levelButton1.setVisibility(View.VISIBLE);
	        levelButton2.setVisibility(View.VISIBLE);
	        levelButton3.setVisibility(View.VISIBLE);
	        levelButton4.setVisibility(View.VISIBLE);
	        levelButton5.setVisibility(View.VISIBLE);
	        levelButton6.setVisibility(View.VISIBLE);
	        levelButton7.setVisibility(View.VISIBLE);
	        levelButton8.setVisibility(View.VISIBLE);
	        levelButton9.setVisibility(View.VISIBLE);
	        levelButton10.setVisibility(View.VISIBLE);
	        levelButton11.setVisibility(View.VISIBLE);
	        levelButton12.setVisibility(View.VISIBLE);
	        levelButton13.setVisibility(View.VISIBLE);
	        levelButton14.setVisibility(View.VISIBLE);
	        levelButton15.setVisibility(View.VISIBLE);
	        levelButton16.setVisibility(View.GONE);
	        levelButton17.setVisibility(View.GONE);
            break;
          case 16:
	     	levelButton1.setVisibility(View.VISIBLE);
	        levelButton2.setVisibility(View.VISIBLE);
	        levelButton3.setVisibility(View.VISIBLE);
	        levelButton4.setVisibility(View.VISIBLE);
	        levelButton5.setVisibility(View.VISIBLE);
	        levelButton6.setVisibility(View.VISIBLE);
	        levelButton7.setVisibility(View.VISIBLE);
	        levelButton8.setVisibility(View.VISIBLE);
	        levelButton9.setVisibility(View.VISIBLE);
	        levelButton10.setVisibility(View.VISIBLE);
	        levelButton11.setVisibility(View.VISIBLE);
	        levelButton12.setVisibility(View.VISIBLE);
	        levelButton13.setVisibility(View.VISIBLE);
	        levelButton14.setVisibility(View.VISIBLE);
	        levelButton15.setVisibility(View.VISIBLE);
	        levelButton16.setVisibility(View.VISIBLE);
	        levelButton17.setVisibility(View.GONE);
            break;
          case 17:
	        levelButton1.setVisibility(View.VISIBLE);
	        levelButton2.setVisibility(View.VISIBLE);
	        levelButton3.setVisibility(View.VISIBLE);
	        levelButton4.setVisibility(View.VISIBLE);
	        levelButton5.setVisibility(View.VISIBLE);
	        levelButton6.setVisibility(View.VISIBLE);
	        levelButton7.setVisibility(View.VISIBLE);
	        levelButton8.setVisibility(View.VISIBLE);
	        levelButton9.setVisibility(View.VISIBLE);
	        levelButton10.setVisibility(View.VISIBLE);
	        levelButton11.setVisibility(View.VISIBLE);
	        levelButton12.setVisibility(View.VISIBLE);
	        levelButton13.setVisibility(View.VISIBLE);
	        levelButton14.setVisibility(View.VISIBLE);
	        levelButton15.setVisibility(View.VISIBLE);
	        levelButton16.setVisibility(View.VISIBLE);
	        levelButton17.setVisibility(View.VISIBLE);
	    	break;

	    }
				
		levelButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 1;
				// startScore counts the levels below the chosen one as answered. Level 3 starts at
				// 60, so checkAnswer keeps the 61st correct answer on level 3. resetGame must come
				// before nextQuestion because it sets needsNewQuestion and the level's operand
				// ranges.
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});

		levelButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 2;
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});

		levelButton3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 3;
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});

		levelButton4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 4;
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});

		levelButton5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 5;
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});
		
		levelButton6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 6;
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});
		
		levelButton7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 7;
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});

		levelButton8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 8;
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});

		levelButton9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 9;
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});

		levelButton10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 10;
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});

		levelButton11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 11;
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});

		levelButton12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 12;
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});		
		
		levelButton13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 13;
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});
				
		levelButton14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 14;
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});	
		
		levelButton15.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 15;
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});	

		levelButton16.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 16;
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});
		
		levelButton17.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLevel = 17;
				// Level 17 starts at 16 × 30 = 480 correct answers. Beyond 510, the last block of
				// checkAnswer applies.
				startScore = (selectedLevel-1) * questionsPerLevel;
				resetGame();
				nextQuestion();
				dialog.dismiss();
			}
		});
		
		dialog.show();
		        
	}
	
	/**
	 * Empty AnimationListener callbacks. No animation in this class is given the activity as its
	 * listener, so none of them runs from the code here.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    finish();
	}
	
	/**
	 * Sets everything up in dependency order: screen flags, a full-screen window and layout, the
	 * orientation lock, values from the application object, views (bindViews, then
	 * prepareRestart), animations, sounds, the eighteen timers, saved progress, a hidden sum with
	 * disabled answers, and finally ads. The timers must exist before the start button can reach
	 * nextQuestion or cancelAllTimers.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The size bits of screenLayout name exactly one size class, so at most one of the three
		// size flags is set; a small screen sets none.
		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    	    == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
	    	isXLargeScreen = true;
	    }

		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    	    == Configuration.SCREENLAYOUT_SIZE_LARGE) {
	    	isLargeScreen = true;
	    }

		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    	    == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
	    	isNormalScreen = true;
	    }

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		}
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		} else {
		    isLandscape = false;
		}
		
		// requestWindowFeature has to be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		
		// lock to portrait if this is not an xlarge tablet
    	if (!isXLargeScreen) {
    	    // isLandscape is reset to match the portrait lock; only the xlarge banner choice reads
    	    // it later.
    	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	    isLandscape = false;
    	}

		// storeName must come back non-null, because openMoreApps, openRatePage and
		// onOptionsItemSelected call equals on it.
		storeName = ((global_var) getApplication()).e();
		bannerAdUnitId = ((global_var) getApplication()).c();
		interstitialAdUnitId = ((global_var) getApplication()).d();
		adsEnabled = ((global_var) getApplication()).b();
		
		Drawable normalButton2 = getResources().getDrawable(R.drawable.normal_button2_high);
		Drawable normalButton = getResources().getDrawable(R.drawable.normal_button2); 

		Resources res = getResources();
        String BACK_TEXT = res.getString(R.string.BACK_TEXT);
        String BACK_TEXT_SETTINGS = res.getString(R.string.BACK_TEXT_SETTINGS);
        int textColor = getResources().getColor(R.color.text_color);
        int alarmColor = getResources().getColor(R.color.text_color_wrong);

		bindViews();
		
		prepareRestart();
		
		
		// sum wobble animation
		shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
				
		// MediaPlayer.create returns a player that is already prepared, so checkAnswer and
		// showGameOver can call start on it directly.
		smashSound = MediaPlayer.create(this, R.raw.smash);
		blopSound = MediaPlayer.create(this, R.raw.blop);	
		levelSound = MediaPlayer.create(this, R.raw.level);	
		
		// rotation animators for the smash effect
		ObjectAnimator vibration1 = ObjectAnimator.ofFloat(sumLayout, "rotation", 0f, -10f);      
	    ObjectAnimator vibration2 = ObjectAnimator.ofFloat(sumLayout, "rotation", 0f, 10f); 
	    ObjectAnimator vibration3 = ObjectAnimator.ofFloat(sumLayout, "rotation", 10f, 0f); 
		
	    // game over text zoom in
        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_zoom_in);
        // game over text zoom out
        zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_zoom_out);
        
		// title text fade in animation
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_fade_in);
        // title text fade out animation
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_fade_out);

        // Ticks every 1000 ms. bonusTicks is the whole seconds left plus 0.6, truncated and
        // halved: at 2990 ms left, 2 + 0.6 = 2.6 becomes 2 and then 1. onFinish calls showGameOver
        // directly, so running out of time never offers the bonus dialog.
        levelTimer3000 = new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			  bonusTicks = (int) (millisUntilFinished / 1000 + 0.6) / 2;
			}
			@Override
			public void onFinish() {
			  showGameOver();
			}
		};
		
		// Every level timer uses the same formula, so longer timers pay more for a fast answer. A
		// tick in the first second of levelTimer7000 (e.g. 6990 ms) gives 6 / 2 = 3, against 2 / 2
		// = 1 for levelTimer3000.
		levelTimer3500 = new CountDownTimer(3500, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			  bonusTicks = (int) (millisUntilFinished / 1000 + 0.6) / 2;
			}
			@Override
			public void onFinish() {
			  showGameOver();
			}
		};
		
		levelTimer4000 = new CountDownTimer(4000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			  bonusTicks = (int) (millisUntilFinished / 1000 + 0.6) / 2;
			}
			@Override
			public void onFinish() {
			  showGameOver();
			}
		};
		
		levelTimer4500 = new CountDownTimer(4500, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			  bonusTicks = (int) (millisUntilFinished / 1000 + 0.6) / 2;
			}
			@Override
			public void onFinish() {
			  showGameOver();
			}
		};
		
		levelTimer5000 = new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			  bonusTicks = (int) (millisUntilFinished / 1000 + 0.6) / 2;
			}
			@Override
			public void onFinish() {
			  showGameOver();
			}
		};
		
		levelTimer5500 = new CountDownTimer(5500, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			  bonusTicks = (int) (millisUntilFinished / 1000 + 0.6) / 2;
			}
			@Override
			public void onFinish() {
			  showGameOver();
			}
		};
	
		levelTimer6000 = new CountDownTimer(6000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			  bonusTicks = (int) (millisUntilFinished / 1000 + 0.6) / 2;
			}
			@Override
			public void onFinish() {
			  showGameOver();
			}
		};
		
		levelTimer6500 = new CountDownTimer(6500, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			  bonusTicks = (int) (millisUntilFinished / 1000 + 0.6) / 2;
			}
			@Override
			public void onFinish() {
			  showGameOver();
			}
		};
		
		levelTimer7000 = new CountDownTimer(7000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			  bonusTicks = (int) (millisUntilFinished / 1000 + 0.6) / 2;
			}
			@Override
			public void onFinish() {
			  showGameOver();
			}
		};
		
		// Shake timers only animate. onFinish plays the shake animation on the sum once, as a
		// warning that the paired level timer has one second left.
		shakeTimer2000 = new CountDownTimer(2000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
			  sumLayout.startAnimation(shakeAnimation);
			}
		};
		
		shakeTimer2500 = new CountDownTimer(2500, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
			  sumLayout.startAnimation(shakeAnimation);
			}
		};
		
		shakeTimer3000 = new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
			  sumLayout.startAnimation(shakeAnimation);
			}
		};
		
		shakeTimer3500 = new CountDownTimer(3500, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
			  sumLayout.startAnimation(shakeAnimation);
			}
		};
		
		shakeTimer4000 = new CountDownTimer(4000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
			  sumLayout.startAnimation(shakeAnimation);
			}
		};
		
		shakeTimer4500 = new CountDownTimer(4500, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
			  sumLayout.startAnimation(shakeAnimation);
			}
		};
		
		shakeTimer5000 = new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
			  sumLayout.startAnimation(shakeAnimation);
			}
		};
		
		shakeTimer5500 = new CountDownTimer(5500, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
			  sumLayout.startAnimation(shakeAnimation);
			}
		};
		
		shakeTimer6000 = new CountDownTimer(6000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
			  sumLayout.startAnimation(shakeAnimation);
			}
		};
		
		// Needs highScoreText, which bindViews bound earlier.
		loadProgress();
		
		// The sum stays hidden and the answer buttons disabled until the start button is pressed,
		// so no answer can reach nextQuestion before a round has been reset.
		sumLayout.setVisibility(View.INVISIBLE);		
		quickCalcText.setVisibility(View.VISIBLE);
		
		answerButton1.setEnabled(false);
		answerButton2.setEnabled(false);
		answerButton3.setEnabled(false);
		answerButton4.setEnabled(false);
		
		// Gives the operand ranges a level-1 setup before any round; resetGame sets them again for
		// the chosen level.
		configureLevel(1,1);
		
		// BANNER ADD
		bannerLayout = (LinearLayout)findViewById(R.id.bannerlayout);     		
		// Ad objects are created only when adsEnabled is true. Otherwise interstitialAd and
		// bannerAdView stay null, which showInterstitialAd, onResume and onDestroy check for.
		if (adsEnabled) {
		  
		  interstitialAd = new InterstitialAd(this);		  
		  interstitialAd.setAdUnitId(interstitialAdUnitId);
		    
		  adRequest = new AdRequest.Builder().a();
		  interstitialAd.loadAd(adRequest);  
		  bannerAdView = new AdView(this);
		  bannerAdView.setAdUnitId(bannerAdUnitId);

		  // The banner size follows the size flags from the top of onCreate. A small screen sets
		  // none of them, so no size is set there.
		  if (isXLargeScreen) {
			  if (isLandscape) {
				bannerAdView.setAdSize(AdSize.k);  
			  } else {
				bannerAdView.setAdSize(AdSize.j);
			  }
		  }

		  if (isLargeScreen) {
			bannerAdView.setAdSize(AdSize.j);
		  }
		  
		  if (isNormalScreen) {
			bannerAdView.setAdSize(AdSize.g);
		  }
		  
		  bannerLayout.addView(bannerAdView);		  
		  AdRequest adRequest2 = new AdRequest.Builder().a();
		  bannerAdView.loadAd(adRequest2);		   

			
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// bannerAdView is null when ads are off, hence the check before its a() is called.
		if (bannerAdView != null) {
		  bannerAdView.a();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The about item opens one of three about screens chosen by storeName, the home item
		// finishes the activity, and any other item goes to the default handling.
		int id = item.getItemId();
		if (id == R.id.about) {
			if (storeName.equals("AMAZON")) {
				startActivity(new Intent(this, about_amazon.class));
			} else if (storeName.equals("SAMSUNG"))  {
				startActivity(new Intent(this, about_samsung.class));
			} else {
				startActivity(new Intent(this, about.class));
			}
			return true;
		} else if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Progress is saved whenever the activity leaves the foreground, as well as at game over.
		saveProgress();
		if (musicPlayer!=null) {musicPlayer.stop();};		
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
	  // Loads the interstitial again with the request built in onCreate each time the activity
	  // returns to the foreground; the object is null when ads are off.
	  if (interstitialAd != null) {
	    interstitialAd.loadAd(adRequest);
	  }
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// getX and getY are only meaningful after layout, so the first focus gain records the
		// sum's home position once. Later focus changes, such as after the sum has slid away,
		// don't overwrite it.
		if (hasWindowFocus && !positionSaved)
		   {
		      sumLayoutX = sumLayout.getX();
		      sumLayoutY = sumLayout.getY();
		      positionSaved = true;
		   }

	}

}
