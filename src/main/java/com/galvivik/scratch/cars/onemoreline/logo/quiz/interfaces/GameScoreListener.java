/*
 * Callback that hands a boxed Integer score to its listener.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces;

public interface GameScoreListener
{
    void onGameScoreGot(Integer score);
}
