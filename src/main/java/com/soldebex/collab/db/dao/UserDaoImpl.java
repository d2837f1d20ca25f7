/*
 * Reads and writes user_table, where one row is meant to be flagged as the current user. Inserts
 * go through an insert-or-replace adapter in a transaction. Two shared UPDATE statements set the
 * current_user flag and active_annotation, and both run through execute, which also serves
 * LastAnnotationDaoImpl together with bindString. The current user is read with one fixed query
 * and mapped by readCurrentUser, either once with blocking or as LiveData that refreshes when
 * user_table changes.
 */
package com.soldebex.collab.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.soldebex.collab.db.entity.UserEntity;

/**
 * Data access for user_table. Blocking methods throw if called on the main thread.
 */
public final class UserDaoImpl implements UserDao {
  /**
   * LIMIT 1 with no ORDER BY: if several rows carry current_user=1, only one is returned, and
   * which one is not fixed.
   */
  private static final String CURRENT_USER_QUERY = "SELECT * from user_table WHERE current_user=1 LIMIT 1";

  private final RoomDatabase database;

  private final EntityInsertionAdapter<UserEntity> insertionAdapter;

  private final SharedSQLiteStatement currentUserStatement;

  private final SharedSQLiteStatement activeAnnotationStatement;

  public UserDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<UserEntity>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_table` (`id`,`name`,`date`,`current_user`,`active_annotation`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserEntity value) {
        bindString(statement, 1, value.getId());
        bindString(statement, 2, value.getName());
        statement.bindLong(3, value.getDate());
        // The boolean is stored as 1 or 0. readCurrentUser reads it back as != 0, so any nonzero
        // value counts as current.
        statement.bindLong(4, value.isCurrentUser() ? 1 : 0);
        bindString(statement, 5, value.getActiveAnnotation());
      }
    };
    this.currentUserStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE user_table SET current_user=? WHERE id=?";
      }
    };
    this.activeAnnotationStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE user_table SET active_annotation=? WHERE id=?";
      }
    };
  }

  /**
   * Binds NULL for a null value and the string otherwise, because bindString on the statement does
   * not take null.
   */
  static void bindString(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public void insert(UserEntity user) {
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(user);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Returns null when no row matches. current_user is applied with a setter after construction
   * because the UserEntity constructor does not take it.
   */
  private UserEntity readCurrentUser(RoomSQLiteQuery statement) {
    final Cursor _cursor = DBUtil.query(this.database, statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final UserEntity _result = new UserEntity(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "date")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "active_annotation")));
      _result.setCurrentUser(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "current_user")) != 0);
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public UserEntity getCurrentUser() {
    // CURRENT_USER_QUERY has no placeholders, so the query is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(CURRENT_USER_QUERY, 0);
    this.database.assertNotMainThread();
    try {
      return readCurrentUser(_statement);
    } finally {
      _statement.release();
    }
  }

  /**
   * Runs a statement acquired from shared, with its arguments bound, in a transaction.
   */
  static void execute(RoomDatabase database, SharedSQLiteStatement shared, SupportSQLiteStatement stmt) {
    // No main-thread check is done here; each caller asserts before acquiring the statement.
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Releasing in finally, after endTransaction, hands the statement back to its
      // SharedSQLiteStatement even when the update throws, so the next acquire can reuse it.
      shared.release(stmt);
    }
  }

  @Override
  public void updateCurrentUser(String id, boolean currentUser) {
    this.database.assertNotMainThread();
    final SupportSQLiteStatement _stmt = currentUserStatement.acquire();
    // The flag is bound as 1 or 0 to match how insert stores it.
    _stmt.bindLong(1, currentUser ? 1 : 0);
    bindString(_stmt, 2, id);
    execute(this.database, currentUserStatement, _stmt);
  }

  @Override
  public LiveData<UserEntity> observeCurrentUser() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(CURRENT_USER_QUERY, 0);
    // The LiveData re-runs readCurrentUser whenever user_table is invalidated; false means the
    // query is not run inside a transaction.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"user_table"}, false,
        () -> readCurrentUser(_statement));
  }

  @Override
  public void updateActiveAnnotation(String id, String annotationId) {
    this.database.assertNotMainThread();
    final SupportSQLiteStatement _stmt = activeAnnotationStatement.acquire();
    bindString(_stmt, 1, annotationId);
    bindString(_stmt, 2, id);
    execute(this.database, activeAnnotationStatement, _stmt);
  }
}
