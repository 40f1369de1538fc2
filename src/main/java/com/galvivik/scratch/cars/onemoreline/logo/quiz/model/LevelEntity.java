/*
 * Plain mutable record for one level: its score, stars and logo counters, a blocked flag stored as
 * an int with boolean accessors, its sublevels and a sort position. Game builds these in
 * CreateGameTask and sorts them by order.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.model;

public class LevelEntity
{
    public String id;
    /**
     * Holds the owning world's id; CreateGameTask fills it from WorldEntity.id.
     */
    public String idWorldKey;
    /**
     * 1 means blocked; isBlock() is true only for exactly 1, so any other value written through
     * setBlockInteger reads as open.
     */
    public int isBlock;
    public int score;
    public int stars;
    public int logosCompleted;
    public int logosFailed;
    public SubLevelEntity[] subLevelEntityList;
    /**
     * Sort key for Game's level comparator; CreateGameTask sets it to the level's index within its
     * world.
     */
    public int order;

    public LevelEntity() {
    }

    public LevelEntity(String id, String idWorldKey, int isBlock, int score, int stars, int logosCompleted, int logosFailed, SubLevelEntity[] subLevelEntityList, int order) {
        this.id = id;
        this.idWorldKey = idWorldKey;
        this.isBlock = isBlock;
        this.score = score;
        this.stars = stars;
        this.logosCompleted = logosCompleted;
        this.logosFailed = logosFailed;
        this.subLevelEntityList = subLevelEntityList;
        this.order = order;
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
        return "id: " + id + " points: " + score + " logosCompleted: " + logosCompleted + " logosFailed: " + logosFailed + " stars: " + stars + " isBlock: " + isBlock + " idWorldKey: " + idWorldKey + " ORDER: " + order;
    }
}
