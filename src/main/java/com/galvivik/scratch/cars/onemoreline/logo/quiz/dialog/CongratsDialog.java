/*
 * Shows a borderless dialog with a coin amount and closes it when either of its two tap targets is
 * pressed. The text comes from the coins field, which must be set through setCoins before the
 * dialog builds its view, because onCreateView reads it only once.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.R;

public class CongratsDialog extends DialogFragment {
    private String coins;

    /**
     * Only stores the value. It is copied into the text view during onCreateView, so calling this
     * after the dialog is shown does not change what is displayed.
     */
    public void setCoins(String coins) {
        this.coins = coins;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.dialog_congrats, container, false);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame. The no-title request drops the title bar; it is made here, before the
        // dialog receives this content view.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Button okButton = view.findViewById(R.id.btnOkCongrats);
        View quitLayout = view.findViewById(R.id.lyQuit);
        TextView txtCoinsCongrats = view.findViewById(R.id.txtCoinsCongrtas);

        txtCoinsCongrats.setText(coins);

        // Both the OK button and the quit area only dismiss. No result or callback is reported to
        // the caller.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        quitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
