/*
 * Offers a sound toggle, a "no" button and a quit area, and reports the choice through an optional
 * GenericDialogListener. The sound setting lives in the default SharedPreferences under
 * Constants.PREF_SOUND_ON and counts as on when the key is absent. The icon is set from that value
 * when the view is built, and both the icon and the stored value are flipped on each tap. All
 * three actions dismiss the dialog. The sound toggle and the quit area both call
 * onClickGenDialogBtnQuit, while the "no" button calls onClickGenDialogBtnOk; with no listener
 * set, taps only dismiss.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.dialog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.R;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GenericDialogListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Constants;

public class ExitGameDialog extends DialogFragment {
    private GenericDialogListener genericDialogListener;

    /**
     * Optional. It must be set before a tap for that tap to be reported, and every use of it is
     * null-checked.
     */
    public void setDataChangedListener(GenericDialogListener genericDialogListener) {
        this.genericDialogListener = genericDialogListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.dialog_exit_game, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final ImageButton btnSound = view.findViewById(R.id.btnSound);
        Button btnNo = view.findViewById(R.id.btnMenuNoExit);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Defaults to true, so with no stored preference the speaker-on icon is shown.
        boolean isSoundOn = prefs.getBoolean(Constants.PREF_SOUND_ON, true);

        if (isSoundOn) {
            btnSound.setImageResource(R.drawable.ic_speaker);
        } else {
            btnSound.setImageResource(R.drawable.ic_speaker_off);
        }

        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the preference at click time instead of reusing the value from
                // creation, so the flip works from whatever is currently stored. For example, a
                // stored true becomes false, and the off icon is shown.
                boolean isSoundOn = prefs.getBoolean(Constants.PREF_SOUND_ON, true);
                if (isSoundOn) {
                    btnSound.setImageResource(R.drawable.ic_speaker_off);
                    prefs.edit().putBoolean(Constants.PREF_SOUND_ON, false).apply();
                } else {
                    btnSound.setImageResource(R.drawable.ic_speaker);
                    prefs.edit().putBoolean(Constants.PREF_SOUND_ON, true).apply();
                }
                // After toggling, the tap is reported as a quit and the dialog closes, the same as
                // tapping the quit area.
                if (genericDialogListener != null) genericDialogListener.onClickGenDialogBtnQuit();
                dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "no" button is reported as the OK callback, not as cancel.
                if (genericDialogListener != null) genericDialogListener.onClickGenDialogBtnOk();
                dismiss();
            }
        });

        view.findViewById(R.id.lyQuit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (genericDialogListener != null) genericDialogListener.onClickGenDialogBtnQuit();
                dismiss();
            }
        });

        return view;
    }
}
