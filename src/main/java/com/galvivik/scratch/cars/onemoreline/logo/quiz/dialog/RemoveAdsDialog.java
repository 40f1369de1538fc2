/*
 * Lets the player spend 100 coins to turn on PREF_REMOVE_ADS in the default SharedPreferences. The
 * coin balance is read once when the view is built: with 100 or more the buy button shows,
 * otherwise an insufficient-coins row and a link to ShopActivity show. The first tap on buy takes
 * the coins, sets the flag and turns the dialog into a confirmation; the second tap closes it and
 * starts MenuActivity, finishing the current activity.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.MenuActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.R;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.shop.ShopActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Constants;

public class RemoveAdsDialog extends DialogFragment {
    /**
     * Whether the purchase already happened in this dialog; it turns the buy button from paying
     * into confirming, and is reset to false each time the view is built.
     */
    private boolean isBougth;

    public RemoveAdsDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ads, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final Button btnGetMoreCoinsBrush = view.findViewById(R.id.btnGetMoreCoinsBrush);
        final View lyQuit = view.findViewById(R.id.lyQuit);
        final Button btnGetItBrush = view.findViewById(R.id.btnGetItBrush);
        final View lyInsufficientCoins = view.findViewById(R.id.lyInsufficientCoins);
        final View lyCoinsDoubleBrush = view.findViewById(R.id.lyCoinsDoubleBrush);
        final TextView txtDoubleBrushModifiable = view.findViewById(R.id.txtDoubleBrushModifiable);
        final TextView txtCoinsDialog = view.findViewById(R.id.txtCoinsDialog);
        isBougth = false;


        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The balance defaults to 0 when unset, and this captured value is what the deduction
        // below subtracts from.
        final int coins = prefs.getInt(Constants.PREF_COINS, 0);
        txtCoinsDialog.setText(Integer.toString(coins) + " " + getString(R.string.coins));

        // The threshold matches the price taken below; for example, 99 coins shows the
        // insufficient row and hides the buy button.
        if (coins >= 100) {
            lyInsufficientCoins.setVisibility(View.GONE);
            btnGetItBrush.setVisibility(View.VISIBLE);
        } else {
            lyInsufficientCoins.setVisibility(View.VISIBLE);
            btnGetItBrush.setVisibility(View.GONE);
        }

        lyQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoveAdsDialog.this.dismiss();
            }
        });

        btnGetItBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBougth) {
                    isBougth = true;


                    // The new balance is the captured one minus 100, for example 250 becomes 150,
                    // and the remove-ads flag is stored in a second edit.
                    prefs.edit().putInt(Constants.PREF_COINS, coins - 100).apply();
                    prefs.edit().putBoolean(Constants.PREF_REMOVE_ADS, true).apply();

                    lyCoinsDoubleBrush.setVisibility(View.GONE);

                    btnGetItBrush.setText(R.string.ok);

                    txtDoubleBrushModifiable.setText(getString(R.string.ads_4));

                } else {
                    // Restarting MenuActivity and finishing the current activity reopens the menu.
                    RemoveAdsDialog.this.dismiss();
                    Intent intent = new Intent(getActivity(), MenuActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }

            }

        });


        // Opens the shop and closes this dialog, so the balance is read again the next time it is
        // shown.
        btnGetMoreCoinsBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShopActivity.class);
                startActivity(intent);
                dismiss();
            }
        });


        return view;
    }


}
