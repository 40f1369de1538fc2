/*
 * Drives the menu's worlds screen under Robolectric through clicks and checks what it draws
 * against the loaded game model. Tests set fields on that model object before opening the worlds,
 * and the pages show those values, so the screens read the same object. page jumps the pager to a
 * world and returns the view of the fragment made for it. Texts, drawable resource ids and
 * visibilities are read from that view. Stored state is checked through AppHost after settle, and
 * coins through the default preferences.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz;

import static com.galvivik.scratch.cars.onemoreline.logo.quiz.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.GameEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.LevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.WorldEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.shop.ShopActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The worlds screen, world unlocking and the level dialog, each run from the menu's start game.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldsJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Tests put coins here and read them back after unlocking, so the screens use this same
     * preference store.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Loaded after freshGame in setUp. Tests change its level fields directly and never save it
     * themselves.
     */
    private GameEntity game;
    private MenuActivity menu;
    /**
     * Kept so that rebuild can recreate the same activity rather than start a new one.
     */
    private ActivityController<MenuActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppHost.freshGame();
        game = AppHost.loadGame();
        // Written before the menu is built, so the menu starts with this flag already true.
        prefs.edit().putBoolean("pref_how_to_play_shown1", true).apply();
        controller = Robolectric.buildActivity(MenuActivity.class).setup();
        menu = controller.get();
    }

    private void rebuild() {
        // recreate destroys the activity and builds a new one, so the old menu reference must not
        // be used after this. The next line fetches the new instance.
        controller.recreate();
        menu = controller.get();
    }

    private void openWorlds() {
        click(menu.findViewById(R.id.btn_start_game));
    }

    /**
     * Each page must already exist, since the tag lookup below returns null and getView then
     * throws. Selecting page 1 also sets Game.WORLD_SELECTED to 1, as the first test checks.
     */
    private View page(int world) {
        ViewPager pager = menu.findViewById(R.id.pager);
        // A false second argument jumps straight to the item without a scroll animation.
        pager.setCurrentItem(world, false);
        AppHost.click(pager);
        Fragment worlds = menu.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The "android:switcher:<pager id>:<position>" tag is the one FragmentPagerAdapter gives
        // the page fragments it adds. The pager lives in the child fragment manager of the
        // fragment in content_frame.
        return worlds.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + world).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int image(View root, int id) {
        // Robolectric's shadow keeps the resource id the drawable was loaded from, so assertions
        // compare drawable resources rather than pixels.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private LevelEntity level(int world, int level) {
        return game.worldEntityList[world].levelEntityList[level];
    }

    /**
     * Stars are filled four levels to a world, so index i goes to world i / 4 and level i % 4. For
     * example, index 5 becomes world 1, level 1. Positions past the array's length are left as
     * they were.
     */
    private void setStars(int... stars) {
        for (int i = 0; i < stars.length; i++) {
            level(i / 4, i % 4).stars = stars[i];
        }
    }

    @Test
    public void worldsShowTheirProgressLocksAndStars() {
        LevelEntity first = level(0, 0);
        first.stars = 2;
        first.score = 100;
        first.logosCompleted = 10;
        first.logosFailed = 3;
        openWorlds();

        View world1 = page(0);
        assertEquals("World 1", text(world1, R.id.txtWorld));
        assertEquals("100", text(world1, R.id.txtWorldScore));
        assertEquals("10", text(world1, R.id.txtLogosCompletedWorld));
        assertEquals("3", text(world1, R.id.txtLogosFailedWorld));
        // Two stars on the only rated level give "2/36" on the page. The menu's own counter shows
        // the same total with a trailing space.
        assertEquals("2/36", text(world1, R.id.txtStars));
        assertEquals("2/36 ", text(menu.findViewById(R.id.lyStars), R.id.txtStars));
        assertEquals(R.drawable.ic_rating, image(world1, R.id.imgStar1_2));
        assertEquals(R.drawable.ic_rating_off, image(world1, R.id.imgStar1_3));
        // The second level's lock shows, while world 1 itself has no block cover.
        assertEquals(View.VISIBLE, world1.findViewById(R.id.imgBlock2).getVisibility());
        assertEquals(View.GONE, world1.findViewById(R.id.ly_world_block).getVisibility());

        View world2 = page(1);
        // Turning to page 1 selects world 1 and moves the selected dot from dot 0 to dot 1.
        assertEquals(1, Game.WORLD_SELECTED);
        assertEquals(R.drawable.ic_dot_select, image(menu.getWindow().getDecorView(), R.id.imgDot1));
        assertEquals(R.drawable.ic_dot_no_select, image(menu.getWindow().getDecorView(), R.id.imgDot0));
        assertEquals("World 2", text(world2, R.id.txtWorld));
        assertEquals(View.VISIBLE, world2.findViewById(R.id.ly_world_block).getVisibility());
        // With 2 stars, world 2 needs 8 and world 3 needs 16. Fetching page 2 also moves the
        // selection to 2.
        assertEquals("8", text(world2, R.id.txtStarsNeeded));
        assertEquals("16", text(page(2), R.id.txtStarsNeeded));
        assertEquals(2, Game.WORLD_SELECTED);

        // rebuilt, each page still shows its own world
        rebuild();
        assertEquals("World 2", text(page(1), R.id.txtWorld));
        assertEquals("World 3", text(page(2), R.id.txtWorld));
    }

    @Test
    public void starsOpenWorldsAtEightAndSixteen() {
        // The star totals are 7, 8, 15 and 16. Worlds 2 and 3 open at exactly 8 and 16 stars. Each
        // case is at least as long as the one before it, so no stars from an earlier case linger
        // in a slot it doesn't set.
        int[][] cases = {{3, 2, 2}, {3, 3, 2}, {3, 3, 3, 3, 3}, {3, 3, 3, 3, 3, 1}};
        boolean[][] open = {{false, false}, {true, false}, {true, false}, {true, true}};
        for (int c = 0; c < cases.length; c++) {
            setStars(cases[c]);
            openWorlds();
            assertEquals("case " + c, open[c][0] ? View.GONE : View.VISIBLE, page(1).findViewById(R.id.ly_world_block).getVisibility());
            assertEquals("case " + c, open[c][1] ? View.GONE : View.VISIBLE, page(2).findViewById(R.id.ly_world_block).getVisibility());
            // The next case runs openWorlds again from the menu, so the pages are drawn from its
            // new stars.
            AppHost.back(menu);
        }
    }

    @Test
    public void unlockingAWorldCostsHundredCoins() throws Exception {
        prefs.edit().putInt("pref_coins", 150).apply();
        openWorlds();
        // rebuilt, the dialog has no world to unlock and closes; the page opens it again
        click(page(1).findViewById(R.id.btnUnlock));
        rebuild();
        assertNull(AppHost.dialogView(menu, "unlockLevelDialog"));
        click(page(1).findViewById(R.id.btnUnlock));
        View dialog = AppHost.dialogView(menu, "unlockLevelDialog");
        // With 150 coins, which is at least the 100 needed, the button to get more coins is
        // hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnGetMoreCoinsUnlock).getVisibility());
        click(dialog.findViewById(R.id.btnUnlockDialog));
        // 150 - 100 leaves 50, and world 2 is unblocked in the model straight away.
        assertEquals(50, prefs.getInt("pref_coins", 0));
        assertFalse(game.worldEntityList[1].isBlock());
        click(dialog.findViewById(R.id.btnGetMoreCoinsUnlock));
        assertEquals(View.GONE, page(1).findViewById(R.id.ly_world_block).getVisibility());
        AppHost.settle();
        // In the saved game, only WORLD_0 and WORLD_1 are unblocked. Every other world stays
        // blocked.
        for (WorldEntity world : AppHost.savedGame().worldEntityList) {
            assertEquals(world.id, !world.id.equals("WORLD_1") && !world.id.equals("WORLD_0"), world.isBlock());
        }

        // Now 50 coins are short of 100. The unlock button is hidden, the remaining button opens
        // the shop, and no coins are taken.
        click(page(2).findViewById(R.id.btnUnlock));
        dialog = AppHost.dialogView(menu, "unlockLevelDialog");
        assertEquals(View.GONE, dialog.findViewById(R.id.btnUnlockDialog).getVisibility());
        click(dialog.findViewById(R.id.btnGetMoreCoinsUnlock));
        assertEquals(ShopActivity.class.getName(), AppHost.started(menu));
        assertEquals(50, prefs.getInt("pref_coins", 0));
    }

    @Test
    public void levelDialogShowsTheLevelAndPlaysFromTheFirstUnplayedLogo() {
        LevelEntity first = level(0, 0);
        first.score = 50;
        first.logosCompleted = 3;
        first.logosFailed = 2;
        openWorlds();
        // Level 2 is still locked, so its dialog shows the block and hides the play buttons.
        click(page(0).findViewById(R.id.lySubWorld2));
        View dialog = AppHost.dialogView(menu, "infoLevelDialog");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ly_level_block).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ly_buttons_info_level).getVisibility());
        click(dialog.findViewById(R.id.lyQuit));

        click(page(0).findViewById(R.id.lySubWorld1));
        dialog = AppHost.dialogView(menu, "infoLevelDialog");
        assertEquals("World 1", text(dialog, R.id.txt_world));
        assertEquals("Level 1", text(dialog, R.id.txtLevelUp));
        // 3 completed plus 2 failed gives 5 of the 20 logos played. The play button then starts at
        // index 5, the first unplayed one.
        assertEquals("5/20", text(dialog, R.id.txtSubLevelsCompleted));
        assertEquals("50", text(dialog, R.id.txtScoreInfoLevel));
        assertEquals("3", text(dialog, R.id.txtLogosCompleted));
        assertEquals("2", text(dialog, R.id.txtLogosFailed));
        // The level has no stars, so the big star image is the zero-star one.
        assertEquals(R.drawable.stars_big_0_on, image(dialog, R.id.imgStarInfoLeve1));
        click(dialog.findViewById(R.id.btnPlayLevel));
        assertEquals(GameActivity.class.getName(), AppHost.started(menu));
        assertEquals(5, Game.SUBLEVEL_SELECTED);
        assertNull(AppHost.dialogView(menu, "infoLevelDialog"));

        // 18 completed plus 2 failed makes 20, so every logo is played and the play button is
        // gone.
        first.logosCompleted = 18;
        click(page(0).findViewById(R.id.lySubWorld1));
        dialog = AppHost.dialogView(menu, "infoLevelDialog");
        assertEquals(View.GONE, dialog.findViewById(R.id.btnPlayLevel).getVisibility());
    }

    @Test
    public void resettingALevelClearsItsProgressOnlyOnOk() throws Exception {
        LevelEntity first = level(0, 0);
        first.score = 70;
        first.stars = 1;
        first.logosCompleted = 6;
        first.logosFailed = 1;
        openWorlds();
        click(page(0).findViewById(R.id.lySubWorld1));
        click(AppHost.dialogView(menu, "infoLevelDialog").findViewById(R.id.btnReset));
        // Cancel on the confirm dialog leaves the level untouched, and the info dialog stays open
        // for the second reset.
        click(AppHost.dialogView(menu, "dialog_fragment").findViewById(R.id.btn2Cancel));
        assertEquals(70, first.score);

        click(AppHost.dialogView(menu, "infoLevelDialog").findViewById(R.id.btnReset));
        click(AppHost.dialogView(menu, "dialog_fragment").findViewById(R.id.btn2Ok));
        // After OK, the info dialog closes asynchronously, so the test waits for it before
        // checking.
        AppHost.waitFor(() -> AppHost.dialogView(menu, "infoLevelDialog") == null);
        // The four fields never go below zero here, so a sum of 0 means each one was cleared. The
        // page's world score follows.
        assertEquals(0, first.score + first.stars + first.logosCompleted + first.logosFailed);
        assertEquals("0", text(page(0), R.id.txtWorldScore));
        AppHost.settle();
        LevelEntity saved = AppHost.savedLevel(first.id);
        assertEquals(0, saved.score + saved.stars + saved.logosCompleted + saved.logosFailed);
    }
}
