/*
 * Handlers for a dialog's OK, Cancel and Quit button clicks.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces;

public interface GenericDialogListener
{
    void onClickGenDialogBtnOk();

    void onClickGenDialogBtnCancel();

    void onClickGenDialogBtnQuit();
}
