package com.galvivik.scratch.cars.onemoreline.logo.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.db.GameDB;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.LoadGameListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.GameEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.LevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.WorldEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Game;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the part of Android for the app under Robolectric: starts the activities the app asks
 * for, hands results back and lets time and background work run.
 */
public final class AppHost {

    /**
     * Where the last started splash screen's progress bar stood when it moved on.
     */
    public static int splashProgress;

    private AppHost() {
    }

    /**
     * Game is a static singleton that outlives a test, while each test gets a fresh database.
     */
    public static void freshGame() throws Exception {
        Field instance = Game.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Game.WORLD_SELECTED = 0;
        Game.LEVEL_SELECTED = 0;
        Game.SUBLEVEL_SELECTED = 0;
    }

    /**
     * Runs the main looper, with background threads, until the condition holds (10 s at most).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Lets background writes finish and the looper run.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void back(Activity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view of the dialog shown under the given tag, or null.
     */
    public static View dialogView(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null : dialog.getView();
    }

    /**
     * Creates or loads the game as the splash screen does, and returns it.
     */
    public static GameEntity loadGame() throws Exception {
        final boolean[] loaded = {false};
        Game.getInstance().loadGame(RuntimeEnvironment.getApplication(), new LoadGameListener() {
            @Override
            public void onGameLoaded(Integer result) {
                loaded[0] = true;
            }

            @Override
            public void onProgress(int value) {
            }
        });
        waitFor(() -> loaded[0]);
        return game();
    }

    /**
     * The game as the database holds it now.
     */
    public static GameEntity savedGame() {
        GameDB db = new GameDB(RuntimeEnvironment.getApplication());
        try {
            return db.getGameEntity(new LoadGameListener() {
                @Override
                public void onGameLoaded(Integer result) {
                }

                @Override
                public void onProgress(int value) {
                }
            });
        } finally {
            db.close();
        }
    }

    public static LevelEntity savedLevel(String id) {
        for (WorldEntity world : savedGame().worldEntityList) {
            for (LevelEntity level : world.levelEntityList) {
                if (level.id.equals(id)) {
                    return level;
                }
            }
        }
        return null;
    }

    public static GameEntity game() {
        final GameEntity[] game = {null};
        Game.getInstance().getGameEntity(RuntimeEnvironment.getApplication(), entity -> game[0] = entity);
        return game[0];
    }

    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Launches the activity that the given one started last, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchNext(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * What the given activity started last: the class it opened, or the action with its target.
     */
    public static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getAction() + " " + (inner != null ? inner.getAction() + " " + inner.getStringExtra(Intent.EXTRA_TEXT) : intent.getDataString());
    }

    /**
     * Hands the result of a finished activity back to the one that started it for a result.
     */
    public static void returnResult(Activity from, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(from).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * Launch, splash and consent: returns the menu the app opens.
     */
    public static MenuActivity startApp() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> {
            advance(100);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        splashProgress = ((ProgressBar) splash.findViewById(R.id.progressBarSplash)).getProgress();
        Activity consent = launchNext(splash);
        returnResult(splash, consent);
        MenuActivity menu = launchNext(splash);
        waitFor(() -> true);
        return menu;
    }
}
