/*
 * Reads and writes rows of reply_table, each a reply tied to its parent annotation by in_reply_to.
 * Writes go through an insert-or-replace adapter and two shared UPDATE and DELETE statements, each
 * run in a transaction. Reads build a one-argument query with query(), turn rows into ShareEntity
 * objects with read(), and use queryList for many rows or queryFirst for one. Blocking reads throw
 * on the main thread and release their query when done. Observe methods wrap the same query in an
 * RxRoom Flowable that re-runs whenever reply_table changes. The bindString and execute helpers
 * come from UserDaoImpl.
 */
package com.soldebex.collab.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.soldebex.collab.db.converter.DateConverter;
import com.soldebex.collab.db.entity.ShareEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.Flowable;

/**
 * The {@link ShareDao} of reply_table: the parent of a reply is the annotation it answers
 * (in_reply_to), and replies come newest first.
 */
public final class LastAnnotationDaoImpl implements ShareDao {
  /**
   * Rows come newest first by the date column. getNewestReply reuses this query with LIMIT 1
   * appended, so its single row is the newest one only because of this ORDER BY.
   */
  private static final String BY_PARENT_QUERY = "SELECT * from reply_table WHERE in_reply_to=? ORDER BY date DESC";

  private static final String BY_ID_QUERY = "SELECT * from reply_table WHERE id=?";

  private final RoomDatabase database;

  /**
   * INSERT OR REPLACE means a row whose key clashes with an existing row replaces that row, so
   * inserting a reply again acts as an upsert.
   */
  private final EntityInsertionAdapter<ShareEntity> insertionAdapter;

  private final SharedSQLiteStatement updateStatement;

  private final SharedSQLiteStatement deleteStatement;

