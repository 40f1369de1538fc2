/*
 * Settings screen with a sound toggle and links to instructions, more apps, privacy consent,
 * sharing, a Facebook page and the shop. onCreateView inflates the layout. Then prepareSpeakerView
 * reads the sound preference into soundOn and sets the icon, and setViews registers this fragment
 * as the click listener that onClick dispatches by view id. The sound toggle keeps soundOn, the
 * icon and the stored preference in step, and onResume refreshes the coin count each time the
 * screen returns.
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
import com.galvivik.lib.consent.ConsentActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.HowToPlayActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.R;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.shop.ShopActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Constants;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Utils;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view kept so onResume can find the coin text; inside onClick, the parameter of the same
     * name shadows it.
     */
    private View v;

    private ImageView imgSound;

    /**
     * Cached copy of PREF_SOUND_ON that onClickSoundBtn flips; it is loaded only in
     * prepareSpeakerView.
     */
    private boolean soundOn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_settings_2017, container, false);

        imgSound = v.findViewById(R.id.imgSound);
        // Must run after imgSound is assigned, since prepareSpeakerView sets its image.
        prepareSpeakerView();
        setViews();
        return v;
    }

    private void setViews() {
        v.findViewById(R.id.ly_more_coins).setOnClickListener(this);
        v.findViewById(R.id.onClickSoundBtn).setOnClickListener(this);
        v.findViewById(R.id.onClickInstructions).setOnClickListener(this);
        v.findViewById(R.id.onClickMoreApps).setOnClickListener(this);
        v.findViewById(R.id.onClickPrivacy).setOnClickListener(this);
        v.findViewById(R.id.onClickShare).setOnClickListener(this);
        v.findViewById(R.id.onClickFacebook).setOnClickListener(this);
    }

    private void prepareSpeakerView() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing preference counts as on, so sound starts enabled until the user turns it off.
        soundOn = sharedPrefs.getBoolean(Constants.PREF_SOUND_ON, true);

        if (soundOn) {
            imgSound.setImageResource(R.drawable.ic_speaker);
        } else {
            imgSound.setImageResource(R.drawable.ic_speaker_off);
        }
    }

    /**
     * Flips the cached flag, swaps the icon and writes the new value. apply() stores it
     * asynchronously, while soundOn already holds the new state for the next tap. Example: soundOn
     * true becomes false, the icon shows ic_speaker_off and PREF_SOUND_ON is saved as false.
     */
    public void onClickSoundBtn() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        if (soundOn) {
            soundOn = false;
            imgSound.setImageResource(R.drawable.ic_speaker_off);
            sharedPrefs.edit().putBoolean(Constants.PREF_SOUND_ON, false).apply();
        } else {
            soundOn = true;
            imgSound.setImageResource(R.drawable.ic_speaker);
            sharedPrefs.edit().putBoolean(Constants.PREF_SOUND_ON, true).apply();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.onClickSoundBtn:
                onClickSoundBtn();
                break;
            case R.id.onClickInstructions:
                startActivity(new Intent(getActivity(), HowToPlayActivity.class));
                break;
            case R.id.onClickMoreApps:
                GalvivikLib.launchMoreApps(getActivity());
                break;
            case R.id.onClickPrivacy:
                ConsentActivity.showConsentActivity(getActivity(), R.string.app_name, R.drawable.ic_launcher, true, true);
                break;
            case R.id.onClickShare:
                GalvivikLib.share(getActivity(), getString(R.string.app_name), getString(R.string.share_text));
                break;
            case R.id.onClickFacebook:
                GalvivikLib.showFacebookPage(getActivity(), false);
                break;
            case R.id.ly_more_coins:
                startActivity(new Intent(getActivity().getApplicationContext(), ShopActivity.class));
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up on every resume instead of being kept in a field. The count is re-read so
        // coins bought in the shop show when the user returns.
        TextView txtCoins = v.findViewById(R.id.txt_coins);
        Utils.setCoins(txtCoins, getActivity());
    }

}
