/*
 * Stores a game tree of worlds, levels and sublevels in a local SQLite database and rebuilds it as
 * entity objects. All instances share one static helper and connection, counted under a mutex so
 * that the connection closes only when the last instance calls close(). getGameEntity reads from
 * the top down: each world row starts a query for that world's levels, and each level row starts a
 * query for its sublevels. As sublevel rows are read, it reports a running count to the listener.
 * The add and update methods each write one entity row, keyed by its text id.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.LoadGameListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.GameEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.LevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.SubLevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.WorldEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Game;

public class GameDB {
    private Context ctx;
    private static DatabaseHelper dbOpenHelper;
    /**
     * Static so that every GameDB instance uses the same open connection; null means that no
     * instance holds it right now.
     */
    private static SQLiteDatabase db;
    private static final String DATABASE_NAME = "game.com.galvivik.scratch.cars.onemoreline.logo.quiz.db";
    /**
     * Raising this value makes the helper call onUpgrade, which drops every table and rebuilds it
     * empty, so stored progress is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static Object mutex = new Object();
    /**
     * Number of instances constructed and not yet closed; close() shuts the connection when this
     * count falls to zero.
     */
    private static int dataBaseConsumers = 0;
    private static final String TABLE_WORLD = "table_world";
    private static final String TABLE_LEVEL = "table_level";
    private static final String TABLE_SUBLEVEL = "table_sublevel";


    private static final String ID_WORLD = "id_world";
    private static final String IS_BLOCK_WORLD = "is_block_world";
    private static final String ORDER_WORLD = "order_world";

    //world's levels
    private static final String ID_LEVEL = "id_level";
    /**
     * Text id of the owning world; getWorldLevels selects levels by this value.
     */
    private static final String ID_WORLD_KEY = "id_world_key";
    private static final String IS_BLOCK_LEVEL = "is_block_level";
    private static final String SCORE_LEVEL = "score_level";
    private static final String STARS_LEVEL = "stars_level";
    private static final String ORDER_LEVEL = "order_level";
    private static final String LOGOS_COMPLETED_LEVEL = "logos_completed_level";
    private static final String LOGOS_FAILED_LEVEL= "logos_failed_level";

    //level's sublevels
    private static final String ID_SUBLEVEL = "id_sublevel";
    /**
     * Text id of the owning level; getLevelSublevels selects sublevels by this value.
     */
    private static final String ID_LEVEL_KEY = "id_level_key";
    private static final String STATE_SUBLEVEL = "state_sublevel";
    private static final String ORDER_SUBLEVEL = "order_sublevel";
    private static final String POSITION_SUBLEVEL = "position_sublevel";

    /**
     * Database setup for GameDB implementation to manage all the SQL interactions
     */
    public GameDB(Context context) {
        // All instances share one static helper and connection. The counter tracks live instances
        // so the connection stays open until the last one calls close(). Only an instance that
        // finds no open connection makes the helper and opens it, under the mutex so the count
        // and the fields change together.
        synchronized (mutex) {
            dataBaseConsumers ++;
            if (db == null) {
                dbOpenHelper = new GameDB.DatabaseHelper(context);
                db = dbOpenHelper.getWritableDatabase();
            }
        }
    }

    /**
     * Close connection to db
     */
    public void close() {
        // Each call lowers the count, even when the connection is already gone. Only the call that
        // brings the count to exactly zero closes the connection and clears both static fields, so
        // the next constructor opens a fresh one.
        synchronized (mutex) {
            dataBaseConsumers --;
            if (db != null) {
                if (dataBaseConsumers == 0) {
                    db.close();
                    db = null;
                    dbOpenHelper = null;
                }
            }
        }
    }

    /**
     * The world array has three fixed slots, filled in the order the cursor returns rows rather
     * than by the order column; a slot with no row stays null. A fourth world row throws on the
     * array write, the catch logs it, and the result keeps the first three worlds. If no instance
     * holds the connection, the query throws and all three slots stay null. The progress count is
     * reset first, so the first onProgress value of each call is 1.
     */
    public GameEntity getGameEntity(LoadGameListener listener) {
        GameEntity gameEntity = new GameEntity();
        progresValue = 0;
        WorldEntity[] worldEntityList = {null, null, null};
        WorldEntity worldEntity;
        Cursor worldCursor = null;
        try
        {
            worldCursor = db.rawQuery("SELECT " + ID_WORLD + "," + IS_BLOCK_WORLD + "," + ORDER_WORLD  +  " FROM " + TABLE_WORLD, null);
            int i = 0;
            //0 ID_WORLD
            //1 IS_BLOCK_WORLD
            //2 ORDER_WORLD
            while (worldCursor.moveToNext()) {
                worldEntity = new WorldEntity();
                worldEntity.id = worldCursor.getString(0);
                worldEntity.isBlock = worldCursor.getInt(1);
                worldEntity.order = worldCursor.getInt(2);
                worldEntityList[i] = worldEntity;
                i++;
                // Levels load after the world is stored and the index has advanced. A failure
                // inside getWorldLevels is caught there, so it does not stop the remaining worlds.
                worldEntity.levelEntityList = getWorldLevels(worldEntity, listener);
            }
        }
        catch (Throwable e) {
            Log.v(null, "Error geting in method: " + e);
        }
        finally {
            if (worldCursor != null) {
                worldCursor.close();
            }
        }
        gameEntity.worldEntityList = worldEntityList;
        return gameEntity;
    }

    /**
     * Returns four slots for the given world, filled in cursor order from rows whose world key
     * equals the world's id, with null for missing rows. A fifth row throws inside the try, so the
     * first four are kept and the error is logged here rather than in the caller.
     */
    private LevelEntity[] getWorldLevels(WorldEntity worldEntity, LoadGameListener listener) {
        LevelEntity levelEntity;
        LevelEntity[] levelEntityList = {null, null, null, null};
        Cursor cursor = null;
        try
        {
            //0 ID_LEVEL
            //1 IS_BLOCK_LEVEL
            //2 LOGOS_COMPLETED_LEVEL
            //3 LOGOS_FAILED_LEVEL
            //4 SCORE_LEVEL
            //5 STARS_LEVEL
            //6 ID_WORLD_KEY
            //7 ORDER_LEVEL
            cursor = db.rawQuery("SELECT " + ID_LEVEL + "," + IS_BLOCK_LEVEL + "," + LOGOS_COMPLETED_LEVEL + "," + LOGOS_FAILED_LEVEL + "," + SCORE_LEVEL + "," + STARS_LEVEL + "," + ID_WORLD_KEY + "," + ORDER_LEVEL +  " FROM " + TABLE_LEVEL + " WHERE " + ID_WORLD_KEY + "= ?", new String[]{worldEntity.id});
            int i = 0;
            while (cursor.moveToNext()) {
                levelEntity = new LevelEntity();
                levelEntity.id = cursor.getString(0);
                levelEntity.isBlock = cursor.getInt(1);
                levelEntity.logosCompleted = cursor.getInt(2);
                levelEntity.logosFailed = cursor.getInt(3);
                levelEntity.score = cursor.getInt(4);
                levelEntity.stars = cursor.getInt(5);
                levelEntity.idWorldKey = cursor.getString(6);
                levelEntity.order = cursor.getInt(7);
                levelEntityList[i] = levelEntity;
                i++;
                levelEntity.subLevelEntityList = getLevelSublevels(levelEntity, listener);
            }
        }
        catch (Throwable e) {
            Log.v(null, "Error geting in method: " + e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return levelEntityList;
    }

    /**
     * Same pattern for one level's sublevels, with Game.SIZE_LEVEL_SUBLEVELS slots: rows beyond
     * that size throw and end the loop, and earlier rows are kept. An exception from the listener
     * is caught here too, so it stops this level's sublevels but not the next level.
     */
    private SubLevelEntity[] getLevelSublevels(LevelEntity levelEntity, LoadGameListener listener) {
        SubLevelEntity subLevelEntity;
        SubLevelEntity[] subLevelEntityList = new SubLevelEntity[Game.SIZE_LEVEL_SUBLEVELS];
        Cursor cursor = null;
        try {
            //0 ID_SUBLEVEL
            //1 ORDER_SUBLEVEL
            //2 STATE_SUBLEVEL
            //3 POSITION_SUBLEVEL
            //4 ID_LEVEL_KEY
            cursor = db.rawQuery("SELECT " + ID_SUBLEVEL + "," + ORDER_SUBLEVEL + "," + STATE_SUBLEVEL + "," + POSITION_SUBLEVEL + "," + ID_LEVEL_KEY +  " FROM " + TABLE_SUBLEVEL + " WHERE " + ID_LEVEL_KEY + "= ?", new String[]{levelEntity.id});
            int i = 0;
            while (cursor.moveToNext()) {
                subLevelEntity = new SubLevelEntity();
                subLevelEntity.id = cursor.getString(0);
                subLevelEntity.order = cursor.getInt(1);
                subLevelEntity.state = cursor.getInt(2);
                subLevelEntity.position = cursor.getInt(3);
                subLevelEntity.idLevelKey = cursor.getString(4);
                subLevelEntityList[i] = subLevelEntity;
                i++;
                // progresValue starts at 0 on each getGameEntity, so the listener sees a running
                // total across every world and level. With 3 worlds of 4 levels of 20 sublevels
                // it climbs to 240. The listener must be non-null whenever a sublevel row exists.
                progresValue++;
                listener.onProgress(progresValue);
            }
        }
        catch (Throwable e) {
            Log.v(null, "Error geting in method: " + e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return subLevelEntityList;
    }
    /**
     * Instance state, not static: two GameDB objects loading at the same time each keep their own
     * count.
     */
    private int progresValue = 0;


    /**
     * SQLiteDatabase.insert reports a failure, such as a duplicate primary key, by returning -1
     * instead of throwing. The result is ignored, so a duplicate id leaves the stored row
     * unchanged without error.
     */
    public void addWorld(WorldEntity worldEntity) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(ID_WORLD, worldEntity.id);
        initialValues.put(IS_BLOCK_WORLD, worldEntity.isBlock);
        initialValues.put(ORDER_WORLD, worldEntity.order);
        db.insert(TABLE_WORLD, null, initialValues);
    }

    /**
     * idWorldKey is written as given; getWorldLevels finds this level only when the key matches an
     * existing world's id.
     */
    public void addLevel(LevelEntity levelEntity) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(ID_LEVEL, levelEntity.id);
        initialValues.put(IS_BLOCK_LEVEL, levelEntity.isBlock);
        initialValues.put(LOGOS_COMPLETED_LEVEL, levelEntity.logosCompleted);
        initialValues.put(LOGOS_FAILED_LEVEL, levelEntity.logosFailed);
        initialValues.put(SCORE_LEVEL, levelEntity.score);
        initialValues.put(STARS_LEVEL, levelEntity.stars);
        initialValues.put(ID_WORLD_KEY, levelEntity.idWorldKey);
        initialValues.put(ORDER_LEVEL, levelEntity.order);
        db.insert(TABLE_LEVEL, null, initialValues);
    }

    public void addSubLevel(SubLevelEntity subLevelEntity) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(ID_SUBLEVEL, subLevelEntity.id);
        initialValues.put(ORDER_SUBLEVEL, subLevelEntity.order);
        initialValues.put(POSITION_SUBLEVEL, subLevelEntity.position);
        initialValues.put(STATE_SUBLEVEL, subLevelEntity.state);
        initialValues.put(ID_LEVEL_KEY, subLevelEntity.idLevelKey);
        db.insert(TABLE_SUBLEVEL, null, initialValues);
    }

    /**
     * Changes only the row whose id matches, never the id itself; an unknown id updates nothing
     * and raises no error.
     */
    public void updateWorld(WorldEntity worldEntity) {
        ContentValues args = new ContentValues();
        args.put(IS_BLOCK_WORLD, worldEntity.isBlock);
        args.put(ORDER_WORLD, worldEntity.order);
        db.update(TABLE_WORLD, args, ID_WORLD + "=?", new String[]{worldEntity.id});
    }

    /**
     * Rewrites every level column, including the world key, so changing idWorldKey moves the level
     * under another world.
     */
    public void updateLevel(LevelEntity levelEntity) {
        ContentValues args = new ContentValues();
        args.put(IS_BLOCK_LEVEL, levelEntity.isBlock);
        args.put(LOGOS_COMPLETED_LEVEL, levelEntity.logosCompleted);
        args.put(LOGOS_FAILED_LEVEL, levelEntity.logosFailed);
        args.put(SCORE_LEVEL, levelEntity.score);
        args.put(STARS_LEVEL, levelEntity.stars);
        args.put(ID_WORLD_KEY, levelEntity.idWorldKey);
        args.put(ORDER_LEVEL, levelEntity.order);
        db.update(TABLE_LEVEL, args, ID_LEVEL + "=?", new String[]{levelEntity.id});
    }

    /**
     * Also rewrites the level key, so the sublevel then appears under whichever level that key
     * names.
     */
    public void updateSubLevel(SubLevelEntity subLevelEntity) {
        ContentValues args = new ContentValues();
        args.put(ORDER_SUBLEVEL, subLevelEntity.order);
        args.put(POSITION_SUBLEVEL, subLevelEntity.position);
        args.put(STATE_SUBLEVEL, subLevelEntity.state);
        args.put(ID_LEVEL_KEY, subLevelEntity.idLevelKey);
        db.update(TABLE_SUBLEVEL, args, ID_SUBLEVEL + "=?", new String[]{subLevelEntity.id});
    }

    /**
     * SQLiteOpenHelper calls onCreate the first time the named database is opened, and onUpgrade
     * when the stored version is lower than DATABASE_VERSION.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // constructor for SQLiteOpenHelper
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // The helper is an inner class and stores the context in the enclosing GameDB.
            ctx = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createDB(db);
        }

        /**
         * Each table has a text primary key; the level and sublevel tables declare foreign keys to
         * their parent table's id column.
         */
        public void createDB(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_WORLD + " (" + ID_WORLD + " TEXT PRIMARY KEY," + IS_BLOCK_WORLD + " INTEGER," + ORDER_WORLD + " INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_LEVEL + " (" +
                        ID_LEVEL + " TEXT PRIMARY KEY,"
                    + ID_WORLD_KEY + " TEXT,"
                    + IS_BLOCK_LEVEL + " INTEGER,"
                    + SCORE_LEVEL + " INTEGER,"
                    + STARS_LEVEL + " INTEGER,"
                    + ORDER_LEVEL + " INTEGER,"
                    + LOGOS_COMPLETED_LEVEL + " INTEGER,"
                    + LOGOS_FAILED_LEVEL + " INTEGER, "
                    + "FOREIGN KEY(" + ID_WORLD_KEY + ") REFERENCES " + TABLE_WORLD + "(" + ID_WORLD + "))");
            db.execSQL("CREATE TABLE " + TABLE_SUBLEVEL + " (" +
                        ID_SUBLEVEL + " TEXT PRIMARY KEY,"
                    + ID_LEVEL_KEY + " TEXT,"
                    + STATE_SUBLEVEL + " INTEGER,"
                    + ORDER_SUBLEVEL + " INTEGER, "
                    + POSITION_SUBLEVEL + " INTEGER, "
                    + " FOREIGN KEY(" + ID_LEVEL_KEY + ") REFERENCES " + TABLE_LEVEL + "(" + ID_LEVEL + ")" + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // All three tables are dropped and rebuilt empty, so every stored row is lost on a
            // version raise.
            if (newVersion > oldVersion) {
                Log.v("Database Upgrade", "Database version higher than old.");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_WORLD);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_LEVEL);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBLEVEL);
                createDB(db);

            }
        }

    }
}
