/*
 * Lets the player pay 100 coins to unblock a world, then asks the host to reload it. setParams
 * must run before the dialog is shown, since it supplies the world and the listener that the click
 * handlers use. The coin balance is read once from the default SharedPreferences: with 100 or more
 * the unlock button shows, otherwise the shop button shows. A successful unlock takes the coins,
 * calls setBlock(false) on the world and saves it with UtilsDB.updateWorld, then turns the shop
 * button into an OK button that calls onReloadWorld and closes the dialog.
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

import com.galvivik.scratch.cars.onemoreline.logo.quiz.R;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.db.UtilsDB;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.WorldEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.shop.ShopActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Constants;

public class UnlockLevelDialog extends DialogFragment {
    /**
     * World to unblock, supplied by setParams.
     */
    private WorldEntity worldEntity;
    /**
     * Told to reload on quit and on OK after an unlock, but not when the player goes to the shop.
     */
    private OnCloseDialogUnlockListener onCloseDialogUnlockListener;
    /**
     * Set once the world is unlocked; it changes what the shop button does.
     */
    private boolean unlock = false;

    public UnlockLevelDialog(){}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_unlock_level, container, false);
        // Rebuilt by the fragment manager, the dialog has no world or listener, as setParams did
        // not run: it closes, and the world's unlock button opens it again.
        if (onCloseDialogUnlockListener == null) {
            dismiss();
        }
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final Button btnGetMoreCoinsUnlock = view.findViewById(R.id.btnGetMoreCoinsUnlock);
        final TextView txtBasic = view.findViewById(R.id.txtBasic);
        final TextView txtCoinsDialog = view.findViewById(R.id.txtCoinsDialog);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The balance defaults to 0 when unset and is not read again while the dialog is open.
        final int coins = prefs.getInt(Constants.PREF_COINS, 0);
        final View ly_coins_unlock = view.findViewById(R.id.ly_coins_unlock);
        txtCoinsDialog.setText(Integer.toString(coins) + " " + getString(R.string.coins));

        final Button btnUnlockDialog = view.findViewById(R.id.btnUnlockDialog);
        // Exactly one of the two buttons starts visible; for example, 100 coins shows the unlock
        // button and hides the shop one.
        if(coins < 100) {
            btnUnlockDialog.setVisibility(View.GONE);
        }else {
            btnGetMoreCoinsUnlock.setVisibility(View.GONE);
        }

        View lyQuit = view.findViewById(R.id.lyQuit);

        lyQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseDialogUnlockListener.onReloadWorld();
                UnlockLevelDialog.this.dismiss();
            }
        });
        btnUnlockDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the balance captured when the view was built; for example, 130
                // coins saves 30.
                if(coins >= 100) {
                    prefs.edit().putInt(Constants.PREF_COINS,  coins - 100).apply();
                    worldEntity.setBlock(false);
                    UtilsDB.updateWorld(getActivity(), worldEntity);
                    // The shop button is reused as the OK button, and the unlock flag below
                    // switches its click handler.
                    btnGetMoreCoinsUnlock.setVisibility(View.VISIBLE);
                    btnGetMoreCoinsUnlock.setText(R.string.ok);
                    ly_coins_unlock.setVisibility(View.GONE);
                    btnUnlockDialog.setVisibility(View.GONE);
                    txtBasic.setText(getString(R.string.unlock_level));
                    unlock = true;
                    }
            }
        });

        // Before an unlock this opens the shop; after one it closes the dialog and has the host
        // reload the world.
        btnGetMoreCoinsUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(unlock){
                    onCloseDialogUnlockListener.onReloadWorld();
                    UnlockLevelDialog.this.dismiss();
                }else {
                    Intent intent = new Intent(getActivity(), ShopActivity.class);
                    startActivity(intent);
                    UnlockLevelDialog.this.dismiss();
                }
            }
        });


        return view;
    }

    /**
     * Callback through which the host refreshes the world after this dialog closes.
     */
    public interface OnCloseDialogUnlockListener {
        void onReloadWorld();
    }

    /**
     * Neither value is saved in the instance state, so a rebuilt dialog lacks them.
     */
    public void setParams(WorldEntity worldEntity, OnCloseDialogUnlockListener onCloseDialogUnlockListener) {
        this.worldEntity = worldEntity;
       this.onCloseDialogUnlockListener = onCloseDialogUnlockListener;
    }
}
