/*
 * Drives GameActivity under Robolectric through a round's scoring, timer, scratch cover, paid
 * power-ups, pause and rebuild, and the end of a level. setUp resets the Game singleton and its
 * selection to world 0, level 0, then loads a fresh game. level() reads that same in-memory
 * entity, so the counts the activity changes show up there, while AppHost.savedLevel reads what
 * reached the database. Most tests open the activity directly with play, and one goes through the
 * menu. Coins are set and checked in the pref_coins preference, and the round's clock is moved
 * with AppHost.advance.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz;

import static com.galvivik.scratch.cars.onemoreline.logo.quiz.AppHost.advance;
import static com.galvivik.scratch.cars.onemoreline.logo.quiz.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.GameEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.LevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.shop.ShopActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Arrays;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import android.animation.ValueAnimator;

/**
 * The game round, the power-ups and the end of a level, each run from the level's Play.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * The six answer slots; answer() and the three-answers check scan all of them.
     */
    private static final int[] ANSWERS = {R.id.btnResolve1, R.id.btnResolve2, R.id.btnResolve3,
            R.id.btnResolve4, R.id.btnResolve5, R.id.btnResolve6};
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private GameEntity game;
    private GameActivity round;
    /**
     * Kept so a test can pause, stop, resume or recreate the same round.
     */
    private ActivityController<GameActivity> controller;

    @Before
    public void setUp() throws Exception {
        // A duration scale of 0 makes animators jump to their end, so animated views settle
        // without waiting.
        ValueAnimator.setDurationScale(0);
        // The singleton is dropped before loading so the game is built for this test rather than
        // carried over from an earlier one.
        AppHost.freshGame();
        game = AppHost.loadGame();
    }

    /**
     * Opens the game as the level dialog's Play does.
     */
    private void play(int sublevel) {
        // The selection is set before the activity is built, so the round it starts is for that
        // logo.
        Game.SUBLEVEL_SELECTED = sublevel;
        // setup runs create, start and resume, so the round's timer is already going when play
        // returns.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        round = controller.get();
    }

    private LevelEntity level() {
        // With the selection at its reset values, this is world 0, level 0.
        return game.worldEntityList[Game.WORLD_SELECTED].levelEntityList[Game.LEVEL_SELECTED];
    }

    private String logoName() {
        // The expected answer is the logo name at the selected sublevel's position.
        return Arrays.logo_names[level().subLevelEntityList[Game.SUBLEVEL_SELECTED].position];
    }

    private Button answer(boolean right) {
        for (int id : ANSWERS) {
            Button button = round.findViewById(id);
            // Comparing the match with right picks a matching button for a right answer and a
            // non-matching one for a wrong answer. The first visible button that fits wins.
            if (button.getVisibility() == View.VISIBLE && button.getText().toString().equals(logoName()) == right) {
                return button;
            }
        }
        throw new AssertionError("no " + (right ? "right" : "wrong") + " answer shown");
    }

    private String text(int id) {
        return ((TextView) round.findViewById(id)).getText().toString();
    }

    private View completed() {
        // Null unless the level-completed dialog is showing.
        return AppHost.dialogView(round, "levelCompletedDialog");
    }

    private int scratchBar() {
        // Lets 50 ms of looper time run before the bar is read.
        advance(50);
        return ((ProgressBar) round.findViewById(R.id.progressBarScratch)).getProgress();
    }

    /**
     * One stroke is a down at the first point, a single move to the second and an up there, all
     * stamped with the same time. A stroke from (0,100) to (200,100) therefore crosses 200 pixels
     * in one move.
     */
    private void scratch(float x0, float y0, float x1, float y1) {
        View cover = round.findViewById(R.id.scratch_view);
        long now = SystemClock.uptimeMillis();
        cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x1, y1, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void roundScoresTheRightAnswerAndGoesOnToTheNextLogo() throws Exception {
        MenuActivity menu = AppHost.startApp();
        // Marking the tutorial as seen lets Start go straight to the worlds instead of opening
        // HowToPlayActivity.
        prefs.edit().putBoolean("pref_how_to_play_shown1", true).apply();
        click(menu.findViewById(R.id.btn_start_game));
        click(menu.findViewById(R.id.lySubWorld1));
        click(AppHost.dialogView(menu, "infoLevelDialog").findViewById(R.id.btnPlayLevel));
        // Re-read from the Game singleton after the app's own start, so level() follows the entity
        // this round changes.
        game = AppHost.game();
        // The level dialog's Play asked for GameActivity; it is launched here as Android would.
        round = AppHost.launchNext(menu);

        BitmapDrawable logo = (BitmapDrawable) ((ImageView) round.findViewById(R.id.imgImage)).getDrawable();
        assertEquals(64, logo.getBitmap().getWidth());
        // This level's 12 seconds, less the tick that comes at once, give 11.
        assertTrue(Integer.parseInt(text(R.id.txtSecondsLeft)) >= 11);
        assertEquals(20, scratchBar());
        // Three more ticks bring 11 down to the 8 the score below is built on.
        advance(3000);
        click(answer(true));

        // the timer ticks at once and then each second: 8 seconds left, (8 + 2) * 5, plus 20 unscratched
        View dialog = completed();
        assertEquals("70", ((TextView) dialog.findViewById(R.id.txtScoreTotal)).getText().toString());
        assertEquals(R.drawable.ic_yes_check, shadowOf(((ImageView) dialog.findViewById(R.id.imgCompletedOrFailed)).getDrawable()).getCreatedFromResId());
        assertEquals(logoName(), ((TextView) dialog.findViewById(R.id.txtGuess)).getText().toString());
        assertEquals("1/20", ((TextView) dialog.findViewById(R.id.txtSubLevelsCompleted)).getText().toString());
        // Waits for background saves before the database is read.
        AppHost.settle();
        assertEquals(70, AppHost.savedLevel(level().id).score);
        assertEquals(1, AppHost.savedLevel(level().id).logosCompleted);

        // Next stays in this activity: the selection moves to sublevel 1, and a new round starts
        // with a full timer.
        click(dialog.findViewById(R.id.btnNextLevel));
        assertEquals(1, Game.SUBLEVEL_SELECTED);
        assertTrue(Integer.parseInt(text(R.id.txtSecondsLeft)) >= 11);
        click(answer(false));
        // A failed logo shows no total score, counts one failure and leaves the level's score at
        // 70.
        assertEquals(View.GONE, completed().findViewById(R.id.lyTotalScore).getVisibility());
        assertEquals(1, level().logosFailed);
        assertEquals(70, level().score);
    }

    @Test
    public void timeUpCountsAsFailed() {
        play(0);
        // 13 seconds run past this level's 12, so the round times out.
        advance(13000);
        assertNotNull(completed());
        assertEquals(1, level().logosFailed);
        assertEquals(0, level().logosCompleted);
    }

    @Test
    public void scratchingStopsPastTheAllowanceUntilTheBrushIsBought() {
        // 5 coins, enough for the 1-coin brush later.
        prefs.edit().putInt("pref_coins", 5).apply();
        play(0);
        // A tap at one point uses part of the allowance: the bar drops but stays above 10, and the
        // brush is not yet animated.
        scratch(100, 100, 100, 100);
        int left = scratchBar();
        assertTrue(left > 10 && left < 20);
        assertNull(round.findViewById(R.id.btnBrush).getAnimation());

        // A 200-pixel stroke passes the allowance, so the bar reaches 0 and the brush starts
        // animating.
        scratch(0, 100, 200, 100);
        assertNotNull(round.findViewById(R.id.btnBrush).getAnimation());
        assertEquals(0, scratchBar());
        // This stroke is made while scratching is stopped.
        scratch(100, 0, 100, 200);

        // Buying the brush costs 1 coin, taking 5 to 4, and both the preference and the on-screen
        // count show it.
        click(round.findViewById(R.id.btnBrush));
        assertEquals(4, prefs.getInt("pref_coins", 0));
        assertEquals("4", text(R.id.txtCoins));
        scratch(100, 100, 100, 100);
        // the allowance is now 0.4, and the stroke made while stopped did not count
        left = scratchBar();
        // Scratching works again, and the bar is above 0 though below 20.
        assertTrue(left > 0 && left < 20);
    }

    @Test
    public void scratchingLowersTheScoreOfItsOwnRoundOnly() {
        play(0);
        scratch(100, 100, 100, 100);
        int unscratched = scratchBar();
        click(answer(true));
        // Answered with no time gone: (11 + 2) * 5 = 65, plus what the tap left unscratched.
        assertEquals(Integer.toString(65 + unscratched), ((TextView) completed().findViewById(R.id.txtScoreTotal)).getText().toString());
        click(completed().findViewById(R.id.btnNextLevel));
        click(answer(true));
        // The next round starts with the bar full at 20, so 65 + 20 = 85; the first round's
        // scratching is not carried over.
        assertEquals("85", ((TextView) completed().findViewById(R.id.txtScoreTotal)).getText().toString());
    }

    @Test
    public void clockFreezesTheTimeAndThreeAnswersHidesThreeWrongOnes() {
        // 8 coins cover two 2-coin freezes and one 3-coin three-answers, leaving 1.
        prefs.edit().putInt("pref_coins", 8).apply();
        play(0);
        advance(1000);
        click(round.findViewById(R.id.btnClock));
        // The freeze costs 2 coins, taking 8 to 6, and shows the frost overlay.
        assertEquals(6, prefs.getInt("pref_coins", 0));
        assertEquals(View.VISIBLE, round.findViewById(R.id.imgFrosty).getVisibility());
        String frozen = text(R.id.txtSecondsLeft);
        // 4 of the freeze's 5 seconds pass with the shown time unchanged.
        advance(4000);
        assertEquals(frozen, text(R.id.txtSecondsLeft));
        // a second freeze bought during the first runs its own 5 s in its place
        click(round.findViewById(R.id.btnClock));
        advance(4000);
        assertEquals(frozen, text(R.id.txtSecondsLeft));
        // 4 + 3 = 7 seconds after the second freeze began is past its 5, so the frost is gone and
        // the clock runs again.
        advance(3000);
        assertEquals(View.GONE, round.findViewById(R.id.imgFrosty).getVisibility());
        assertTrue(Integer.parseInt(text(R.id.txtSecondsLeft)) < Integer.parseInt(frozen));

        click(round.findViewById(R.id.btn3answers));
        // After the second freeze left 4 coins, three answers costs 3, leaving 1.
        assertEquals(1, prefs.getInt("pref_coins", 0));
        assertEquals("1", text(R.id.txtCoins));
        int shown = 0;
        for (int id : ANSWERS) {
            shown += round.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // Three of the six answers remain, and answer(true) checks that the right one is among
        // them.
        assertEquals(3, shown);
        answer(true);
    }

    @Test
    public void powerUpsCostOneTwoAndThreeCoins() {
        int[] powerUps = {R.id.btnBrush, R.id.btnClock, R.id.btn3answers};
        // The power-up at index cost - 1 costs cost coins, so being given exactly that many leaves
        // 0 and shows no dialog. The same amount is one short for the next power-up, which charges
        // nothing and opens dialog_fragment. For cost 1, the brush takes the single coin, and the
        // clock with 1 coin leaves it at 1.
        for (int cost = 1; cost <= 3; cost++) {
            prefs.edit().putInt("pref_coins", cost).apply();
            play(0);
            click(round.findViewById(powerUps[cost - 1]));
            assertEquals("cost " + cost, 0, prefs.getInt("pref_coins", -1));
            assertNull(AppHost.dialogView(round, "dialog_fragment"));
            if (cost < 3) {
                prefs.edit().putInt("pref_coins", cost).apply();
                click(round.findViewById(powerUps[cost]));
                assertEquals("cost " + (cost + 1), cost, prefs.getInt("pref_coins", -1));
                assertNotNull(AppHost.dialogView(round, "dialog_fragment"));
            }
        }
        // "3 answers" works once a level
        prefs.edit().putInt("pref_coins", 6).apply();
        play(0);
        click(round.findViewById(R.id.btn3answers));
        click(round.findViewById(R.id.btn3answers));
        // 6 - 3 = 3: the second click in the same level takes nothing.
        assertEquals(3, prefs.getInt("pref_coins", -1));
    }

    @Test
    public void tooFewCoinsStopsTheTimeAndOffersTheShop() {
        prefs.edit().putInt("pref_coins", 0).apply();
        play(0);
        // With 0 coins the brush cannot be bought; the offer dialog opens, and the timer holds
        // while it shows.
        click(round.findViewById(R.id.btnBrush));
        String stopped = text(R.id.txtSecondsLeft);
        advance(3000);
        assertEquals(stopped, text(R.id.txtSecondsLeft));
        // Cancel closes the offer, and the timer runs on.
        click(AppHost.dialogView(round, "dialog_fragment").findViewById(R.id.btn2Cancel));
        advance(3000);
        assertTrue(Integer.parseInt(text(R.id.txtSecondsLeft)) < Integer.parseInt(stopped));

        click(round.findViewById(R.id.btnClock));
        // OK on the offer opens ShopActivity and finishes the round.
        click(AppHost.dialogView(round, "dialog_fragment").findViewById(R.id.btn2Ok));
        assertEquals(ShopActivity.class.getName(), AppHost.started(round));
        assertTrue(round.isFinishing());
    }

    @Test
    public void backStopsTheRoundAndItsDialogLeavesOrResumes() {
        play(0);
        // Back opens the game menu dialog and holds the timer.
        AppHost.back(round);
        String stopped = text(R.id.txtSecondsLeft);
        advance(3000);
        assertEquals(stopped, text(R.id.txtSecondsLeft));
        // The sound button stores false in pref_sound_on, and after it the timer moves again.
        click(AppHost.dialogView(round, "gameMenuDialog").findViewById(R.id.btnSound));
        assertFalse(prefs.getBoolean("pref_sound_on", true));
        advance(2000);
        assertTrue(Integer.parseInt(text(R.id.txtSecondsLeft)) < Integer.parseInt(stopped));

        AppHost.back(round);
        // lyQuit leaves the round open, while btnMenuNoExit finishes it with RESULT_OK.
        click(AppHost.dialogView(round, "gameMenuDialog").findViewById(R.id.lyQuit));
        assertFalse(round.isFinishing());
        AppHost.back(round);
        click(AppHost.dialogView(round, "gameMenuDialog").findViewById(R.id.btnMenuNoExit));
        assertTrue(round.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(round).getResultCode());
    }

    @Test
    public void leavingTheAppStopsTheTimeAndComingBackGoesOn() {
        prefs.edit().putInt("pref_coins", 2).apply();
        play(0);
        // Pausing and stopping the activity holds the timer; restarting and resuming lets it run
        // again.
        controller.pause().stop();
        String stopped = text(R.id.txtSecondsLeft);
        advance(3000);
        assertEquals(stopped, text(R.id.txtSecondsLeft));
        controller.restart().resume();
        advance(2000);
        assertTrue(Integer.parseInt(text(R.id.txtSecondsLeft)) < Integer.parseInt(stopped));

        // a freeze that was on when the app left is still on after it comes back
        click(round.findViewById(R.id.btnClock));
        String frozen = text(R.id.txtSecondsLeft);
        controller.pause().stop();
        // 6 seconds pass while stopped, more than the 5-second freeze, yet they do not use it up.
        advance(6000);
        controller.restart().resume();
        // After resuming, 4 seconds are still inside the freeze and 3 more end it, so the freeze
        // counts only resumed time.
        advance(4000);
        assertEquals(View.VISIBLE, round.findViewById(R.id.imgFrosty).getVisibility());
        assertEquals(frozen, text(R.id.txtSecondsLeft));
        advance(3000);
        assertTrue(Integer.parseInt(text(R.id.txtSecondsLeft)) < Integer.parseInt(frozen));
    }

    @Test
    public void rebuiltScreenShowsTheResultWithoutCountingItAgain() {
        play(0);
        click(answer(true));
        String score = ((TextView) completed().findViewById(R.id.txtScoreTotal)).getText().toString();
        // recreate destroys and rebuilds the activity, so round must be fetched again from the
        // controller.
        controller.recreate();
        round = controller.get();
        View dialog = completed();
        assertEquals(score, ((TextView) dialog.findViewById(R.id.txtScoreTotal)).getText().toString());
        assertEquals(R.drawable.ic_yes_check, shadowOf(((ImageView) dialog.findViewById(R.id.imgCompletedOrFailed)).getDrawable()).getCreatedFromResId());
        // Still one completed and no failures, with the same score, so the rebuild did not count
        // the answer again.
        assertEquals(1, level().logosCompleted);
        assertEquals(0, level().logosFailed);
        assertEquals(Integer.parseInt(score), level().score);
        // no new round runs out behind the result
        advance(13000);
        assertEquals(0, level().logosFailed);
        // From the restored dialog, Next still moves on to sublevel 1 with a full timer.
        click(completed().findViewById(R.id.btnNextLevel));
        assertEquals(1, Game.SUBLEVEL_SELECTED);
        assertTrue(Integer.parseInt(text(R.id.txtSecondsLeft)) >= 11);
    }

    @Test
    public void rewardedVideoGivesTenCoinsAndGoesOn() {
        // 5 coins, so the reward's 10 show as 15.
        prefs.edit().putInt("pref_coins", 5).apply();
        play(0);
        click(answer(true));
        View video = completed().findViewById(R.id.ly_rewarded_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        // Watching the video gives 10 coins, closes the dialog and starts the next logo, all
        // without pressing Next.
        click(video.findViewById(R.id.btnAdCoins));
        assertEquals(15, prefs.getInt("pref_coins", 0));
        assertEquals("15", text(R.id.txtCoins));
        assertEquals(1, Game.SUBLEVEL_SELECTED);
        assertNull(completed());
        assertTrue(Integer.parseInt(text(R.id.txtSecondsLeft)) >= 11);
    }

    @Test
    public void lastLogoFinishesTheLevelAndOpensTheNext() throws Exception {
        // Nineteen logos are already done, so answering the last, sublevel 19, makes twenty.
        level().logosCompleted = 19;
        play(19);
        click(answer(true));
        View dialog = completed();
        // The last logo offers no rewarded video, and Next reads Finish.
        assertEquals(View.GONE, dialog.findViewById(R.id.ly_rewarded_video).getVisibility());
        Button finish = dialog.findViewById(R.id.btnNextLevel);
        assertEquals(app.getString(R.string.finish), finish.getText().toString());
        // Twenty logos give three stars, and the level-completed info dialog is shown on top.
        assertEquals(3, level().stars);
        assertNotNull(AppHost.dialogView(round, "InfoLevelDialogCompleted"));
        AppHost.settle();
        // Level 1 of world 0 is unblocked in memory and, once saves settle, in the database too.
        LevelEntity next = game.worldEntityList[0].levelEntityList[1];
        assertFalse(next.isBlock());
        assertFalse(AppHost.savedLevel(next.id).isBlock());
        click(finish);
        assertTrue(round.isFinishing());
    }

    @Test
    public void starsComeAtSixFourteenAndTwentyLogos() {
        // Each pair is the completed count set before an answer and the stars expected after it. 4
        // + 1 = 5 logos give 0 stars, 6 give 1, 13 give 1, 14 give 2, 19 give 2 and 20 give 3.
        int[][] cases = {{4, 0}, {5, 1}, {12, 1}, {13, 2}, {18, 2}, {19, 3}};
        play(0);
        // All cases run in one activity and move on with Next, so the sublevel advances each time
        // while logosCompleted is set directly.
        for (int[] c : cases) {
            level().logosCompleted = c[0];
            click(answer(true));
            assertEquals("after " + (c[0] + 1), c[1], level().stars);
            click(completed().findViewById(R.id.btnNextLevel));
        }
    }

    @Test
    public void roundsGetShorterAndLessScratchableInLaterLevels() {
        // World and level pairs, matched by index with the round length in seconds and the share
        // of the cover that may be scratched. Game reads the selection itself, so no activity is
        // needed.
        int[][] at = {{0, 0}, {0, 3}, {1, 0}, {1, 2}, {2, 3}};
        int[] seconds = {12, 12, 10, 9, 7};
        double[] percentage = {0.2, 0.17, 0.15, 0.13, 0.07};
        for (int i = 0; i < at.length; i++) {
            Game.WORLD_SELECTED = at[i][0];
            Game.LEVEL_SELECTED = at[i][1];
            assertEquals(seconds[i], Game.getInstance().getSeconds());
            assertEquals(percentage[i], Game.getInstance().getPercentage(), 1e-9);
        }
    }
}
