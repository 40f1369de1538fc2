/*
 * Callback with no arguments, fired once a game reset has finished.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces;

public interface ResetLevelListener
{
    void onGameReseted();
}
