/*
 * Record for one sublevel: its play state, the parent level's id, its assigned logo index and its
 * sort position.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.model;

public class SubLevelEntity
{
    public static final int SUBLEVEL_STATE_COMPLETED = 0;
    public static final int SUBLEVEL_STATE_FAILED = 1;
    public static final int SUBLEVEL_STATE_NO_PLAYED = 2;

    public String id;
    /**
     * Takes one of the three SUBLEVEL_STATE values; CreateGameTask starts every sublevel at
     * SUBLEVEL_STATE_NO_PLAYED.
     */
    public int state;
    public String idLevelKey;
    /**
     * CreateGameTask stores the drawn logo index here, unique across the whole game.
     */
    public int position;
    public int order;

    public SubLevelEntity(String id, String idLevelKey, int state, int position, int order) {
        this.id = id;
        this.idLevelKey = idLevelKey;
        this.state = state;
        this.position = position;
        this.order = order;
    }

    public SubLevelEntity() {
    }

    @Override
    public String toString() {
        return "id: " + id + " state: " + state + " idLevelKey: " + idLevelKey + " POSITION: " + position + " order: " + order;
    }
}
