/*
 * Static helpers that wrap each GameDB write in its own open-and-close cycle, so callers never
 * hold a connection. The add methods run on the calling thread and return after the insert. The
 * update methods start a new thread for each call and return at once, so two updates have no fixed
 * order between them. resetLevel loads the game through Game, zeroes the selected level's counters
 * and saves them through updateLevel. Exceptions are caught and discarded, so the caller gets no
 * sign of failure.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.db;

import android.content.Context;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GameEntityListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.ResetLevelListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.GameEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.LevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.SubLevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.WorldEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Game;

public class UtilsDB {

    /**
     * If the GameDB constructor throws, dataBase stays null, and the close() call in finally
     * throws a NullPointerException, which the empty inner catch absorbs.
     */
    public static void addWorld(Context context, WorldEntity entity) {
        GameDB dataBase = null;
        try {
            dataBase = new GameDB(context);
            dataBase.addWorld(entity);
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                dataBase.close();
            } catch (Exception e) {
            };
        }
    }

    public static void addLevel(Context context, LevelEntity entity) {
        GameDB dataBase = null;
        try {
            dataBase = new GameDB(context);
            dataBase.addLevel(entity);
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                dataBase.close();
            } catch (Exception e) {
            };
        }
    }

    /**
     * Same pattern as addWorld; the insert finishes before this method returns.
     */
    public static void addSubLevel(Context context, SubLevelEntity entity) {
        GameDB dataBase = null;
        try {
            dataBase = new GameDB(context);
            dataBase.addSubLevel(entity);
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                dataBase.close();
            } catch (Exception e) {
            };
        }
    }

    /**
     * Only the level at Game.WORLD_SELECTED and Game.LEVEL_SELECTED changes: its block flag, order
     * and sublevel states stay as they were. updateLevel writes on a background thread, so
     * onGameReseted can fire before the row is saved.
     */
    public static void resetLevel(Context context, ResetLevelListener resetLevelListener) {
        Game.getInstance().getGameEntity(context, new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {
                LevelEntity levelEntity = gameEntity.worldEntityList[Game.WORLD_SELECTED].levelEntityList[Game.LEVEL_SELECTED];
                levelEntity.logosCompleted = 0;
                levelEntity.logosFailed = 0;
                levelEntity.score = 0;
                levelEntity.stars = 0;
                UtilsDB.updateLevel(context, levelEntity);
                resetLevelListener.onGameReseted();
            }
        });
    }

    /**
     * The anonymous Runnable captures both parameters, and GameDB's shared connection count lets
     * this thread run alongside other open instances.
     */
    public static void updateWorld(Context context, WorldEntity worldEntity) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                GameDB dataBase = null;
                try {
                    dataBase = new GameDB(context);
                    dataBase.updateWorld(worldEntity);
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    try {
                        dataBase.close();
                    } catch (Exception e) {
                    };
                }
            }
        });
        thread.start();
    }

    public static void updateLevel(Context context, LevelEntity levelEntity) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                GameDB dataBase = null;
                try {
                    dataBase = new GameDB(context);
                    dataBase.updateLevel(levelEntity);
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    try {
                        dataBase.close();
                    } catch (Exception e) {
                    };
                }
            }
        });
        thread.start();
    }

    /**
     * As with the other updates, nothing reports when or whether the write finished.
     */
    public static void updateSubLevel(Context context, SubLevelEntity subLevelEntity) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                GameDB dataBase = null;
                try {
                    dataBase = new GameDB(context);
                    dataBase.updateSubLevel(subLevelEntity);
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    try {
                        dataBase.close();
                    } catch (Exception e) {
                    };
                }
            }
        });
        thread.start();
    }
}
