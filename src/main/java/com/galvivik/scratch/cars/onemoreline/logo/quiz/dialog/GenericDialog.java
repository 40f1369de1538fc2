/*
 * Builds a reusable message dialog with one or two buttons, configured entirely through
 * setDataChangedListener before it is shown. Whether btn2Text is null picks the layout: non-null
 * shows the two-button row, and null shows the single-button row. Every button, plus the quit
 * area, notifies the optional listener with its own callback (OK, Cancel or Quit) and then
 * dismisses.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.R;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GenericDialogListener;

public class GenericDialog extends DialogFragment {
    private GenericDialogListener genericDialogListener;


    /**
     * btn1Text labels the confirming button in either layout, and btn2Text also acts as the switch
     * between the one- and two-button rows.
     */
    private String btn1Text;
    private String btn2Text;
    private String mainText;

    /**
     * The values are read only in onCreateView, so they must be set before the dialog is shown.
     */
    public void setDataChangedListener(String mainText, String btn1Text, String btn2Text,
                                       GenericDialogListener genericDialogListener) {
        this.genericDialogListener = genericDialogListener;
        this.btn1Text = btn1Text;
        this.btn2Text = btn2Text;
        this.mainText = mainText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.dialog_generic, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Button btnOneOk = view.findViewById(R.id.btn1Ok);
        Button btnTwoOk = view.findViewById(R.id.btn2Ok);
        Button btnTwoCancel = view.findViewById(R.id.btn2Cancel);
        View lyQuit = view.findViewById(R.id.lyQuit);
        final TextView txtMain = view.findViewById(R.id.txtMain);



        txtMain.setText(mainText);

        View lyOneButton = view.findViewById(R.id.ly_one_button);
        View lyTwoButtons = view.findViewById(R.id.ly_two_buttons);

        // For example, ("Reset?", "OK", "Cancel") shows two buttons labelled OK and Cancel, while
        // ("Done", "OK", null) shows a single OK button. The unused row is set to GONE so it takes
        // no space.
        if (btn2Text != null) {
            lyOneButton.setVisibility(View.GONE);
            lyTwoButtons.setVisibility(View.VISIBLE);
            btnTwoOk.setText(btn1Text);
            btnTwoCancel.setText(btn2Text);
            btnTwoOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the two-button layout, the first button reports OK and the second reports
                    // Cancel.
                    if (genericDialogListener != null) genericDialogListener.onClickGenDialogBtnOk();
                    dismiss();
                }
            });
            btnTwoCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (genericDialogListener != null) genericDialogListener.onClickGenDialogBtnCancel();
                    dismiss();
                }
            });
        } else {
            lyOneButton.setVisibility(View.VISIBLE);
            lyTwoButtons.setVisibility(View.GONE);
            btnOneOk.setText(btn1Text);
            btnOneOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (genericDialogListener != null) genericDialogListener.onClickGenDialogBtnOk();
                    dismiss();
                }
            });
        }

        // The quit area is wired in both layouts and reports Quit, which lets a caller tell
        // closing the dialog apart from pressing Cancel.
        lyQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (genericDialogListener != null) genericDialogListener.onClickGenDialogBtnQuit();
                dismiss();
            }
        });

        return view;
    }
}
