/*
 * Static helpers for a car logo quiz. They swap the menu fragment into the content frame, show a
 * non-cancelable dialog, load PNG assets as drawables, and read and add coins in the default
 * shared preferences. They also total stars, scores and logo counts over worlds and levels. The
 * whole-game totals are asynchronous: they ask the Game singleton for its GameEntity and pass the
 * sum to a GameScoreListener, while the per-world helpers take a WorldEntity and return an int at
 * once. setCoins and addCoins share the single Constants.PREF_COINS preference key.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.MenuActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.R;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.dialog.GenericDialog;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.fragments.MenuFragment;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GameEntityListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GameScoreListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GenericDialogListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.GameEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.LevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.WorldEntity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils
{

    public static void setMenuFragment(FragmentManager fragmentManager)
    {
        // Runs any queued commits first, so findFragmentByTag can see a menu fragment added by an
        // earlier commit that has not yet executed; without this a second MenuFragment could be
        // built.
        fragmentManager.executePendingTransactions();
        Fragment fragment = fragmentManager.findFragmentByTag(MenuActivity.MENU_FRAGMENT);
        // Builds a MenuFragment only when none carries the menu tag; otherwise the existing
        // instance is reused. Both branches replace whatever is in content_frame and push the
        // change onto the back stack under the same name.
        if (fragment == null)
        {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame, new MenuFragment(), MenuActivity.MENU_FRAGMENT);
            ft.addToBackStack(MenuActivity.MENU_FRAGMENT);
            ft.commit();
        }
        else
        {
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, MenuActivity.MENU_FRAGMENT).addToBackStack(MenuActivity.MENU_FRAGMENT).commit();
        }
    }

    public static void setGenericDialog(String title, String description, String buttonText, GenericDialogListener genericDialogListener, FragmentManager fragmentManager)
    {
        GenericDialog dialog = new GenericDialog();
        // Turned off so the back button and outside touches do not dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setDataChangedListener(title, description, buttonText, genericDialogListener);
        dialog.show(fragmentManager, "dialog_fragment");
    }

    // *************************************
    // Asset image functions
    // *************************************
    public static Drawable getAssetImage(Context context, String filename) throws IOException
    {
        AssetManager am = context.getResources().getAssets();
        // The caller passes the name without folder or extension, so "audi" opens
        // assets/drawable/audi.png. A missing file makes open throw IOException, which reaches the
        // caller.
        InputStream inputStream = new BufferedInputStream(am.open("drawable/" + filename + ".png"));
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        // Passing the resources lets the drawable take the display density into account when it is
        // drawn.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    // *************************************
    // Cars coins functions
    // *************************************
    public static void setCoins(TextView coins_TextView, Activity activity)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        // Falls back to 0 when no coins have ever been stored.
        int coinsValue = preferences.getInt(Constants.PREF_COINS, 0);
        coins_TextView.setText(Integer.toString(coinsValue));
    }

    // *************************************
    // Calculate game points functions
    // *************************************
    public static void calculateGameStars(Context context, final GameScoreListener gameScoreListener)
    {
        Game.getInstance().getGameEntity(context, new GameEntityListener()
        {
            @Override
            public void onGameEntityGot(GameEntity gameEntity)
            {
                // Any exception while summing, such as a null world or level array, is swallowed,
                // and then the listener is never called.
                try
                {
                    int stars = 0;
                    // Adds the stars of every level in every world; for example, worlds with
                    // levels rated {3, 2} and {1} give 6.
                    for (int i = 0, worldEntityArrayLength = gameEntity.worldEntityList.length; i < worldEntityArrayLength; i++)
                    {
                        for (int j = 0, levelEntityLenght = gameEntity.worldEntityList[i].levelEntityList.length; j < levelEntityLenght; j++)
                        {
                            stars += gameEntity.worldEntityList[i].levelEntityList[j].stars;
                        }
                    }
                    gameScoreListener.onGameScoreGot(stars);
                }
                catch (Exception ignored)
                {

                }
            }
        });
    }

    public static void gameScore(Context context, final GameScoreListener gameScoreListener)
    {
        Game.getInstance().getGameEntity(context, new GameEntityListener()
        {
            @Override
            public void onGameEntityGot(GameEntity gameEntity)
            {
                // Unlike calculateGameStars, this has no try block, so a null array throws inside
                // the callback instead of being ignored.
                int points = 0;
                for (WorldEntity worldEntity : gameEntity.worldEntityList)
                {
                    for (LevelEntity levelEntity : worldEntity.levelEntityList)
                    {
                        points += levelEntity.score;
                    }
                }
                gameScoreListener.onGameScoreGot(points);
            }
        });
    }

    // *************************************
    // Calculate game world points functions
    // *************************************
    public static int worldScore(WorldEntity worldEntity)
    {
        // Sums the score of each level in this world; levels scoring 10, 0 and 25 give 35. An
        // empty level array gives 0.
        int points = 0;
        for (LevelEntity levelEntity : worldEntity.levelEntityList)
        {
            points += levelEntity.score;
        }
        return points;
    }

    public static int worldLogosCompleted(WorldEntity worldEntity)
    {
        int logosCompleted = 0;
        for (LevelEntity levelEntity : worldEntity.levelEntityList)
        {
            // Counts solved logos across the world's levels; this is the completed part of the
            // world's progress.
            logosCompleted += levelEntity.logosCompleted;
        }
        return logosCompleted;
    }

    public static int worldLogosFailed(WorldEntity worldEntity)
    {
        int logosFailed = 0;
        for (LevelEntity levelEntity : worldEntity.levelEntityList)
        {
            // Kept as a separate total from logosCompleted; levels reporting 2 and 1 failures give
            // 3.
            logosFailed += levelEntity.logosFailed;
        }
        return logosFailed;
    }

    // *************************************
    // Add car coins functions
    // *************************************
    public static void addCoins(int coins, Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int coinsValue = preferences.getInt(Constants.PREF_COINS, 0);
        // Read-modify-write, so a negative argument spends coins, and the int sum wraps on
        // overflow. apply writes to disk in the background, but the in-memory value changes at
        // once, so a later setCoins shows the new total.
        preferences.edit().putInt(Constants.PREF_COINS, coinsValue + coins).apply();
    }

}
