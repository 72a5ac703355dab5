/*
 * Stores and reads Question rows in the questions table. The three writes, insertAll, updateAll
 * and resetAllStatuses, each run inside a database transaction; the reads share queryFirst, which
 * yields one row or null, and queryList, which yields every row, and both map rows through
 * readQuestion by column name. bindQuestion fills the five columns in the same order for insert
 * and update. Each method takes a Continuation and returns Object, the JVM shape of a Kotlin
 * suspend function, so the work runs through CoroutinesRoom.execute. The status column holds the
 * int of an AnswerState.
 */
package dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.room.coroutines.CoroutinesRoom;
import app.storage.dao.QuestionDao;
import info.velreto.machigaisagashi.app.model.Question;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The insert and update adapters and the shared reset statement are built once in the constructor
 * and reused by every call on this instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QuestionDao_Impl implements QuestionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Question> __insertionAdapterOfQuestion;

  // Updates match rows by id, the sixth bound parameter.
  private final EntityDeletionOrUpdateAdapter<Question> __updateAdapterOfQuestion;

  // Compiled once and lent out by acquire; each acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfResetAllStatuses;

  public QuestionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuestion = new EntityInsertionAdapter<Question>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL instead of 0, while any other id is stored as
        // given; OR ABORT makes a constraint violation throw, which inside insertAll's transaction
        // undoes the whole batch.
        return "INSERT OR ABORT INTO `questions` (`id`,`image1ResId`,`image2ResId`,`tapAreaString`,`status`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Question value) {
        bindQuestion(stmt, value);
      }
    };
    this.__updateAdapterOfQuestion = new EntityDeletionOrUpdateAdapter<Question>(__db) {
      @Override
      public String createQuery() {
        // SET id = ? receives the same id as WHERE id = ?, so a row keeps its key; a Question
        // whose id has no row changes nothing and raises no error.
        return "UPDATE OR ABORT `questions` SET `id` = ?,`image1ResId` = ?,`image2ResId` = ?,`tapAreaString` = ?,`status` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Question value) {
        bindQuestion(stmt, value);
        // Parameter 6 is the WHERE id, placed after the five values from bindQuestion.
        stmt.bindLong(6, value.getId());
      }
    };
    // The update has no WHERE, so every row gets status 1: LOCKED (0) and ANSWERED (2) rows alike
    // become UNANSWERED.
    this.__preparedStmtOfResetAllStatuses = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // 1 is AnswerState.UNANSWERED.
        return "UPDATE questions SET status = 1";
      }
    };
  }

  // The five columns in table order; every column is NOT NULL.
  private static void bindQuestion(SupportSQLiteStatement stmt, Question value) {
    stmt.bindLong(1, value.getId());
    stmt.bindString(2, value.getImage1ResId());
    stmt.bindString(3, value.getImage2ResId());
    stmt.bindString(4, value.getTapAreaString());
    // Parameters 1 to 5 follow the column lists of both the INSERT and the UPDATE, which is why
    // both adapters can share this method.
    stmt.bindLong(5, value.getStatus());
  }

  @Override
  public Object insertAll(final List<Question> questions, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One transaction for the list: if any row fails, endTransaction runs without
        // setTransactionSuccessful and none of the rows remain.
        __db.beginTransaction();
        try {
          __insertionAdapterOfQuestion.insert(questions);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateAll(final Question[] questions, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the update once for each element, all inside this transaction.
          __updateAdapterOfQuestion.handleMultiple(questions);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object resetAllStatuses(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released after endTransaction in
        // finally, so it goes back to the shared statement even when the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfResetAllStatuses.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfResetAllStatuses.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<Question>> continuation) {
    // Rows come back in ascending id order.
    final String _sql = "SELECT * FROM questions ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return queryList(_statement, continuation);
  }

  @Override
  public Object count(final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT COUNT(*) FROM questions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            // COUNT(*) always yields one row; the 0 branch only covers a cursor with no row.
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getQuestionById(final int id, final Continuation<? super Question> continuation) {
    final String _sql = "SELECT * FROM questions WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // No row with this id gives null.
    _statement.bindLong(_argIndex, id);
    return queryFirst(_statement, continuation);
  }

  @Override
  public Object getFirstActiveQuestion(final Continuation<? super Question> continuation) {
    // 0 is AnswerState.LOCKED.
    final String _sql = "SELECT * FROM questions WHERE status != 0 ORDER BY id LIMIT 1";
    // Picks the lowest id whose status is not LOCKED: with statuses id 1 = 2, id 2 = 1 and id 3 =
    // 0 it returns question 1; if every row is locked or the table is empty it returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return queryFirst(_statement, continuation);
  }

  // The first row, or null when there is none.
  private Object queryFirst(final RoomSQLiteQuery _statement, final Continuation<? super Question> continuation) {
    // Rows after the first are ignored; the cursor is closed and the statement released in finally
    // either way.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Question>() {
      @Override
      public Question call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          return _cursor.moveToFirst() ? readQuestion(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Builds one Question per row in cursor order; no rows give an empty list.
  private Object queryList(final RoomSQLiteQuery _statement, final Continuation<? super List<Question>> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Question>>() {
      @Override
      public List<Question> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // The list is sized to the row count up front.
          final List<Question> _result = new ArrayList<Question>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readQuestion(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Column indexes are looked up by name for each row, so the mapping does not depend on column
  // order; a query that omits any of the five columns makes getColumnIndexOrThrow throw.
  private static Question readQuestion(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfImage1ResId = CursorUtil.getColumnIndexOrThrow(_cursor, "image1ResId");
    final int _cursorIndexOfImage2ResId = CursorUtil.getColumnIndexOrThrow(_cursor, "image2ResId");
    final int _cursorIndexOfTapAreaString = CursorUtil.getColumnIndexOrThrow(_cursor, "tapAreaString");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    return new Question(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfImage1ResId), _cursor.getString(_cursorIndexOfImage2ResId), _cursor.getString(_cursorIndexOfTapAreaString), _cursor.getInt(_cursorIndexOfStatus));
  }

  // No type converters are needed, because every column maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
