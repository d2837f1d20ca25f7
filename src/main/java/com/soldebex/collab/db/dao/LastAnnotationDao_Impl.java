/*
 * Room-style implementation of LastAnnotationDao over last_annotation_table, whose rows hold id,
 * xfdf and date. Inserts use a prebuilt insert-or-replace adapter inside a transaction.
 * deleteByIds builds a fresh DELETE sized to the id list. getAll returns LiveData that re-reads
 * every row ordered by date whenever the table changes. Both write methods reject main-thread
 * calls.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.soldebex.collab.db.entity.LastAnnotationEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LastAnnotationDao_Impl implements LastAnnotationDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<LastAnnotationEntity> insertionAdapter;

  public LastAnnotationDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<LastAnnotationEntity>(database) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 3 used below; a row that conflicts
        // with an existing one replaces it.
        return "INSERT OR REPLACE INTO `last_annotation_table` (`id`,`xfdf`,`date`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LastAnnotationEntity value) {
        // Null fields become SQL NULL so every placeholder is bound; date is written as an
        // integer.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getXfdf() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getXfdf());
        }
        if (value.getDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, value.getDate());
        }
      }
    };
    // Delete-all statement; created but not kept by this DAO.
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM last_annotation_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(LastAnnotationEntity lastAnnotationEntity) {
    this.database.assertNotMainThread();
    // The insert persists only if setTransactionSuccessful runs before endTransaction; an
    // exception skips it and the insert is rolled back.
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(lastAnnotationEntity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteByIds(List<String> annotationIds) {
    this.database.assertNotMainThread();
    // The SQL is rebuilt on each call because the placeholder count follows the list size, so one
    // shared precompiled statement cannot serve every call; for three ids the clause reads IN
    // (?,?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM last_annotation_table WHERE id IN (");
    // A null list throws NullPointerException here before any SQL runs.
    final int _inputSize = annotationIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
    int _argIndex = 1;
    // Ids bind to positions 1 to n in list order, matching the placeholders; a duplicate id simply
    // matches the same row again.
    for (String _item : annotationIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    this.database.beginTransaction();
    try {
      // All listed rows are deleted by one statement within the transaction; ids with no row are
      // ignored.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<List<LastAnnotationEntity>> getAll() {
    // Oldest first; SQLite places NULL dates before all other values in ascending order.
    final String _sql = "SELECT * from last_annotation_table ORDER BY date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return this.database.getInvalidationTracker().createLiveData(new String[]{"last_annotation_table"}, false, new Callable<List<LastAnnotationEntity>>() {
      @Override
      public List<LastAnnotationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(LastAnnotationDao_Impl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfXfdf = CursorUtil.getColumnIndexOrThrow(_cursor, "xfdf");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          // Every row becomes one entity; an empty table yields an empty list, not null.
          final List<LastAnnotationEntity> _result = new ArrayList<LastAnnotationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LastAnnotationEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpXfdf;
            _tmpXfdf = _cursor.getString(_cursorIndexOfXfdf);
            final Long _tmpDate;
            // isNull keeps a NULL date as null rather than letting getLong read it as 0.
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            _item = new LastAnnotationEntity(_tmpId,_tmpXfdf,_tmpDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Release of the pooled query waits for garbage collection because every table change
      // re-runs call with the same query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
