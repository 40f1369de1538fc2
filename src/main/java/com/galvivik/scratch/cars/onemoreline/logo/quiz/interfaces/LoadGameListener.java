/*
 * Game reports one progress call per created sublevel, then completion with null.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces;

public interface LoadGameListener
{
    void onGameLoaded(Integer result);
    void onProgress(int value);
}
