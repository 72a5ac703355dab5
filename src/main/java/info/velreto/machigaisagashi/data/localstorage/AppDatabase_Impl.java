/*
 * Implements AppDatabase on Room's open-helper machinery. On first open it creates the questions
 * and daily_challenge_histories tables. On later opens it checks that their columns still match
 * what the entities expect, and it drops the tables when Room performs a destructive migration.
 * The two DAO getters each build one instance lazily, and callers share it. clearAllTables empties
 * both tables in one transaction and then compacts the file. The invalidation tracker watches the
 * same two tables, so observers hear of writes to them.
 */
package info.velreto.machigaisagashi.data.localstorage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.storage.dao.DailyChallengeHistoryDao;
import dao.DailyChallengeHistoryDao_Impl;
import app.storage.dao.QuestionDao;
import dao.QuestionDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile lets the unsynchronized first null check in the getters see a DAO that another
     * thread published under the lock.
     */
    private volatile DailyChallengeHistoryDao _dailyChallengeHistoryDao;
    private volatile QuestionDao _questionDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // Schema version is 2. The first hash string passed at the end must equal the identity
        // hash written into room_master_table below. Room compares the two on open to decide
        // whether the file's schema matches this code.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `daily_challenge_histories` (`date` INTEGER NOT NULL, PRIMARY KEY(`date`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `questions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `image1ResId` TEXT NOT NULL, `image2ResId` TEXT NOT NULL, `tapAreaString` TEXT NOT NULL, `status` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This row stores the identity hash that later opens compare against. Changing one
                // string without the other would make every open treat the schema as mismatched.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '79062661c64530f5a1ee96a0c4de7a5f')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `daily_challenge_histories`");
                db.execSQL("DROP TABLE IF EXISTS `questions`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database reference is stored and the invalidation tracker is set up before
                // user callbacks run, so a callback that queries finds both ready.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // Runs after migrations finish and removes any FTS sync triggers left in the file.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsDailyChallengeHistories = new HashMap<String, TableInfo.Column>(1);
                // Column arguments are: name, SQL type, not-null, position in the primary key (1
                // means the first key column, 0 means not in the key), and no default value.
                _columnsDailyChallengeHistories.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDailyChallengeHistories = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDailyChallengeHistories = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDailyChallengeHistories = new TableInfo("daily_challenge_histories", _columnsDailyChallengeHistories, _foreignKeysDailyChallengeHistories, _indicesDailyChallengeHistories);
                final TableInfo _existingDailyChallengeHistories = TableInfo.read(db, "daily_challenge_histories");
                if (!_infoDailyChallengeHistories.equals(_existingDailyChallengeHistories)) {
                    return new RoomOpenHelper.ValidationResult(false, "daily_challenge_histories(info.velreto.machigaisagashi.data.localstorage.entity.DailyChallengeHistoryEntity).\n"
                            + " Expected:\n" + _infoDailyChallengeHistories + "\n"
                            + " Found:\n" + _existingDailyChallengeHistories);
                }
                // Questions have five columns, and only id belongs to the primary key.
                final HashMap<String, TableInfo.Column> _columnsQuestions = new HashMap<String, TableInfo.Column>(5);
                _columnsQuestions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQuestions.put("image1ResId", new TableInfo.Column("image1ResId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQuestions.put("image2ResId", new TableInfo.Column("image2ResId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQuestions.put("tapAreaString", new TableInfo.Column("tapAreaString", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQuestions.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysQuestions = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesQuestions = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoQuestions = new TableInfo("questions", _columnsQuestions, _foreignKeysQuestions, _indicesQuestions);
                final TableInfo _existingQuestions = TableInfo.read(db, "questions");
                if (!_infoQuestions.equals(_existingQuestions)) {
                    return new RoomOpenHelper.ValidationResult(false, "questions(info.velreto.machigaisagashi.data.localstorage.entity.QuestionEntity).\n"
                            + " Expected:\n" + _infoQuestions + "\n"
                            + " Found:\n" + _existingQuestions);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "79062661c64530f5a1ee96a0c4de7a5f", "6f5818aac691a093575b5c996fed6d4b");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from the configuration builds the actual helper, so whoever configured the
        // database chooses the helper implementation. The file name comes from the configuration
        // as well.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so the tracker needs only the two table
        // names.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "daily_challenge_histories","questions");
    }

    @Override
    public void clearAllTables() {
        // Rejects calls on the main thread unless the database was configured to allow them.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs share one transaction, so either both tables are emptied or neither is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `daily_challenge_histories`");
            _db.execSQL("DELETE FROM `questions`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // These steps sit in finally, so they run even if a delete fails. The checkpoint first
            // flushes the write-ahead log into the main file. VACUUM is skipped while an outer
            // transaction is still open, because SQLite cannot vacuum inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(DailyChallengeHistoryDao.class, DailyChallengeHistoryDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(QuestionDao.class, QuestionDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public DailyChallengeHistoryDao dailyChallengeHistoryDao() {
        if (_dailyChallengeHistoryDao != null) {
            return _dailyChallengeHistoryDao;
        } else {
            synchronized(this) {
                if(_dailyChallengeHistoryDao == null) {
                    _dailyChallengeHistoryDao = new DailyChallengeHistoryDao_Impl(this);
                }
                return _dailyChallengeHistoryDao;
            }
        }
    }

    @Override
    public QuestionDao questionDao() {
        if (_questionDao != null) {
            return _questionDao;
        } else {
            synchronized(this) {
                if(_questionDao == null) {
                    _questionDao = new QuestionDao_Impl(this);
                }
                return _questionDao;
            }
        }
    }
}
