/*
 * Room-style data access for document_table, whose rows hold id, share_id, date and unreads.
 * Writes go through a prebuilt insert-or-replace adapter or a shared update statement, and each
 * write runs in its own transaction. Reads acquire a pooled query and map cursor rows into
 * Document objects, then close the cursor and release the query in finally. The blocking methods
 * reject main-thread calls, while observeAll returns LiveData that re-queries whenever
 * document_table changes.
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

import com.soldebex.collab.db.entity.Document;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DocumentDao2 implements DocumentDao {
  /**
   * Shared handle used for transactions, main-thread checks, queries and the invalidation tracker.
   */
  private final RoomDatabase database;

  /**
   * Writes one Document per insert call; a conflicting row is replaced instead of making the
   * insert fail.
   */
  private final EntityInsertionAdapter<Document> insertionAdapter;

  /**
   * Compiled once and reused by updateUnreads through acquire and release.
   */
  private final SharedSQLiteStatement unreadsStatement;

  public DocumentDao2(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Document>(database) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 4 used in bind below.
        return "INSERT OR REPLACE INTO `document_table` (`id`,`share_id`,`date`,`unreads`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Document value) {
        // Each nullable field is bound as SQL NULL rather than skipped, so every placeholder gets
        // a value; date is stored as an integer.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getShareId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getShareId());
        }
        if (value.getDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, value.getDate());
        }
        if (value.getUnreads() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getUnreads());
        }
      }
    };
    this.unreadsStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new unreads value and parameter 2 the document id; updateUnreads
        // binds them in that order.
        final String _query = "UPDATE document_table SET unreads=? WHERE id=?";
        return _query;
      }
    };
    // Delete-all statement; created but not kept by this DAO.
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM document_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(Document document) {
    this.database.assertNotMainThread();
    // The write commits only if setTransactionSuccessful runs before endTransaction; an exception
    // skips it and the insert is rolled back.
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(document);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<Document> getAll() {
    final String _sql = "SELECT * from document_table ORDER BY id ASC";
    // The query takes zero arguments, so nothing is bound before it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Column indexes are resolved once before the loop; a missing column throws instead of
      // reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfShareId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfUnreads = CursorUtil.getColumnIndexOrThrow(_cursor, "unreads");
      final List<Document> _result = new ArrayList<Document>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Document _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpShareId;
        _tmpShareId = _cursor.getString(_cursorIndexOfShareId);
        final Long _tmpDate;
        // getLong could read a NULL date as 0, so isNull keeps a missing date as null rather than
        // a timestamp of 0.
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        }
        final String _tmpUnreads;
        _tmpUnreads = _cursor.getString(_cursorIndexOfUnreads);
        _item = new Document(_tmpId,_tmpShareId,_tmpDate,_tmpUnreads);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query here also runs when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Document getById(String id) {
    final String _sql = "SELECT * from document_table WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id=NULL is never true in SQL, so the lookup then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    this.database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfShareId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfUnreads = CursorUtil.getColumnIndexOrThrow(_cursor, "unreads");
      final Document _result;
      // Only the first row is mapped; an empty result gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpShareId;
        _tmpShareId = _cursor.getString(_cursorIndexOfShareId);
        final Long _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        }
        final String _tmpUnreads;
        _tmpUnreads = _cursor.getString(_cursorIndexOfUnreads);
        _result = new Document(_tmpId,_tmpShareId,_tmpDate,_tmpUnreads);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateUnreads(String documentId, String unreads) {
    this.database.assertNotMainThread();
    // Borrows the shared compiled statement; it goes back in the finally block so later calls can
    // reuse it.
    final SupportSQLiteStatement _stmt = unreadsStatement.acquire();
    int _argIndex = 1;
    if (unreads == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, unreads);
    }
    _argIndex = 2;
    if (documentId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, documentId);
    }
    this.database.beginTransaction();
    try {
      // Rows whose id does not match are left unchanged, and zero matching rows is not an error.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      unreadsStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<Document> observeAll() {
    // Emits only the row with the largest date; SQLite sorts NULL dates last in descending order,
    // and an empty table emits null.
    final String _sql = "SELECT * from document_table ORDER BY date DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room re-runs the callable each time a write invalidates document_table and delivers the
    // fresh result to observers.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"document_table"}, false, new Callable<Document>() {
      @Override
      public Document call() throws Exception {
        final Cursor _cursor = DBUtil.query(DocumentDao2.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShareId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfUnreads = CursorUtil.getColumnIndexOrThrow(_cursor, "unreads");
          final Document _result;
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpShareId;
            _tmpShareId = _cursor.getString(_cursorIndexOfShareId);
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            final String _tmpUnreads;
            _tmpUnreads = _cursor.getString(_cursorIndexOfUnreads);
            _result = new Document(_tmpId,_tmpShareId,_tmpDate,_tmpUnreads);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is held for the callable's lifetime because each re-run needs it, so it is
      // released only when the callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
