/*
 * Writes and reads the days whose daily challenge was cleared, in the daily_challenge_histories
 * table. Each method takes a Continuation and returns Object, the JVM shape of a Kotlin suspend
 * function, and hands its work to CoroutinesRoom.execute as a Callable. insertAll writes through a
 * prepared insert adapter inside a transaction. The two reads bind their dates as milliseconds,
 * run a cancellable query and map each row back to a DailyChallengeHistory. A lookup only matches
 * a row stored with exactly the same millisecond value, so callers must pass the same normalised
 * instant that was written.
 */
package dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.room.coroutines.CoroutinesRoom;
import app.storage.dao.DailyChallengeHistoryDao;
import info.velreto.machigaisagashi.app.model.DailyChallengeHistory;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** The date column holds Date.getTime(), milliseconds since the epoch. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DailyChallengeHistoryDao_Impl implements DailyChallengeHistoryDao {
  // All statements and transactions of this DAO run on this database.
  private final RoomDatabase __db;

  // Built once in the constructor; insertAll reuses it for every row.
  private final EntityInsertionAdapter<DailyChallengeHistory> __insertionAdapterOfDailyChallengeHistory;

  public DailyChallengeHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDailyChallengeHistory = new EntityInsertionAdapter<DailyChallengeHistory>(__db) {
      @Override
      public String createQuery() {
        // The date is the primary key: a second row for the same date replaces the first.
        return "INSERT OR REPLACE INTO `daily_challenge_histories` (`date`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DailyChallengeHistory value) {
        // Only the date column is bound; a Date of 0 ms is stored as 0.
        stmt.bindLong(1, value.getDate().getTime());
      }
    };
  }

  @Override
  public Object insertAll(final DailyChallengeHistory[] histories, final Continuation<? super Unit> continuation) {
    // execute runs the Callable and resumes the continuation with its result or its exception.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // All rows go in one transaction: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back, so none of the rows remain; an empty array
        // commits nothing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDailyChallengeHistory.insert(histories);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getByDate(final Date date, final Continuation<? super DailyChallengeHistory> continuation) {
    // Equality on milliseconds, so a time that differs by even 1 ms from the stored value finds no
    // row.
    final String _sql = "SELECT * FROM daily_challenge_histories WHERE date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date.getTime());
    // The same signal goes to execute and to the query, so a cancelled call can abandon the
    // running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DailyChallengeHistory>() {
      @Override
      public DailyChallengeHistory call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final DailyChallengeHistory _result;
          if (_cursor.moveToFirst()) {
            // Only the first row is read; with the date as primary key there is at most one.
            _result = new DailyChallengeHistory(new Date(_cursor.getLong(_cursorIndexOfDate)));
          } else {
            // null means the day has no history row.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the statement released in finally, so a failed read still
          // gives both back; the statement must not be used after release.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getBetween(final Date start, final Date end, final Continuation<? super List<DailyChallengeHistory>> continuation) {
    // BETWEEN is inclusive at both ends: with start 1000 and end 2000, rows stored at 1000, 1500
    // and 2000 all return, oldest first; start later than end yields an empty list.
    final String _sql = "SELECT * FROM daily_challenge_histories WHERE date BETWEEN ? AND ? ORDER BY date";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start.getTime());
    _argIndex = 2;
    _statement.bindLong(_argIndex, end.getTime());
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DailyChallengeHistory>>() {
      @Override
      public List<DailyChallengeHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          // The list is sized to the row count up front.
          final List<DailyChallengeHistory> _result = new ArrayList<DailyChallengeHistory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new DailyChallengeHistory(new Date(_cursor.getLong(_cursorIndexOfDate))));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // No type converters are needed, because Date is turned into a long and back by hand in bind and
  // in the readers.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
