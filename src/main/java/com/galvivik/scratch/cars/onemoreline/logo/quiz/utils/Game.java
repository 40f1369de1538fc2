/*
 * Holds the single in-memory game tree of worlds, levels and sublevels and fills it in the
 * background. loadGame checks a preference flag: on first run CreateGameTask builds and stores the
 * whole tree, reporting progress once per sublevel, then chains LoadGameTask and sets the flag;
 * later runs go straight to LoadGameTask, which reads the tree through GameDB and sorts it. Both
 * tasks write the gameEntity field that getGameEntity caches. The static selection fields drive
 * getPercentage and getSeconds.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.db.GameDB;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.db.UtilsDB;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GameEntityListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.LoadGameListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.GameEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.LevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.SubLevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.WorldEntity;

import java.util.Comparator;
import java.util.Random;

public class Game
{
    /**
     * CreateGameTask builds 3 worlds of 4 levels of 20 sublevels, so 240 sublevels and 240
     * progress calls.
     */
    public static final int SIZE_GAME_WOLRDS = 3;
    public static final int SIZE_WORLD_LEVELS = 4;
    public static final int SIZE_LEVEL_SUBLEVELS = 20;
    private static final int SECONDS_ROUND = 12;
    private static final double INITIAL_SCRATCH_PERCENTAGE = 0.2;
    /**
     * Static and shared; getPercentage and getSeconds read WORLD_SELECTED and LEVEL_SELECTED, so
     * set them before asking for either value.
     */
    public static int WORLD_SELECTED = 0;
    public static int LEVEL_SELECTED = 0;
    public static int SUBLEVEL_SELECTED = 0;
    public static final int SCORE_FOR_SECOND = 5;
    public static final int MAX_STARS = 36;
    public static final int[] UNLOCK_WORLD_STARS = new int[]{8, 16, 28, 38};
    private static Game instance = null;
    private GameEntity gameEntity;

    protected Game() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, so the cached
     * gameEntity outlives any single caller.
     */
    public static Game getInstance() {
        if (instance == null) {
            instance = new Game();
        }
        return instance;
    }

    /**
     * Takes 0.05 per world and 0.01 per level off 0.2; world 1, level 2 gives 0.2 - 14/200 = 0.13.
     */
    public double getPercentage() {
        return INITIAL_SCRATCH_PERCENTAGE - (WORLD_SELECTED * 10 + LEVEL_SELECTED * 2) / 200.0;
    }


    /**
     * Integer division rounds the cut down: world 1, level 2 gives 12 - 12/4 = 9 seconds, while
     * world 0, level 3 still gives 12.
     */
    public int getSeconds() {
        return SECONDS_ROUND - ((WORLD_SELECTED * 10 + LEVEL_SELECTED) / 4);
    }


    /**
     * Picks creation on first run and plain loading afterwards, based on the flag CreateGameTask
     * sets once it finishes.
     */
    public void loadGame(Context context, LoadGameListener loadGameListener) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constants.PREF_DB_1_0_LOADED, false)) {
            new LoadGameTask().execute(context, loadGameListener);
        } else {
            new CreateGameTask().execute(context, loadGameListener);
        }

    }

    /**
     * Answers at once from the cached tree; otherwise loads first and then passes whatever
     * gameEntity holds, which stays null if loading threw.
     */
    public void getGameEntity(Context context, final GameEntityListener gameEntityListener) {

        if (gameEntity != null) {
            gameEntityListener.onGameEntityGot(gameEntity);
        } else {
            loadGame(context, new LoadGameListener()
            {
                @Override
                public void onGameLoaded(Integer result) {
                    gameEntityListener.onGameEntityGot(gameEntity);
                }

                @Override
                public void onProgress(int value) {

                }
            });
        }
    }

    /**
     * True only for a non-null true entry; a null slot, the default in a new Boolean array, counts
     * as free.
     */
    public static boolean isAlreadyInList(Boolean[] list, int j) {
        return !((list[j] == null) || !list[j]);
    }

    /**
     * Each comparator sorts ascending by its entity's order field; orderLists uses one per tree
     * depth.
     */
    static Comparator<WorldEntity> comparatorWorld = new Comparator<WorldEntity>()
    {
        public int compare(WorldEntity worldEntity1, WorldEntity worldEntity2) {
            return worldEntity1.order - worldEntity2.order;
        }
    };


    static Comparator<LevelEntity> comparatorLevel = new Comparator<LevelEntity>()
    {
        public int compare(LevelEntity levelEntity1, LevelEntity levelEntity2) {
            return levelEntity1.order - levelEntity2.order;
        }
    };

    static Comparator<SubLevelEntity> comparatorSubLevel = new Comparator<SubLevelEntity>()
    {
        public int compare(SubLevelEntity subLevelEntity1, SubLevelEntity subLevelEntity2) {
            return subLevelEntity1.order - subLevelEntity2.order;
        }
    };


    /**
     * Sorts the arrays in place, top down, so every world, level and sublevel array must be
     * non-null.
     */
    public void orderLists(GameEntity gameEntity) {
        java.util.Arrays.sort(gameEntity.worldEntityList, comparatorWorld);
        for (WorldEntity worldEntity : gameEntity.worldEntityList) {
            java.util.Arrays.sort(worldEntity.levelEntityList, comparatorLevel);
            for (LevelEntity levelEntity : worldEntity.levelEntityList) {
                java.util.Arrays.sort(levelEntity.subLevelEntityList, comparatorSubLevel);
            }
        }
    }

    /**
     * Inner class so it can write the enclosing Game's gameEntity field.
     */
    public class LoadGameTask extends AsyncTask<Object, Float, Long>
    {
        Context context;
        LoadGameListener loadGameListener;


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Long doInBackground(Object... params) {

            // Expects the Context first and the listener second, as loadGame and CreateGameTask
            // pass them.
            context = (Context) params[0];
            loadGameListener = (LoadGameListener) params[1];

            GameDB gameDB = null;
            // Any failure is swallowed and leaves gameEntity as it was, yet the listener is still
            // told the load finished.
            try {
                gameDB = new GameDB(context);
                gameEntity = gameDB.getGameEntity(loadGameListener);
                orderLists(gameEntity);
            } catch (Exception e) {
            } finally {
                // Absorbs failures from close, including a null gameDB when the constructor threw.
                try {
                    gameDB.close();
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Runs on the main thread and always passes null; callers read the tree from Game
            // instead of from this result.
            loadGameListener.onGameLoaded(null);
        }
    }

    /**
     * Builds and saves a fresh tree on first run, storing each world and level through UtilsDB
     * before its children exist.
     */
    public class CreateGameTask extends AsyncTask<Object, Float, Long>
    {
        Context context;
        LoadGameListener loadGameListener;

        /**
         * Counts created sublevels, reaching 240 with the current sizes.
         */
        private int progresValue = 0;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Long doInBackground(Object... params) {

            context = (Context) params[0];
            loadGameListener = (LoadGameListener) params[1];

            // Each sublevel gets a logo that is not used by any other sublevel

            int maxRandomNumber = 19;
            // The draw range starts at 0..19 and moves after every level, across worlds too,
            // because both bounds live outside the world loop.
            int minRandomNumber = 0;

            Random random = new Random();
            // One slot per logo name, shared by all worlds, so no logo index is given out twice
            // anywhere in the game.
            Boolean[] worldLogos = new Boolean[Arrays.logo_names.length];

            WorldEntity[] worldEntityList = new WorldEntity[SIZE_GAME_WOLRDS];

            for (int i = 0; i < worldEntityList.length; i++) {

                //WORLD

                WorldEntity worldEntity = new WorldEntity("WORLD_" + i, 1, i, null);
                if (i == 0) {
                    worldEntity.setBlock(false);// Unlock the first world
                }

                // Saved while its level list is still null; the levels are attached only after
                // they are all built.
                UtilsDB.addWorld(context, worldEntity);

                LevelEntity[] levels = new LevelEntity[SIZE_WORLD_LEVELS];

                for (int j = 0; j < levels.length; j++) {

                    // LEVEL SCREEN

                    LevelEntity levelEntity = new LevelEntity("LEVEL_" + i + "_" + j, worldEntity.id, 1, 0, 0, 0, 0, null, j);
                    if (j == 0) {
                        levelEntity.setBlock(false);// Unlock the first level
                    }

                    UtilsDB.addLevel(context, levelEntity);

                    SubLevelEntity[] subLevelEntityList = new SubLevelEntity[SIZE_LEVEL_SUBLEVELS];

                    for (int k = 0; k < subLevelEntityList.length; k++) {

                        //SUBLEVELS

                        int picture_logo = random.nextInt((maxRandomNumber - minRandomNumber) + 1) + minRandomNumber;
                        // Redraws until it hits a free slot; after level 0 the range is 19..39,
                        // and 19 may already be taken.
                        while (isAlreadyInList(worldLogos, picture_logo)) {
                            picture_logo = random.nextInt((maxRandomNumber - minRandomNumber) + 1) + minRandomNumber;
                        }

                        worldLogos[picture_logo] = true;

                        subLevelEntityList[k] = new SubLevelEntity("SUBLEVEL_" + i + "_" + j + "_" + k, levelEntity.id, SubLevelEntity.SUBLEVEL_STATE_NO_PLAYED, picture_logo, k);

                        UtilsDB.addSubLevel(context, subLevelEntityList[k]);

                        progresValue++;
                        // Called on the worker thread, not the main thread, once per sublevel with
                        // a count from 1 up.
                        loadGameListener.onProgress(progresValue);
                    }
                    levelEntity.subLevelEntityList = subLevelEntityList;
                    levels[j] = levelEntity;

                    // Each new range shares one value with the last: 0..19 becomes 19..39, then
                    // 39..59.
                    minRandomNumber = maxRandomNumber;
                    maxRandomNumber += SIZE_LEVEL_SUBLEVELS;
                }
                worldEntity.levelEntityList = levels;
                worldEntityList[i] = worldEntity;

            }


            // This in-memory tree is replaced when the chained LoadGameTask reads the stored one
            // back.
            gameEntity = new GameEntity(worldEntityList);
            orderLists(gameEntity);

            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Reuses the same context and listener, so the listener's onGameLoaded comes from this
            // load, not from creation.
            new LoadGameTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, loadGameListener);
            // apply writes in the background; from then on loadGame takes the load path.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(Constants.PREF_DB_1_0_LOADED, true).apply();
        }
    }
}
