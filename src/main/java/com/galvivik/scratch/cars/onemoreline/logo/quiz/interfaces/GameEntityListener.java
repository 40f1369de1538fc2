/*
 * Receives the game tree once Game has it cached or loaded.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.GameEntity;

public interface GameEntityListener
{
    void onGameEntityGot(GameEntity gameEntity);
}
