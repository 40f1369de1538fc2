package com.galvivik.scratch.cars.onemoreline.logo.quiz;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.galvivik.lib.AdsSelector;
import com.galvivik.lib.Common;
import com.galvivik.lib.scratch.ScratchoffController;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.dialog.ExitGameDialog;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.dialog.LevelCompletedDialog;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GameEntityListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GenericDialogListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.GameEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.SubLevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.shop.ShopActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Arrays;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Constants;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Game;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Every answer, booster and dialog button, plus the rewarded-ad callbacks, is delivered to this
 * one instance, which is why dialogShowing is needed to tell the dialog callbacks apart.
 */
public class GameActivity extends FragmentActivity implements GenericDialogListener, View.OnClickListener, AdsSelector.RewardedListener {
    private TextView txtSecondsLeft;
    private TextView txtCoins;
    private ImageView imgLogo;
    private Button btnResolve1;
    private Button btnResolve2;
    private Button btnResolve3;
    private Button btnResolve4;
    private Button btnResolve5;
    private Button btnResolve6;
    /**
     * Correct answer for the round, read from Arrays.logo_names at the sub-level's position; a
     * pick counts as right only when the button text equals this string exactly.
     */
    private String currentLogoName;
    /**
     * Limits the three-answer removal to once per round; reset to false in
     * continueSettingNewLevel.
     */
    private boolean isLessAnswersUseThisLevel;
    private Drawable logoDrawable;
    /**
     * Whole seconds left, decremented once per tick. It is separate from the displayed number,
     * which comes from the timer's milliseconds; it feeds the score and seeds each new timer after
     * a pause or freeze.
     */
    private int secondsLeft;
    /**
     * Set by stopTimerCountDown and cleared by restartTimerCountDown, so it marks a paused clock
     * as well as an ended round; ticks stop decrementing and onFinish skips the timeout while it
     * is true.
     */
    private boolean isGameFinish;
    private CountDownTimer freezeCountDown;
    /**
     * Decides what follows an interstitial: finishing the activity when true, loading the next
     * sub-level when false.
     */
    private boolean isClosing;
    /**
     * Set false only in onCreate, so finishGame puts logoDrawable back on the image just once per
     * activity instance.
     */
    private boolean showImageActivityLoadProtection;
    /**
     * Keeps the shake from being restarted on every tick of the last seconds; cleared for each new
     * round.
     */
    private boolean isShakeAnimOn;
    private View btnBrush;
    private ImageView imgFrosty;
    /**
     * Two halves of a handshake: the rewarded flow moves on only after the video has closed and
     * the activity has resumed, whichever of the two happens last.
     */
    private boolean showRewardedResumeDone = false;
    private boolean showRewardedAdCloseDone = false;
    private SharedPreferences prefs;
    private ScratchoffController scratchoffController;
    private ProgressBar prgBarScratch;
    /**
     * Latest scratched share reported by the scratch controller, reset to 0 each round; the bar
     * and score use it scaled by 100.
     */
    private double currentPercentage;
    /**
     * Scratch allowance for the round: it starts at Game's percentage and grows by that same
     * amount with each brush purchase; scratching stops once it is passed.
     */
    private double percentageScratchable;
    private SubLevelEntity subLevelSelected;

    /**
     * Which generic dialog is open, so onClickGenDialogBtnOk knows whether to leave, open the shop
     * or just resume the clock.
     */
    private int dialogShowing;
    private static final int DIALOG_NULL = 0;
    private static final int DIALOG_LEAVE = 101;
    private static final int DIALOG_COINS = 102;

