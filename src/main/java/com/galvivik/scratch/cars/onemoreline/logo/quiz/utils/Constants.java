/*
 * Shared string keys for the default SharedPreferences, fixed TRACKER labels, a font path, two
 * colors and score thresholds. Game reads PREF_DB_1_0_LOADED to choose between creating and
 * loading the game tree.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.utils;

public class Constants
{
    public static final String FONT_SECONDARY = "fonts/carterone.ttf";
    /**
     * ARGB ints; the leading ff byte makes both colors fully opaque.
     */
    public static final int BG_COLOR = 0xffe31f17;
    public static final int TEXT_COLOR = 0xffffffff;
    /**
     * The key strings are what gets stored, so changing a value orphans any data already saved
     * under the old string, while renaming the constant is harmless.
     */
    public static final String PREF_ClASS_TO_LAUNCH = "PREF_ClASS_TO_LAUNCH";
    public static final String PREF_PUSH_TITLE = "PREF_PUSH_TITLE";
    public static final String PREF_PUSH_TEXT = "PREF_PUSH_TEXT";
    public static final String PREF_STORE_BEST = "PREF_STORE_BEST";

    /**
     * Fixed text labels, kept together so every caller uses identical strings.
     */
    public static final String TRACKER_MENU = "Menu";
    public static final String TRACKER_GAME = "Game";
    public static final String TRACKER_POWER = "Power-Ups";
    public static final String TRACKER_COMPRA = "Compra";
    public static final String TRACKER_CLICK = "Clicks";
    public static final String TRACKER_SIGNIN = "Sign in";
    public static final String TRACKER_RATE = "Rate";
    public static final String TRACKER_FACEBOOK = "Facebook";
    public static final String TRACKER_VARIOS = "Varios";

    public static final String PREF_AD_SHOWN_AT = "PREF_AD_SHOWN_AT";
    public static final String PREF_HOME_AD = "pref_close_home_ad";

    /**
     * Keys for the user's name and picture, sound setting, saved score and coin count.
     */
    public static final String PREF_USER_CREATED = "pref_user_created";
    public static final String PREF_USER_NAME = "pref_user_name";
    public static final String PREF_USER_URL_PICTURE = "pref_user_url_picture";
    public static final String PREF_SOUND_ON = "pref_sound_on";
    public static final String PREF_SCORE_SAVED = "pref_score_saved";
    public static final String PREF_COINS = "pref_coins";

    public static final String PREF_TIME_LAST_LAUNCH = "PREF_TIME_LAST_LAUNCH";
    public static final String PREF_OPEN_TIMES = "pref_open_times";
    public static final String PREF_DATE_SHARE_APP = "pref_date_share_app";

    /**
     * The scores required to reach the high score achievements
     */
    public static final int ACHIV_HIGH_SCORE = 2400;
    public static final int ACHIV_VERY_HIGH_SCORE = 3000;

    public static final String PREF_REMOVE_ADS = "pref_remove_ads";

    public static final String PREF_INSTRUCTIONS_DONE = "pref_inst_done";

    public static final String PREF_NEWS_SHOWN = "pref_news_shown";

    public static final String PREF_SHOW_INTERSTITIAL = "pref_show_interstitial";

    public static final String PREF_SHOW_MENU = "pref_show_menu";

    /**
     * The stored key ends in 1 and differs from the constant's name; only the string matters to
     * saved preferences.
     */
    public static final String PREF_HOW_TO_PLAY_SHOWN = "pref_how_to_play_shown1";

    /**
     * Set once the game database has been created
     */
    public static final String PREF_DB_1_0_LOADED = "pref_db_loaded1";

    public static final String PREF_WORLD_REPEAT = "pref_world_repeat_";
}
