/*
 * Hosts the main menu inside a fragment container. It starts banner ads, gives starting coins on a
 * first run and checks that game data exists. On a fresh create it adds MenuFragment under the
 * MENU_FRAGMENT tag, and the back-press handling looks up that same tag. If the loaded game entity
 * has no first world, it clears the database-loaded flag and hands control back to SplashActivity.
 * onResume, onDestroy and the AdsSelector init callback keep the banner's resume, show and destroy
 * calls tied to the activity lifecycle.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.galvivik.lib.AdsSelector;
import com.galvivik.lib.GalvivikLib;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.fragments.MenuFragment;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GameEntityListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.GameEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Constants;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Game;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Utils;

public class MenuActivity extends FragmentActivity {

    public static final int RC_MAIN_ACTIVITY = 10001;
    public static final int RC_HOW_TO_PLAY = 10002;

    public static final String MENU_FRAGMENT = "MenuFragment";
    private static final String NEW_GAME_FRAGMENT = "NewGameFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // The fragment is added only when there is no saved state. On recreation the fragment
        // manager restores MenuFragment itself, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {

            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content_frame, new MenuFragment(), MENU_FRAGMENT);
            // The transaction goes onto the back stack under the same tag that onBackPressed looks
            // up.
            fragmentTransaction.addToBackStack(MENU_FRAGMENT);
            fragmentTransaction.commit();
        }

        //BANNER AD
        AdsSelector.getInstance().initAdmob(this, Constants.PREF_REMOVE_ADS, getString(R.string.admob_banner_id), new AdsSelector.OnInitCompleteListener() {
            @Override
            public void onInitCompleteListener() {
                // The banner is shown only from the init callback, so showBanner runs after
                // AdsSelector has finished initAdmob.
                AdsSelector.getInstance().showBanner(MenuActivity.this);
            }
        });

        ifItsFirstLunch();

        Game.getInstance().getGameEntity(this, new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {
                // A null first world means the game data is not usable. The flag is reset to
                // false, SplashActivity is started, and this menu finishes so it is not left
                // underneath.
                if (gameEntity.worldEntityList[0] == null) {
                    PreferenceManager.getDefaultSharedPreferences(MenuActivity.this).edit().putBoolean(Constants.PREF_DB_1_0_LOADED, false).apply();
                    startActivity(new Intent(MenuActivity.this, SplashActivity.class));
                    finish();
                }
            }

        });
    }

    /**
     * getInt returns -10 only when no coin count was ever stored, so only a first run is seeded.
     * For example, a new install gets 20 coins, while a saved count of 0 or 5 is left unchanged.
     */
    private void ifItsFirstLunch() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (sharedPreferences.getInt(Constants.PREF_COINS, -10) == -10) {
            sharedPreferences.edit().putInt(Constants.PREF_COINS, 20).apply();
        }
    }


    @Override
    public void onBackPressed() {

        final Fragment menuFragment = getSupportFragmentManager().findFragmentByTag(MENU_FRAGMENT);

        // At the visible menu, back shows the quit prompt instead of closing. From any other
        // fragment, back returns to the menu through Utils.
        if (menuFragment != null && menuFragment.isVisible()) {
            GalvivikLib.showQuitApps(this);

        } else {
            Utils.setMenuFragment(getSupportFragmentManager());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        AdsSelector.getInstance().resumeBanner(this);
        // The current time is stored on every resume, not only on first launch.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong(Constants.PREF_TIME_LAST_LAUNCH, System.currentTimeMillis()).apply();
        GalvivikLib.showCookiesView(this);
        GalvivikLib.tryToShowRate(this, getString(R.string.app_name), R.drawable.ic_launcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AdsSelector.getInstance().destroyBanner(this);
    }

}
