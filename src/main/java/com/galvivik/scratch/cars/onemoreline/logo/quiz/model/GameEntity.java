/*
 * Root of the game tree, an array of worlds; neither constructor sets id.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.model;

public class GameEntity
{
    public String id;
    public WorldEntity[] worldEntityList;

    public GameEntity(WorldEntity[] worldEntityList) {
        this.worldEntityList = worldEntityList;
    }

    public GameEntity() {
    }
}
