/*
 * Runs the app's start and menu under Robolectric. The tests cover first and later launches, how
 * the game is stored and read back, the menu's side screens and Back, the one-time tutorial,
 * settings, rating and sharing, and buying ad removal with coins. setUp only drops the Game
 * singleton, so each test either starts the app through AppHost.startApp or loads the game itself.
 * Side screens are found with shown(), which reads the fragment in content_frame. Outside intents
 * are checked with AppHost.started rather than followed.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz;

import static com.galvivik.scratch.cars.onemoreline.logo.quiz.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvivik.lib.consent.ConsentActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.db.GameDB;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.db.UtilsDB;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.fragments.MenuFragment;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.fragments.RateShareFragment;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.fragments.SettingsFragment;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.fragments.WorldsFragment;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.GameEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.LevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.shop.ShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * The start, the menu and its side screens, each run from its start.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() throws Exception {
        AppHost.freshGame();
    }

    private Fragment shown(MenuActivity menu) {
        // Flushes fragment transactions a click has committed, so the lookup sees the screen just
        // switched to.
        menu.getSupportFragmentManager().executePendingTransactions();
        return menu.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void firstLaunchCreatesTheGameAndGrantsCoinsOnce() throws Exception {
        MenuActivity menu = AppHost.startApp();
        assertEquals(240, AppHost.splashProgress);
        // A first launch grants 20 coins.
        assertEquals("20", ((TextView) menu.findViewById(R.id.txt_coins)).getText().toString());
        GameEntity game = AppHost.game();
        assertEquals(3, game.worldEntityList.length);
        for (int w = 0; w < 3; w++) {
            // Only world 0 starts open, and within each world only level 0; every level holds 20
            // logos.
            assertEquals(w != 0, game.worldEntityList[w].isBlock());
            for (int l = 0; l < 4; l++) {
                LevelEntity level = game.worldEntityList[w].levelEntityList[l];
                assertEquals(l != 0, level.isBlock());
                assertEquals(20, level.subLevelEntityList.length);
            }
        }

        // a second launch loads the saved game, with its progress, and grants no coins
        LevelEntity level = game.worldEntityList[0].levelEntityList[0];
        level.score = 345;
        // The score is written through UtilsDB, and settle waits for the write before the game is
        // dropped.
        UtilsDB.updateLevel(app, level);
        prefs.edit().putInt("pref_coins", 7).apply();
        AppHost.settle();
        // Dropping the singleton makes the next start read the game back from the database rather
        // than reuse the one in memory.
        AppHost.freshGame();
        MenuActivity again = AppHost.startApp();
        assertEquals(345, AppHost.game().worldEntityList[0].levelEntityList[0].score);
        // One sublevel's logo position comes back the same as when the game was created.
        assertEquals(game.worldEntityList[1].levelEntityList[2].subLevelEntityList[5].position,
                AppHost.game().worldEntityList[1].levelEntityList[2].subLevelEntityList[5].position);
        // Coins stay at the 7 set above, so the second launch granted none.
        assertEquals("7", ((TextView) again.findViewById(R.id.txt_coins)).getText().toString());
    }

    @Test
    public void createdLevelsHoldTheirOwnBlockOfTwentyLogos() throws Exception {
        GameEntity game = AppHost.loadGame();
        // Level n is world n / 4, level n % 4 and must hold positions 20n to 20n + 19. With 20
        // sublevels, all 20 being present means exactly that block. For n = 5 this is world 1,
        // level 1, positions 100 to 119.
        for (int n = 0; n < 12; n++) {
            Set<Integer> positions = new HashSet<>();
            for (int k = 0; k < 20; k++) {
                positions.add(game.worldEntityList[n / 4].levelEntityList[n % 4].subLevelEntityList[k].position);
            }
            for (int p = 20 * n; p < 20 * n + 20; p++) {
                assertTrue("level " + n + " lacks " + p, positions.contains(p));
            }
        }
    }

    @Test
    public void savedGameIsReadBackInOrder() throws Exception {
        GameEntity game = AppHost.loadGame();
        // store level 1 of world 1 with order 0 and level 0 with order 1
        LevelEntity first = game.worldEntityList[0].levelEntityList[0];
        LevelEntity second = game.worldEntityList[0].levelEntityList[1];
        // The order fields of the first two levels are swapped; loading sorts by order, so the two
        // change places.
        first.order = 1;
        second.order = 0;
        GameDB db = new GameDB(app);
        db.updateLevel(first);
        db.updateLevel(second);
        db.close();
        AppHost.freshGame();
        game = AppHost.loadGame();
        assertEquals(second.id, game.worldEntityList[0].levelEntityList[0].id);
        assertEquals(first.id, game.worldEntityList[0].levelEntityList[1].id);
        // Sublevels come back at the index of their order, checked here for the last level.
        for (int k = 0; k < 20; k++) {
            assertEquals(k, game.worldEntityList[2].levelEntityList[3].subLevelEntityList[k].order);
        }

        // opened together, two share one connection, which the last close shuts
        Field connection = GameDB.class.getDeclaredField("db");
        connection.setAccessible(true);
        GameDB one = new GameDB(app);
        // The connection is a static field, read with a null target.
        SQLiteDatabase shared = (SQLiteDatabase) connection.get(null);
        GameDB two = new GameDB(app);
        assertSame(shared, connection.get(null));
        one.close();
        two.close();
        assertFalse(shared.isOpen());
    }

    @Test
    public void menuOpensSideScreensAndBackReturnsThenQuits() throws Exception {
        MenuActivity menu = AppHost.startApp();
        // Settings and Rate & Share each replace the menu fragment, and Back brings the menu back.
        click(menu.findViewById(R.id.lyMenuSettings));
        assertTrue(shown(menu) instanceof SettingsFragment);
        AppHost.back(menu);
        assertTrue(shown(menu) instanceof MenuFragment);
        click(menu.findViewById(R.id.lyMenuRateShare));
        assertTrue(shown(menu) instanceof RateShareFragment);
        AppHost.back(menu);
        assertTrue(shown(menu) instanceof MenuFragment);

        // Back on the menu itself asks before quitting, and the positive button finishes the
        // activity.
        AppHost.back(menu);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        click(quit.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void tutorialIsShownOnceBeforeTheWorlds() throws Exception {
        MenuActivity menu = AppHost.startApp();
        // The first Start, with the tutorial not yet seen, opens HowToPlayActivity.
        click(menu.findViewById(R.id.btn_start_game));
        HowToPlayActivity tutorial = AppHost.launchNext(menu);
        // The first press shows the second page, which names the power-up prices in coins. The
        // second press finishes the tutorial and marks it seen.
        click(tutorial.findViewById(R.id.btnInstructions));
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.ly_tutorial_ref2).getVisibility());
        assertTrue(((TextView) tutorial.findViewById(R.id.txtRemove3)).getText().toString().endsWith("(3 coins)"));
        assertTrue(((TextView) tutorial.findViewById(R.id.txtScratchAgain)).getText().toString().endsWith("(1 coin)"));
        click(tutorial.findViewById(R.id.btnInstructions));
        assertTrue(tutorial.isFinishing());
        assertTrue(prefs.getBoolean("pref_how_to_play_shown1", false));
        // Handing the result back makes the menu show the worlds.
        AppHost.returnResult(menu, tutorial);
        assertTrue(shown(menu) instanceof WorldsFragment);

        AppHost.back(menu);
        // Once the tutorial is seen, Start goes straight to the worlds and starts no activity.
        click(menu.findViewById(R.id.btn_start_game));
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(shown(menu) instanceof WorldsFragment);
    }

    @Test
    public void settingsTogglesSoundAndOpensItsEntries() throws Exception {
        MenuActivity menu = AppHost.startApp();
        click(menu.findViewById(R.id.lyMenuSettings));
        // Turning sound off stores false in pref_sound_on and swaps the icon. Reopening settings
        // shows the same icon, so the icon follows the stored value.
        click(menu.findViewById(R.id.onClickSoundBtn));
        assertFalse(prefs.getBoolean("pref_sound_on", true));
        ImageView sound = menu.findViewById(R.id.imgSound);
        assertEquals(R.drawable.ic_speaker_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        AppHost.back(menu);
        click(menu.findViewById(R.id.lyMenuSettings));
        sound = menu.findViewById(R.id.imgSound);
        assertEquals(R.drawable.ic_speaker_off, shadowOf(sound.getDrawable()).getCreatedFromResId());

        click(menu.findViewById(R.id.onClickInstructions));
        assertEquals(HowToPlayActivity.class.getName(), AppHost.started(menu));
        click(menu.findViewById(R.id.onClickPrivacy));
        // The privacy entry opens ConsentActivity, which finishes at once here; its result returns
        // to settings.
        ConsentActivity consent = AppHost.launchNext(menu);
        assertTrue(consent.isFinishing());
        AppHost.returnResult(menu, consent);
        assertTrue(shown(menu) instanceof SettingsFragment);
        click(menu.findViewById(R.id.onClickShare));
        // Share goes through a chooser wrapping a send intent that carries share_text. The entries
        // after it open a store page, a web page and the shop.
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " " + app.getString(R.string.share_text), AppHost.started(menu));
        click(menu.findViewById(R.id.onClickMoreApps));
        assertTrue(AppHost.started(menu).startsWith(Intent.ACTION_VIEW + " market://"));
        click(menu.findViewById(R.id.onClickFacebook));
        assertTrue(AppHost.started(menu).startsWith(Intent.ACTION_VIEW + " https://www.facebook.com/"));
        click(menu.findViewById(R.id.ly_more_coins));
        assertEquals(ShopActivity.class.getName(), AppHost.started(menu));
    }

    @Test
    public void rateAndShareOpenTheStoreTheShareAndTheShop() throws Exception {
        MenuActivity menu = AppHost.startApp();
        click(menu.findViewById(R.id.lyMenuRateShare));
        click(menu.findViewById(R.id.ly_rating));
        // Rating opens the store's details page for this app's own package.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName(), AppHost.started(menu));
        click(menu.findViewById(R.id.ly_share));
        assertTrue(AppHost.started(menu).startsWith(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND));
        click(menu.findViewById(R.id.ly_more_coins));
        assertEquals(ShopActivity.class.getName(), AppHost.started(menu));
    }

    @Test
    public void removeAdsCostsHundredCoins() throws Exception {
        MenuActivity menu = AppHost.startApp();
        // The first launch leaves 20 coins, under the 100 needed, so Get it is hidden. The
        // get-more-coins button opens the shop and closes the dialog.
        click(menu.findViewById(R.id.lyMenuRemoveAds_));
        View dialog = AppHost.dialogView(menu, "removeAdsDialog_fragment");
        assertEquals(View.GONE, dialog.findViewById(R.id.btnGetItBrush).getVisibility());
        click(dialog.findViewById(R.id.btnGetMoreCoinsBrush));
        assertEquals(ShopActivity.class.getName(), AppHost.started(menu));
        assertNull(AppHost.dialogView(menu, "removeAdsDialog_fragment"));

        prefs.edit().putInt("pref_coins", 150).apply();
        click(menu.findViewById(R.id.lyMenuRemoveAds_));
        dialog = AppHost.dialogView(menu, "removeAdsDialog_fragment");
        assertEquals(View.GONE, dialog.findViewById(R.id.lyInsufficientCoins).getVisibility());
        // With 150 coins, Get it takes 100, leaving 50, and sets pref_remove_ads.
        click(dialog.findViewById(R.id.btnGetItBrush));
        assertEquals(50, prefs.getInt("pref_coins", 0));
        assertTrue(prefs.getBoolean("pref_remove_ads", false));
        // A second press on the same dialog restarts the menu: MenuActivity is started, and this
        // one finishes.
        click(dialog.findViewById(R.id.btnGetItBrush));
        assertEquals(MenuActivity.class.getName(), AppHost.started(menu));
        assertTrue(menu.isFinishing());

        // Once ads are removed, the entry opens no dialog on a fresh menu, which still shows
        // Start.
        MenuActivity newMenu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        click(newMenu.findViewById(R.id.lyMenuRemoveAds_));
        assertNull(AppHost.dialogView(newMenu, "removeAdsDialog_fragment"));
        assertNotNull(newMenu.findViewById(R.id.btn_start_game));
    }
}