    private MediaPlayer mediaPlayer;
    private CountDownTimer timerCountDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read before setViews, because setViews sizes the progress bar from this value.
        percentageScratchable = Game.getInstance().getPercentage();
        setViews();
        setSounds();
        showImageActivityLoadProtection = false;
        isClosing = false;
        // Registers the interstitial listener before any showAd call can need it.
        setInterstitial();
        AdsSelector.getInstance().showBanner(this);
        // Preloads a rewarded video so one can be ready when the result dialog offers it.
        AdsSelector.getInstance().setRewardedVideo(this, this, getString(R.string.admob_rewarded_id));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The level is set up only after onCreate has bound the views and read the base allowance.
        // A result dialog rebuilt with the activity still waits for its Next, which sets the level.
        if (getSupportFragmentManager().findFragmentByTag("levelCompletedDialog") == null) {
            setNewLevel();
        }
    }

    public void setViews() {
        txtSecondsLeft = findViewById(R.id.txtSecondsLeft);
        txtCoins = findViewById(R.id.txtCoins);
        imgLogo = findViewById(R.id.imgImage);
        imgFrosty = findViewById(R.id.imgFrosty);
        btnBrush = findViewById(R.id.btnBrush);
        prgBarScratch = findViewById(R.id.progressBarScratch);
        setScratchView();


        btnResolve1 = findViewById(R.id.btnResolve1);
        btnResolve2 = findViewById(R.id.btnResolve2);
        btnResolve3 = findViewById(R.id.btnResolve3);
        btnResolve4 = findViewById(R.id.btnResolve4);
        btnResolve5 = findViewById(R.id.btnResolve5);
        btnResolve6 = findViewById(R.id.btnResolve6);

        btnResolve1.setOnClickListener(this);
        btnResolve2.setOnClickListener(this);
        btnResolve3.setOnClickListener(this);
        btnResolve4.setOnClickListener(this);
        btnResolve5.setOnClickListener(this);
        btnResolve6.setOnClickListener(this);
        findViewById(R.id.btnBrush).setOnClickListener(this);
        findViewById(R.id.btnClock).setOnClickListener(this);
        findViewById(R.id.btn3answers).setOnClickListener(this);
        // All six answer buttons stay hidden until a round has filled in their texts.
        cleanButtons();
        String coins = Integer.toString(prefs.getInt(Constants.PREF_COINS, 0));
        txtCoins.setText(coins);

        // The bar counts down the allowance that is left, scaled by 100; for example, an allowance
        // of 0.3 gives a maximum of 30.
        prgBarScratch.setMax((int) (percentageScratchable * 100));
    }

    private void setScratchView() {
        // The touch radius is the scratch-area dimension in pixels divided by 7; passing the
        // threshold does not clear the cover, because this callback decides what happens instead.
        scratchoffController = new ScratchoffController(this)
                .setTouchRadiusDip(this, (int) (getResources().getDimension(R.dimen.size_scratch_lib) / 7))
                .setClearOnThresholdReached(false)
                .setIPercentageScrached(new ScratchoffController.IPercentageScrached() {
                    @Override
                    public void OnPercentageUpdated(double percentageScrached) {
                        currentPercentage = percentageScrached;
                        // Once the scratched share passes the allowance, scratching is switched
                        // off and the brush button animates to offer more allowance for a coin.
                        if (percentageScrached > percentageScratchable) {
                            scratchoffController.setEnable(false);
                            btnBrush.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.brush));
                        }
                        // Remaining allowance for the bar, eased over 750 ms; for example, an
                        // allowance of 0.3 with 0.12 scratched gives (0.3 - 0.12) * 100 = 18.
                        int barProgress = (int) ((percentageScratchable - percentageScrached) * 100);
                        ObjectAnimator animation = ObjectAnimator.ofInt(prgBarScratch, "progress", barProgress);
                        animation.setDuration(750);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.start();
                    }
                }).attach(findViewById(R.id.scratch_view), findViewById(R.id.scratch_view_behind));
    }

    private void startCounter() {
        // Runs for secondsLeft seconds with one tick per second; it is rebuilt from the current
        // secondsLeft each time the clock resumes.
        timerCountDown = new CountDownTimer(secondsLeft * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // While paused or ended, a stray tick cancels the timer instead of counting down.
                if (secondsLeft > 0 && !isGameFinish) {
                    secondsLeft--;
                } else {
                    timerCountDown.cancel();
                }
                // In roughly the last four seconds the buttons start shaking once, and the beep
                // restarts on every tick, because activateSound is called with interrupt set.
                if (millisUntilFinished <= 3000 + 1000) {
                    startShakeAnimation();
                    activateSound(R.raw.bip, true);
                }
                // The cast applies to millisUntilFinished before the division; for example, 9800
                // ms shows as 9.
                setTimer((int) millisUntilFinished / 1000);
            }

            public void onFinish() {
                // A timer that was paused or already ended does not end the round as a timeout.
                if (!isGameFinish) {
                    try {
                        // A timeout is scored as a wrong answer; an IllegalStateException from
                        // this path is ignored.
                        levelCompleted(false, true);
                    } catch (IllegalStateException e) {
                    }
                }
            }
        };
        timerCountDown.start();
    }

    private void animButtons() {
        Common.scaleButton(btnResolve1);
        Common.scaleButton(btnResolve2);
        Common.scaleButton(btnResolve3);
        Common.scaleButton(btnResolve4);
        Common.scaleButton(btnResolve5);
        Common.scaleButton(btnResolve6);
    }

    private void setInterstitial() {
        // The listener covers one ad close: onAdClose registers a new one before moving to the
        // next level.
        AdsSelector.getInstance().setInterstitial(this, 90, getString(R.string.admob_id_interstitial_close), new AdsSelector.InterstitialListener() {
            @Override
            public void onAdClose() {
                // The same branch as in showAd, run here because the flow waits for the ad to
                // close when an ad was shown.
                if (isClosing) {
                    finishActivity();
                } else {
                    setNewLevel();
                    setInterstitial();
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app through the ad only finishes the activity if the player was
                // already closing; otherwise the round simply stays as it is.
                if (isClosing) {
                    finishActivity();
                }
            }
        });
    }

    public void showAd() {
        // A false result means no ad was shown, so the step that onAdClose would have taken is
        // taken at once.
        if(!AdsSelector.getInstance().showInterstitial(this, 1)) {
            if (isClosing) {
                finishActivity();
            }
            else {
                setNewLevel();
            }
        }
    }

    public void showAdOrNewLevel() {
        // Sub-level indices stop at 19: from 18 the index moves to 19 and a new round follows,
        // while at 19 the activity closes.
        if (Game.SUBLEVEL_SELECTED < 19) {
            Game.SUBLEVEL_SELECTED++;
            showAd();
        } else {
            closeGameActivity();
        }
    }

    public void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("", 0);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setSounds() {
        mediaPlayer = new MediaPlayer();
    }

    public void setNewLevel() {
        Game.getInstance().getGameEntity(this, new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {
                // Any index out of range for the game data ends the activity with plain finish(),
                // so no result is set.
                if (Game.WORLD_SELECTED < Game.SIZE_GAME_WOLRDS && Game.LEVEL_SELECTED < Game.SIZE_WORLD_LEVELS && Game.SUBLEVEL_SELECTED < Game.SIZE_LEVEL_SUBLEVELS) {
                    subLevelSelected = gameEntity.worldEntityList[Game.WORLD_SELECTED].levelEntityList[Game.LEVEL_SELECTED].subLevelEntityList[Game.SUBLEVEL_SELECTED];
                    continueSettingNewLevel();
                }
                else {
                    // Only finish() is called here, unlike finishActivity, which also sets
                    // RESULT_OK.
                    finish();
                }
            }
        });
    }

    private void continueSettingNewLevel() {
        txtSecondsLeft.setVisibility(View.INVISIBLE);
        setTimer(Game.getInstance().getSeconds());
        txtSecondsLeft.setVisibility(View.VISIBLE);
        // Each round restarts from Game's base values, which drops any allowance bought with the
        // brush in the previous round.
        secondsLeft = Game.getInstance().getSeconds();
        percentageScratchable = Game.getInstance().getPercentage();
        currentPercentage = 0;
        prgBarScratch.setProgress((int)(percentageScratchable * 100));
        findViewById(R.id.btn3answers).setEnabled(true);

        isGameFinish = false;
        isShakeAnimOn = false;
        // Clicks stay off while the texts are set and the buttons hidden and animated, then come
        // back on just before the timer starts.
        setButtonsClickable(false);
        setButtonsText();
        cleanButtons();

        // Sub-level positions are padded to three digits, so position 7 loads the asset
        // "logo_007".
        String levelName = String.format("%03d", subLevelSelected.position);
        try {
            // If loading fails, logoDrawable keeps the previous level's drawable.
            logoDrawable = Utils.getAssetImage(this, "logo_" + levelName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        imgLogo.setImageDrawable(logoDrawable);
        isLessAnswersUseThisLevel = false;
        animButtons();
        setButtonsClickable(true);
        // The countdown starts only after the whole round is in place.
        startCounter();
    }

    public void btnClicked(Button btnResolve) {
        if (btnResolve.getText().equals(currentLogoName)) {
            levelCompleted(true, false);
        } else {
            levelCompleted(false, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnResolve1:
                btnClicked(btnResolve1);
                break;
            case R.id.btnResolve2:
                btnClicked(btnResolve2);
                break;
            case R.id.btnResolve3:
                btnClicked(btnResolve3);
                break;
            case R.id.btnResolve4:
                btnClicked(btnResolve4);
                break;
            case R.id.btnResolve5:
                btnClicked(btnResolve5);
                break;
            case R.id.btnResolve6:
                btnClicked(btnResolve6);
                break;
            case R.id.btn3answers:
                onClick3less();
                break;
            case R.id.btnBrush:
                onClickBrush();
                break;
            case R.id.btnClock:
                onClickFreeze();
                break;
        }
    }

    public void setTimer(final int seconds) {
        txtSecondsLeft.setText(Integer.toString(seconds));
    }

    public void onClick3less() {
        int numCoins = prefs.getInt(Constants.PREF_COINS, 0);
        // More than 2 means at least the 3 coins this boost costs.
        if (numCoins > 2) {
            // When the boost has already been used this round, the click does nothing, not even
            // the coins dialog.
            if (!isLessAnswersUseThisLevel) {
                isLessAnswersUseThisLevel = true;
                findViewById(R.id.btn3answers).setEnabled(false);
                prefs.edit().putInt(Constants.PREF_COINS, numCoins - 3).apply();
                txtCoins.setText(Integer.toString(numCoins - 3));
                lessAnwers(3);
            }
        } else {
            // The clock pauses while the coins dialog is open; its buttons resume it or leave for
            // the shop.
            stopTimerCountDown();
            dialogShowing = DIALOG_COINS;
            Utils.setGenericDialog(getString(R.string.remove_three_anwsers) + " (3 " + getString(R.string.coins) + ")" + getString(R.string.coins_enough_new), getString(R.string.ok), getString(R.string.cancel), this, getSupportFragmentManager());
        }
    }

    public void onClickFreeze() {
        int numCoins = prefs.getInt(Constants.PREF_COINS, 0);
        // The freeze costs 2 coins, so at least 2 are needed.
        if (numCoins > 1) {
            prefs.edit().putInt(Constants.PREF_COINS, numCoins - 2).apply();
            txtCoins.setText(Integer.toString(numCoins - 2));
            setFreezeCountDown();
        } else {
            stopTimerCountDown();
            dialogShowing = DIALOG_COINS;
            Utils.setGenericDialog(getString(R.string.freezer_time) + " (2 " + getString(R.string.coins) + ") " + getString(R.string.coins_enough_new), getString(R.string.ok), getString(R.string.cancel), this, getSupportFragmentManager());
        }
    }

    public void onClickBrush() {
        int numCoins = prefs.getInt(Constants.PREF_COINS, 0);
        // The brush costs 1 coin. It can be bought before the allowance runs out, and it still
        // extends the allowance.
        if (numCoins > 0) {
            btnBrush.clearAnimation();
            prefs.edit().putInt(Constants.PREF_COINS, numCoins - 1).apply();
            txtCoins.setText(Integer.toString(numCoins - 1));
            prgBarScratch.setProgress((int) ((currentPercentage + Game.getInstance().getPercentage()) * 100));
            // For example, with a base of 0.3, an allowance of 0.3 and 0.35 scratched, the
            // allowance becomes 0.6, and the next update shows (0.6 - 0.35) * 100 = 25 on the bar.
            percentageScratchable += Game.getInstance().getPercentage();
            scratchoffController.setEnable(true);
        } else {
            stopTimerCountDown();
            dialogShowing = DIALOG_COINS;
            Utils.setGenericDialog(getString(R.string.scratch_again) + " (1 " + getString(R.string.coins) + ") " + getString(R.string.coins_enough_new), getString(R.string.ok), getString(R.string.cancel), this, getSupportFragmentManager());
        }
    }

    private void setFreezeCountDown() {
        // The round timer is cancelled for the freeze, and so is a freeze still running. When the
        // freeze ends, a new timer is built from secondsLeft, so the countdown resumes from the
        // remaining whole seconds.
        stopTimerCountDown();
        if (freezeCountDown != null) {
            freezeCountDown.cancel();
        }
        activateSound(R.raw.frost, true);
        imgFrosty.setVisibility(View.VISIBLE);
        imgFrosty.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        int secondsFreezed = 5;
        // With the interval equal to the 5-second duration, onTick does nothing; only onFinish
        // matters, as it resumes the clock and removes the frost overlay.
        freezeCountDown = new CountDownTimer(secondsFreezed * 1000, secondsFreezed * 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                restartTimerCountDown();
                imgFrosty.setVisibility(View.GONE);
            }
        };
        freezeCountDown.start();
    }

    // Hides numLess random wrong answers that are still visible
    private void lessAnwers(int numLess) {
        activateSound(R.raw.less_answers, true);
        int cont = 0;
        // Draws random buttons until numLess wrong, still-visible answers are hidden, so at least
        // numLess such buttons must be showing for the loop to end; repeat draws just try again.
        while (cont < numLess) {
            int randNum = new Random().nextInt(6);
            switch (randNum) {
                case 0:
                    // The correct answer and buttons already hidden are skipped, so a draw counts
                    // only when it hides a new wrong answer.
                    if (!btnResolve1.getText().equals(currentLogoName) && btnResolve1.getVisibility() != View.INVISIBLE) {
                        cont++;
                        btnResolve1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_out));
                        btnResolve1.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    if (!btnResolve2.getText().equals(currentLogoName) && btnResolve2.getVisibility() != View.INVISIBLE) {
                        cont++;
                        btnResolve2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_out));
                        btnResolve2.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    if (!btnResolve3.getText().equals(currentLogoName) && btnResolve3.getVisibility() != View.INVISIBLE) {
                        cont++;
                        btnResolve3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_out));
                        btnResolve3.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 3:
                    if (!btnResolve4.getText().equals(currentLogoName) && btnResolve4.getVisibility() != View.INVISIBLE) {
                        cont++;
                        btnResolve4.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_out));
                        btnResolve4.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 4:
                    if (!btnResolve5.getText().equals(currentLogoName) && btnResolve5.getVisibility() != View.INVISIBLE) {
                        cont++;
                        btnResolve5.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_out));
                        btnResolve5.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 5:
                    if (!btnResolve6.getText().equals(currentLogoName) && btnResolve6.getVisibility() != View.INVISIBLE) {
                        cont++;
                        btnResolve6.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_out));
                        btnResolve6.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }

    public void levelCompleted(boolean isCorrect, boolean isTimeUp) {
        setButtonsClickable(false);
        findViewById(R.id.scratch_view).setBackgroundColor(getResources().getColor(R.color.scratch_view));
        // Reset the scratch cover before the result dialog appears, so the next round starts
        // covered.
        scratchoffController.reset();
        // Score from time: a negative secondsLeft counts as 0, and 2 bonus seconds are added; for
        // example, 7 seconds left gives (7 + 2) * Game.SCORE_FOR_SECOND.
        int secondsLeftCapped = (secondsLeft < 0) ? 0 : secondsLeft;
        int score = (secondsLeftCapped + 2) * Game.SCORE_FOR_SECOND;
        if (isCorrect) {
            activateSound(R.raw.completed, true);
            // Correct answers add the unscratched share of the base allowance, floored at 0; for
            // example, a base of 0.3 with 0.12 scratched adds 18, while scratching beyond the base
            // adds nothing.
            int scratchScore = (int) ((Game.getInstance().getPercentage() - currentPercentage) * 100);
            scratchScore = scratchScore < 0 ? 0 : scratchScore;
            score = score + scratchScore;
        } else {
            activateSound(R.raw.failed, true);
            score = 0;
        }
        // A timeout comes in with isCorrect false, so the failed sound restarts once more here.
        if (isTimeUp) {
            activateSound(R.raw.failed, true);
        }

        LevelCompletedDialog dialogFragment = new LevelCompletedDialog();
        dialogFragment.setCancelable(false);
        dialogFragment.setInfo(imgLogo.getDrawable(), score);
        try {
            // This tag is the one onPostCreate looks for, so a recreated activity waits for this
            // dialog instead of starting a new round; finishGame runs only if showing the dialog
            // succeeds.
            dialogFragment.show(getSupportFragmentManager(), "levelCompletedDialog");
            finishGame();
        } catch (IllegalStateException ex) {
        }
    }

    public void finishGame() {
        // Stops the clock and sets isGameFinish, so a late tick or onFinish cannot end the round a
        // second time.
        stopTimerCountDown();
        stopShakeAnimation();
        cleanButtons();
        btnBrush.clearAnimation();
        prgBarScratch.setProgress(0);
        txtSecondsLeft.setText("0");
        // A freeze still running is cancelled, so its onFinish cannot restart the clock after the
        // round has ended.
        if (freezeCountDown != null) {
            freezeCountDown.cancel();
            imgFrosty.setVisibility(View.GONE);
        }
        if (!showImageActivityLoadProtection) {
            showImageActivityLoadProtection = true;
            imgLogo.setImageDrawable(logoDrawable);
        }
    }

    public void cleanButtons() {
        btnResolve1.clearAnimation();
        btnResolve2.clearAnimation();
        btnResolve3.clearAnimation();
        btnResolve4.clearAnimation();
        btnResolve5.clearAnimation();
        btnResolve6.clearAnimation();
        btnResolve1.setVisibility(View.INVISIBLE);
        btnResolve2.setVisibility(View.INVISIBLE);
        btnResolve3.setVisibility(View.INVISIBLE);
        btnResolve4.setVisibility(View.INVISIBLE);
        btnResolve5.setVisibility(View.INVISIBLE);
        btnResolve6.setVisibility(View.INVISIBLE);
    }

    private void stopTimerCountDown() {
        if (timerCountDown != null) {
            timerCountDown.cancel();
        }
        // Set even when no timer exists, so this also acts as the pause flag that startCounter's
        // ticks check.
        isGameFinish = true;
    }

    public void restartTimerCountDown() {
        // A new timer is built from secondsLeft each time; callers stop the previous one first
        // through stopTimerCountDown or onStop.
        isGameFinish = false;
        startCounter();
    }

    private void setButtonsClickable(boolean clickable) {
        btnResolve1.setClickable(clickable);
        btnResolve2.setClickable(clickable);
        btnResolve3.setClickable(clickable);
        btnResolve4.setClickable(clickable);
        btnResolve5.setClickable(clickable);
        btnResolve6.setClickable(clickable);
        findViewById(R.id.btnBrush).setClickable(clickable);
        findViewById(R.id.btnClock).setClickable(clickable);
        findViewById(R.id.btn3answers).setClickable(clickable);
    }

    private void setButtonsText() {
        btnResolve1.setBackgroundResource(R.drawable.btn_game);
        btnResolve2.setBackgroundResource(R.drawable.btn_game);
        btnResolve3.setBackgroundResource(R.drawable.btn_game);
        btnResolve4.setBackgroundResource(R.drawable.btn_game);
        btnResolve5.setBackgroundResource(R.drawable.btn_game);
        btnResolve6.setBackgroundResource(R.drawable.btn_game);

        // The sub-level's position indexes logo_names, the same table the distractors are drawn
        // from.
        currentLogoName = Arrays.logo_names[subLevelSelected.position];
        Random randomLogoGen = new Random();
        int numRandom;
        boolean numExist;
        String[] randomLogoString = new String[6];
        // Fills six slots with distinct random names, retrying on duplicates, so logo_names needs
        // at least six different entries for this loop to finish.
        for (int i = 0; i < randomLogoString.length; i++) {
            numExist = false;
            while (!numExist) {
                numRandom = randomLogoGen.nextInt(Arrays.logo_names.length);
                if (!isNameAlreadyAdded(randomLogoString, Arrays.logo_names[numRandom])) {
                    randomLogoString[i] = Arrays.logo_names[numRandom];
                    numExist = true;
                }
            }
        }

        int nRandom;
        int contButtons = 0;
        ArrayList<Integer> listNumbers = new ArrayList<>();
        // Draws indices 0 to 5 until each has appeared once, which gives a random permutation that
        // assigns the six names to the buttons in order.
        while (listNumbers.size() < 6) {
            nRandom = (int) (Math.random() * 6);
            if (!listNumbers.contains(nRandom)) {
                listNumbers.add(nRandom);
                switch (contButtons) {
                    case 0:
                        btnResolve1.setText(randomLogoString[nRandom]);
                        break;
                    case 1:
                        btnResolve2.setText(randomLogoString[nRandom]);
                        break;
                    case 2:
                        btnResolve3.setText(randomLogoString[nRandom]);
                        break;
                    case 3:
                        btnResolve4.setText(randomLogoString[nRandom]);
                        break;
                    case 4:
                        btnResolve5.setText(randomLogoString[nRandom]);
                        break;
                    case 5:
                        btnResolve6.setText(randomLogoString[nRandom]);
                        break;
                }
                contButtons++;
            }
        }

        // The correct name then replaces the text of one random button.
        int randomButton = (int) (Math.random() * 6);
        switch (randomButton) {
            case 0:
                btnResolve1.setText(currentLogoName);
                break;
            case 1:
                btnResolve2.setText(currentLogoName);
                break;
            case 2:
                btnResolve3.setText(currentLogoName);
                break;
            case 3:
                btnResolve4.setText(currentLogoName);
                break;
            case 4:
                btnResolve5.setText(currentLogoName);
                break;
            case 5:
                btnResolve6.setText(currentLogoName);
                break;
        }
    }

    private boolean isNameAlreadyAdded(String[] list, String name) {
        boolean exist = false;
        for (int i = 0; i < list.length; i++) {
            // Null slots are skipped, because the array is filled one slot at a time.
            if (list[i] != null && list[i].equals(name)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    private void activateSound(int id, boolean interrupt) {
        try {
            // Sound is on unless the preference says otherwise.
            if (prefs.getBoolean(Constants.PREF_SOUND_ON, true)) {
                if (interrupt) {
                    // Interrupting releases the current player and creates a new one for this
                    // sound, so rapid calls such as the beeps restart rather than overlap.
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(this, id);
                    mediaPlayer.start();
                } else if (!mediaPlayer.isPlaying()) {
                    mediaPlayer = MediaPlayer.create(this, id);
                    mediaPlayer.start();
                }
            }
        } catch (Exception ex) {
            Log.d("GameActivity", "Stoping media player");
        }
    }

    private void startShakeAnimation() {
        // Runs once per round; continueSettingNewLevel clears the flag.
        if (!isShakeAnimOn) {
            isShakeAnimOn = true;
            Common.shakeButton(btnResolve1);
            Common.shakeButton(btnResolve2);
            Common.shakeButton(btnResolve3);
            Common.shakeButton(btnResolve4);
            Common.shakeButton(btnResolve5);
            Common.shakeButton(btnResolve6);
        }
    }

    public void stopShakeAnimation() {
        btnResolve1.clearAnimation();
        btnResolve2.clearAnimation();
        btnResolve3.clearAnimation();
        btnResolve4.clearAnimation();
        btnResolve5.clearAnimation();
        btnResolve6.clearAnimation();
    }

    @Override
    public void onBackPressed() {
        // The clock pauses while the exit dialog is open; its callbacks either leave or resume the
        // clock.
        stopTimerCountDown();
        dialogShowing = DIALOG_LEAVE;
        try {
            ExitGameDialog dialogFragment = new ExitGameDialog();
            dialogFragment.setDataChangedListener(GameActivity.this);
            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager(), "gameMenuDialog");
        } catch (IllegalStateException e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // A resume has to happen again after this pause before the rewarded flow may continue.
        showRewardedResumeDone = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsSelector.getInstance().resumeBanner(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        showRewardedResumeDone = true;
        tryToShowRewarded();
    }

    private void tryToShowRewarded() {
        // Only the second of the two events continues, and both flags are cleared so the flow runs
        // once per video.
        if (showRewardedResumeDone && showRewardedAdCloseDone) {
            showRewardedResumeDone = false;
            showRewardedAdCloseDone = false;
            continueFromRewarded();
            AdsSelector.getInstance().setRewardedVideo(this, this, getString(R.string.admob_rewarded_id)); //Reload another rewarded video
        }
    }

    private void continueFromRewarded() {
        // The ad time is recorded before showAdOrNewLevel, which may try an interstitial next.
        AdsSelector.getInstance().setLastAdShownTime(this);
        showAdOrNewLevel();
    }

    public void showRewardedVideo() {
        AdsSelector.getInstance().showRewarded(this, this);
    }

    @Override
    public void onCloseVideoRewarded() {
        AdsSelector.getInstance().setRewardedVideo(this, this, getString(R.string.admob_rewarded_id));
        showRewardedAdCloseDone = true;
        tryToShowRewarded();
    }

    @Override
    public void onRewardedNotReady() {
        Toast.makeText(this, "Video not ready", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardUser() {
        // Reads the same default preferences that prefs uses, adds 10 coins and refreshes the
        // label from prefs.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int coins = prefs.getInt(Constants.PREF_COINS, 0);
        prefs.edit().putInt(Constants.PREF_COINS, coins + 10).apply();
        setTxtCoins();
    }

    public void setTxtCoins() {
        int numCoins = prefs.getInt(Constants.PREF_COINS, 0);
        txtCoins.setText(Integer.toString(numCoins));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdsSelector.getInstance().destroyBanner(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both timers stop while the activity is not visible; onRestart starts again whatever was
        // running.
        if (timerCountDown != null) {
            timerCountDown.cancel();
        }
        if (freezeCountDown != null) {
            freezeCountDown.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // What onStop cancelled starts again: a freeze that was on runs anew, and a round still
        // counting down goes on from secondsLeft. Before the first round there is no timer.
        if (imgFrosty.getVisibility() == View.VISIBLE) {
            freezeCountDown.start();
        } else if (timerCountDown != null && !isGameFinish) {
            restartTimerCountDown();
        }
    }

    @Override
    public void onClickGenDialogBtnOk() {
        // One callback serves every generic dialog, so the value stored when the dialog opened
        // picks the action.
        switch (dialogShowing) {
            case DIALOG_LEAVE:
                isClosing = true;
                showAd();
                break;
            case DIALOG_COINS:
                // Going to the shop ends this game with RESULT_OK.
                startActivity(new Intent(getApplicationContext(), ShopActivity.class));
                finishActivity();
                break;
            case DIALOG_NULL:
            default:
                restartTimerCountDown();
                break;
        }
        // Cleared after every choice, so a later dialog without a set value just resumes the
        // clock.
        dialogShowing = DIALOG_NULL;
    }

    @Override
    public void onClickGenDialogBtnCancel() {
        // Declining a dialog resumes the clock from secondsLeft.
        restartTimerCountDown();
        dialogShowing = DIALOG_NULL;
    }

    @Override
    public void onClickGenDialogBtnQuit() {
        restartTimerCountDown();
        dialogShowing = DIALOG_NULL;
    }

    public String getSubLevelname() {
        return currentLogoName;
    }

    public void closeGameActivity() {
        // Setting isClosing first makes showAd, or the later ad close, finish the activity rather
        // than load another sub-level.
        isClosing = true;
        showAd();
    }
}
