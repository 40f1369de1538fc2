/*
 * Menu screen that inflates the menu layout, shows the coin count and sends each tapped item to
 * another screen. Rate/share and settings replace the menu in the activity's content frame, and
 * the coins item opens the shop. The remove-ads item shows a dialog only while the remove-ads
 * preference is false. Starting a game goes through onClickNewGame, then the tutorial activity if
 * it has not been shown, then startGame, which lets a home ad go first before startGamePostHomeAd
 * swaps in the worlds screen. Results from the tutorial come back through onActivityResult, which
 * calls startGame again.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvivik.lib.GalvivikLib;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.HowToPlayActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.MenuActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.R;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.dialog.RemoveAdsDialog;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GenericDialogListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.shop.ShopActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Constants;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Utils;

public class MenuFragment extends Fragment implements GenericDialogListener, View.OnClickListener {
    public static final String TAG = "MenuFragment";
    /**
     * Back-stack name and fragment tag for the game screen; startGamePostHomeAd looks a fragment
     * up by it and reuses it when one is found.
     */
    private static final String NEW_GAME_FRAGMENT = "NEW_GAME_FRAGMENT";
    /**
     * Assigned in onCreateView and read in onResume, which the fragment lifecycle runs after the
     * view is created, so it is set by then.
     */
    private TextView txtCoins;
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_menu_2017, container, false);

        v.findViewById(R.id.lyMenuRateShare).setOnClickListener(this);
        v.findViewById(R.id.lyMenuSettings).setOnClickListener(this);
        v.findViewById(R.id.lyMenuLeaderboard).setOnClickListener(this);
        v.findViewById(R.id.lyMenuRemoveAds_).setOnClickListener(this);

        v.findViewById(R.id.btn_start_game).setOnClickListener(this);
        v.findViewById(R.id.ly_more_coins).setOnClickListener(this);

        // Keeps this fragment instance across configuration changes, so its fields survive when
        // the activity is recreated.
        setRetainInstance(true);
        txtCoins = v.findViewById(R.id.txt_coins);

        ImageView imgMoreApps = v.findViewById(R.id.imgMoreApps);
        GalvivikLib.setImageMoreApps(imgMoreApps, getActivity());

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the coin count on every resume, so coins earned or bought in another activity
        // such as the shop show once the user comes back.
        Utils.setCoins(txtCoins, getActivity());
    }

    /**
     * The three callbacks required by GenericDialogListener are no-ops here.
     */
    @Override
    public void onClickGenDialogBtnCancel() {
    }

    @Override
    public void onClickGenDialogBtnOk() {
    }

    @Override
    public void onClickGenDialogBtnQuit() {
    }

    @Override
    public void onClick(View v) {
        // One listener serves all menu items, and the switch picks the action by the tapped view's
        // id.
        switch (v.getId()) {
            // This replace is not added to the back stack, unlike the game-screen swap in
            // startGamePostHomeAd.
            case R.id.lyMenuRateShare: {
                //replace with RateShareFragment
                getFragmentManager().beginTransaction().replace(R.id.content_frame, new RateShareFragment()).commit();
                break;
            }

            case R.id.lyMenuSettings: {
                //replace with SettingsFragment
                getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();
                break;
            }

            case R.id.lyMenuRemoveAds_: {
                // PREF_REMOVE_ADS defaults to false, so the dialog appears until a true value is
                // stored; after that the tap does nothing.
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                boolean hideAds = sharedPrefs.getBoolean(Constants.PREF_REMOVE_ADS, false);
                if (!hideAds) {
                    RemoveAdsDialog removeAdsDialog = new RemoveAdsDialog();
                    removeAdsDialog.setCancelable(true);
                    // The dialog is attached to the hosting activity's support fragment manager
                    // under a fixed tag.
                    removeAdsDialog.show(getActivity().getSupportFragmentManager(), "removeAdsDialog_fragment");
                }
                break;
            }

            case R.id.btn_start_game:
                onClickNewGame();
                break;

            case R.id.ly_more_coins:
                startActivity(new Intent(getActivity(), ShopActivity.class));
                break;

        }

    }

    public void onClickNewGame() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Until "pref_how_to_play_shown1" is true, the tutorial opens first. Its result
        // (RC_HOW_TO_PLAY) comes back to onActivityResult, which then calls startGame.
        if (sharedPrefs.getBoolean(Constants.PREF_HOW_TO_PLAY_SHOWN, false)) {
            startGame();
        } else {
            // The request code lets onActivityResult tell this return apart from the other results
            // it handles.
            startActivityForResult(new Intent(getActivity(), HowToPlayActivity.class), MenuActivity.RC_HOW_TO_PLAY);
        }

    }

    public void startGame() {
        // showHomeAd receives this fragment. When it reports true, nothing starts here; when it
        // reports false, the game screen opens straight away.
        if (!GalvivikLib.showHomeAd(this)) {
            startGamePostHomeAd();
        }
    }

    public void startGamePostHomeAd() {
        // Looked up in the activity's manager, which the replace below also uses. A game fragment
        // already registered under the tag is reused instead of building a new one.
        Fragment nextFragment = getActivity().getSupportFragmentManager().findFragmentByTag(NEW_GAME_FRAGMENT);

        if (nextFragment != null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, nextFragment, NEW_GAME_FRAGMENT)
                    .addToBackStack(NEW_GAME_FRAGMENT).commit();
        } else {
            // On a first start a new WorldsFragment is created. Both branches add the swap to the
            // back stack under NEW_GAME_FRAGMENT, so Back pops it and restores the menu.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, new WorldsFragment(), NEW_GAME_FRAGMENT)
                    .addToBackStack(NEW_GAME_FRAGMENT).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are never read, so any return with a matching request code acts,
        // including a cancelled one.
        super.onActivityResult(requestCode, resultCode, data);

        // RC_MAIN_ACTIVITY puts the menu fragment back in place through Utils.
        if (requestCode == MenuActivity.RC_MAIN_ACTIVITY) Utils.setMenuFragment(getActivity().getSupportFragmentManager());

        // back from the tutorial or the home ad: start the game
        if (requestCode == MenuActivity.RC_HOW_TO_PLAY) {
            startGame();
        }

        // A return with request code 1953 starts the game the same way. The checks are separate
        // ifs, so each code is tested on its own.
        if (requestCode == 1953) {
            startGame();
        }

    }
}