  public LastAnnotationDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ShareEntity>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `reply_table` (`id`,`author_id`,`author_name`,`in_reply_to`,`contents`,`creation_date`,`date`,`page`,`review_state`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ShareEntity value) {
        // Bind positions 1 to 9 must follow the column order listed in createQuery; reordering
        // either side silently stores values in the wrong columns.
        UserDaoImpl.bindString(statement, 1, value.getId());
        UserDaoImpl.bindString(statement, 2, value.getAuthorId());
        UserDaoImpl.bindString(statement, 3, value.getAuthorName());
        UserDaoImpl.bindString(statement, 4, value.getInReplyTo());
        UserDaoImpl.bindString(statement, 5, value.getContents());
        // Dates go through bindDate so a null Date is stored as SQL NULL, not as a number.
        bindDate(statement, 6, value.getCreationDate());
        bindDate(statement, 7, value.getDate());
        statement.bindLong(8, value.getPage());
        statement.bindLong(9, value.getReviewState());
      }
    };
    this.updateStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Only contents, page and date change on update; author, in_reply_to, creation_date and
        // review_state keep their stored values.
        return "UPDATE reply_table SET contents=?, page=?, date=? WHERE id=?";
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM reply_table WHERE id=?";
      }
    };
  }

  /**
   * Converts the Date to a timestamp with DateConverter and binds NULL when the converter yields
   * null.
   */
  private static void bindDate(SupportSQLiteStatement statement, int index, Date date) {
    final Long _tmp = DateConverter.toTimestamp(date);
    if (_tmp == null) {
      statement.bindNull(index);
    } else {
      statement.bindLong(index, _tmp);
    }
  }

  private static Date readDate(Cursor cursor, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    // The NULL check comes first so a NULL column reaches DateConverter.toDate as null, not as the
    // number getLong would return.
    return DateConverter.toDate(cursor.isNull(index) ? null : cursor.getLong(index));
  }

  /**
   * Looks up every column index by name on each row; getColumnIndexOrThrow throws if the query's
   * result lacks one of these columns.
   */
  private static ShareEntity read(Cursor cursor) {
    return new ShareEntity(
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "author_id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "author_name")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "in_reply_to")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "contents")),
        readDate(cursor, "creation_date"),
        readDate(cursor, "date"),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "page")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "review_state")));
  }

  /**
   * Sizes the list to the row count and closes the cursor even when mapping a row throws. The
   * query itself is not released here; callers release it.
   */
  private List<ShareEntity> queryList(RoomSQLiteQuery statement) {
    final Cursor _cursor = DBUtil.query(this.database, statement, false, null);
    try {
      final List<ShareEntity> _result = new ArrayList<ShareEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(read(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Reads only the first row and returns null when the result is empty.
   */
  private ShareEntity queryFirst(RoomSQLiteQuery statement) {
    final Cursor _cursor = DBUtil.query(this.database, statement, false, null);
    try {
      return _cursor.moveToFirst() ? read(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  /**
   * A null argument is bound as NULL. In SQL, a comparison such as in_reply_to=NULL matches no
   * row, so null gives an empty list or a null result.
   */
  private static RoomSQLiteQuery query(String sql, String argument) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    if (argument == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, argument);
    }
    return _statement;
  }

  @Override
  public void insertAll(List<ShareEntity> shareEntityList) {
    // The transaction makes the whole list atomic. If any insert throws, endTransaction runs
    // without setTransactionSuccessful and all rows of the call roll back.
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(shareEntityList);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insert(ShareEntity shareEntity) {
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(shareEntity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateReply(String id, String contents, int page, Date date) {
    this.database.assertNotMainThread();
    // Arguments are bound in SQL order: contents, page, date, then id in the WHERE clause. execute
    // releases the statement afterwards.
    final SupportSQLiteStatement _stmt = updateStatement.acquire();
    UserDaoImpl.bindString(_stmt, 1, contents);
    _stmt.bindLong(2, page);
    bindDate(_stmt, 3, date);
    UserDaoImpl.bindString(_stmt, 4, id);
    UserDaoImpl.execute(this.database, updateStatement, _stmt);
  }

  @Override
  public void deleteById(String id) {
    this.database.assertNotMainThread();
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    UserDaoImpl.bindString(_stmt, 1, id);
    UserDaoImpl.execute(this.database, deleteStatement, _stmt);
  }

  @Override
  public List<ShareEntity> getReplies(String parentId) {
    // The statement is acquired before the thread check, and the finally block returns it even
    // when that check throws.
    final RoomSQLiteQuery _statement = query(BY_PARENT_QUERY, parentId);
    this.database.assertNotMainThread();
    try {
      return queryList(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public Flowable<List<ShareEntity>> observeReplies(String parentId) {
    final RoomSQLiteQuery _statement = query(BY_PARENT_QUERY, parentId);
    // RxRoom calls the lambda again whenever reply_table is invalidated, reusing the one bound
    // statement for every emission.
    return RxRoom.createFlowable(this.database, new String[] {"reply_table"}, () -> queryList(_statement));
  }

  @Override
  public ShareEntity getById(String shareId) {
    final RoomSQLiteQuery _statement = query(BY_ID_QUERY, shareId);
    this.database.assertNotMainThread();
    try {
      return queryFirst(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public Flowable<ShareEntity> observeById(String shareId) {
    final RoomSQLiteQuery _statement = query(BY_ID_QUERY, shareId);
    return RxRoom.createFlowable(this.database, new String[] {"reply_table"}, () -> queryFirst(_statement));
  }

  /**
   * The newest reply to the annotation parentId, or null when it has none.
   */
  @Override
  public ShareEntity getNewestReply(String parentId) {
    // The query becomes "... ORDER BY date DESC LIMIT 1", so queryFirst sees at most the newest
    // reply.
    final RoomSQLiteQuery _statement = query(BY_PARENT_QUERY + " LIMIT 1", parentId);
    this.database.assertNotMainThread();
    try {
      return queryFirst(_statement);
    } finally {
      _statement.release();
    }
  }
}
