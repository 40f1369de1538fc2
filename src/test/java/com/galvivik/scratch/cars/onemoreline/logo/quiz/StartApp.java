package com.galvivik.scratch.cars.onemoreline.logo.quiz;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on its host: launches SplashActivity as Android would, lets the game load and
 * the consent screen answer, and prints what the menu shows. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MenuActivity menu = AppHost.startApp();
        List<CharSequence> buttons = new ArrayList<>();
        for (int id : new int[]{R.id.btn_start_game, R.id.lyMenuSettings, R.id.lyMenuRateShare,
                R.id.lyMenuLeaderboard, R.id.lyMenuRemoveAds_}) {
            buttons.add(((TextView) menu.findViewById(id)).getText());
        }
        TextView coins = menu.findViewById(R.id.txt_coins);
        System.out.println("Started " + menu.getString(R.string.app_name) + ": "
                + menu.getClass().getSimpleName() + " shows " + buttons + ", coins: " + coins.getText());
    }
}
