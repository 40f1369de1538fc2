/*
 * Record for one world holding its levels, a sort position and a blocked flag kept as an int with
 * boolean accessors. Game builds three of these on first run and sorts them by order.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.model;

public class WorldEntity
{
    public String id;
    /**
     * Same rule as LevelEntity: exactly 1 is blocked, any other value reads as open.
     */
    public int isBlock;
    public int order;
    /**
     * CreateGameTask leaves this null until all of the world's levels are built.
     */
    public LevelEntity[] levelEntityList;

    public WorldEntity() {
    }

    public WorldEntity(String id, int isBlock, int order, LevelEntity[] levelEntityList) {
        this.isBlock = isBlock;
        this.id = id;
        this.order = order;
        this.levelEntityList = levelEntityList;
    }

    public int isBlockInteger() {
        return isBlock;
    }

    public void setBlockInteger(int isBlock) {
        this.isBlock = isBlock;
    }

    public boolean isBlock() {
        return isBlock == 1;
    }

    public void setBlock(boolean isBlock) {
        if (isBlock) {
            this.isBlock = 1;
        } else {
            this.isBlock = 0;
        }
    }

    @Override
    public String toString() {
        return "id: " + id + " isBlock: " + isBlock;
    }
}
