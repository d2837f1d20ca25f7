/*
 * Implements AnnotationDao against annotation_table through one RoomDatabase. An insertion adapter
 * writes whole rows with INSERT OR REPLACE, and six stored prepared statements handle the partial
 * updates and the delete by id. Each write method asserts it is not inside a suspending
 * transaction and runs its statement in a transaction that rolls back if execution throws. Reads
 * bind a pooled RoomSQLiteQuery and map each cursor row field by field into a new Annotation,
 * converting millisecond columns through DateConverter. The two observe methods wrap that mapping
 * in a Flowable that runs again whenever annotation_table is invalidated, so committed writes made
 * here lead to new reads for their subscribers.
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

import com.soldebex.collab.db.entity.Annotation;
import com.soldebex.collab.db.converter.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

@SuppressWarnings("unchecked")
public final class AnnotationDaoImpl implements AnnotationDao {
  /**
   * Every statement, transaction and query in this class runs against this database. It also
   * provides the table invalidation tracking that drives the Flowable queries.
   */
  private final RoomDatabase __db;

  /**
   * Writes complete Annotation rows for insert and insertAll. Those methods supply the surrounding
   * transaction.
   */
  private final EntityInsertionAdapter<Annotation> __insertionAdapterOfAnnotation;

  /**
   * Each stored SharedSQLiteStatement compiles its SQL once and hands it out through acquire.
   * Every caller rebinds all placeholders and gives the statement back with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAppearance;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastReply;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUnreads;

  private final SharedSQLiteStatement __preparedStmtOfUpdateReviewState;

  private final SharedSQLiteStatement __preparedStmtOfClearUnreads;

  /**
   * Used only by deleteById. Like the update statements, it runs through executeUpdateDelete.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Only builds the statement holders. Their SQL is compiled when a statement is first acquired,
   * not here.
   */
  public AnnotationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnnotation = new EntityInsertionAdapter<Annotation>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that conflicts on a key or unique constraint is deleted
        // and the new one inserted, so re-inserting an annotation overwrites every column instead
        // of failing. The 22 placeholders follow the column list in order.
        return "INSERT OR REPLACE INTO `annotation_table` (`id`,`document_id`,`author_id`,`author_name`,`parent`,`in_reply_to`,`xfdf`,`contents`,`at`,`creation_date`,`date`,`last_reply_author`,`last_reply_contents`,`last_reply_date`,`y_pos`,`page`,`type`,`color`,`opacity`,`unread_count`,`unreads`,`review_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one Annotation to the 22 placeholders by position. Reference fields that are null
      // are bound with bindNull, because bindString rejects null.
      @Override
      public void bind(SupportSQLiteStatement stmt, Annotation value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getDocumentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDocumentId());
        }
        if (value.getAuthorId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAuthorId());
        }
        if (value.getAuthorName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAuthorName());
        }
        if (value.getParent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParent());
        }
        if (value.getInReplyTo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getInReplyTo());
        }
        if (value.getXfdf() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getXfdf());
        }
        if (value.getContents() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContents());
        }
        if (value.getAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAt());
        }
        final Long _tmp;
        // Dates are stored as epoch milliseconds. For example, a Date at millisecond 1000 binds
        // the long 1000, while a null Date converts to a null Long and is bound as NULL.
        _tmp = DateConverter.toTimestamp(value.getCreationDate());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        final Long _tmpDateValue;
        _tmpDateValue = DateConverter.toTimestamp(value.getDate());
        if (_tmpDateValue == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmpDateValue);
        }
        if (value.getLastReplyAuthor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLastReplyAuthor());
        }
        if (value.getLastReplyContents() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLastReplyContents());
        }
        final Long _tmpLastReplyDateValue;
        _tmpLastReplyDateValue = DateConverter.toTimestamp(value.getLastReplyDate());
        if (_tmpLastReplyDateValue == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmpLastReplyDateValue);
        }
        // Primitive fields cannot be null, so they are bound directly without a null branch.
        stmt.bindDouble(15, value.getYPos());
        stmt.bindLong(16, value.getPage());
        stmt.bindLong(17, value.getType());
        stmt.bindLong(18, value.getColor());
        // Opacity is a float widened to double for binding. The queries below read it back with
        // getFloat.
        stmt.bindDouble(19, value.getOpacity());
        stmt.bindLong(20, value.getUnreadCount());
        if (value.getUnreads() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUnreads());
        }
        // Index 22 must stay the last placeholder. Adding a column means extending both the SQL
        // column list and this binding sequence together, or later values land in the wrong
        // columns.
        stmt.bindLong(22, value.getReviewState());
      }
    };
    // Rewrites only the appearance fields and the date of one row. Its placeholder order differs
    // from the argument order of updateAppearance, which binds to this SQL's order.
    this.__preparedStmtOfUpdateAppearance = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE annotation_table SET xfdf=?, at=?, date=?, contents=?, y_pos=?, color=?, opacity=? WHERE id=?";
        return _query;
      }
    };
    // Sets the three last-reply columns together, so a null for any of them clears that column.
    this.__preparedStmtOfUpdateLastReply = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE annotation_table SET last_reply_author=?, last_reply_contents=?, last_reply_date=? WHERE id=?";
        return _query;
      }
    };
    // Sets the unreads text and its count in one statement. The count is taken as given and is not
    // derived from the text.
    this.__preparedStmtOfUpdateUnreads = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE annotation_table SET unreads=?, unread_count=? WHERE id=?";
        return _query;
      }
    };
    // Changes only review_state, which is bound first; the id is bound second.
    this.__preparedStmtOfUpdateReviewState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE annotation_table SET review_state=? WHERE id=?";
        return _query;
      }
    };
    // Needs only the id, because the zero count and NULL unreads are literals in the SQL. Together
    // they reset both columns that updateUnreads sets.
    this.__preparedStmtOfClearUnreads = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE annotation_table SET unread_count=0, unreads=null WHERE id=?";
        return _query;
      }
    };
    // Removes the row with the given id. An id with no row deletes nothing and raises no error.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM annotation_table WHERE id = ?";
        return _query;
      }
    };
    // Statement for clearing the whole table; created but never kept
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM annotation_table";
        return _query;
      }
    };
  }

  /**
   * Deletes one annotation by id inside a transaction. After the commit, subscribers of the
   * observe methods are queried again because annotation_table is invalidated.
   */
  @Override
  public void deleteById(final String annotationId) {
    // Throws when the calling thread is inside a suspending transaction, where this blocking call
    // is not allowed.
    __db.assertNotSuspendingTransaction();
    // The acquired statement must go back through release in the finally block, even when
    // execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // A null id binds NULL, and id=NULL is never true in SQL, so the delete then matches no row.
    if (annotationId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, annotationId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Marks the transaction to commit. If executeUpdateDelete throws, this line is skipped and
      // endTransaction rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction has ended, so the statement is not reused while this
      // call still runs it.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Writes one whole row through the insertion adapter and replaces any conflicting row. The
   * adapter acquires and releases its own statement, so this method only supplies the transaction.
   */
  @Override
  public void insert(final Annotation annotation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnnotation.insert(annotation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Resets unread_count to 0 and unreads to NULL for one id. It follows the same acquire, bind,
   * transaction and release steps as deleteById.
   */
  @Override
  public void clearUnreads(final String annotationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearUnreads.acquire();
    if (annotationId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, annotationId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearUnreads.release(_stmt);
    }
  }

  /**
   * Binds review_state at index 1 and the id at index 2. This follows the SET-then-WHERE order of
   * the SQL, not the argument order.
   */
  @Override
  public void updateReviewState(final String annotationId, final int reviewState) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReviewState.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, reviewState);
    _argIndex = 2;
    if (annotationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, annotationId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReviewState.release(_stmt);
    }
  }

  /**
   * Binds unreads, unread_count and then the id to placeholders 1 to 3. For example,
   * updateUnreads("a1", null, 0) sets unreads to NULL and unread_count to 0 on the row whose id is
   * "a1".
   */
  @Override
  public void updateUnreads(final String annotationId, final String unreads, final int unreadCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnreads.acquire();
    int _argIndex = 1;
    if (unreads == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, unreads);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, unreadCount);
    _argIndex = 3;
    if (annotationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, annotationId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUnreads.release(_stmt);
    }
  }

  /**
   * Inserts every annotation in one transaction, so a failure on any element rolls back the whole
   * batch. An empty list commits without writing a row.
   */
  @Override
  public void insertAll(final List<Annotation> annotations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnnotation.insert(annotations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns a Flowable of the document's annotations, built as a fresh list on each run. It runs
   * again after any change to annotation_table, including changes to rows of other documents.
   */
  @Override
  public Flowable<List<Annotation>> observeAnnotationsByDocument(final String documentId) {
    // ORDER BY id keeps the list order the same across emissions when the data has not changed.
    final String _sql = "SELECT * from annotation_table WHERE document_id=? ORDER BY id ASC";
    // Takes a query object sized for one argument from Room's shared pool. It is bound once here
    // and reused by every later run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (documentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, documentId);
    }
    // The query itself does not run in a transaction. The callable runs again each
    // time annotation_table changes, and each run builds a new list.
    return RxRoom.createFlowable(__db, new String[] {"annotation_table"}, new Callable<List<Annotation>>() {
      @Override
      public List<Annotation> call() throws Exception {
        // Runs the bound query. The false argument means the cursor is not first copied into
        // memory.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved once per run, before any row is read.
          // getColumnIndexOrThrow throws if the table lacks a column, instead of returning -1.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "document_id");
          final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
          final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "in_reply_to");
          final int _cursorIndexOfXfdf = CursorUtil.getColumnIndexOrThrow(_cursor, "xfdf");
          final int _cursorIndexOfContents = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
          final int _cursorIndexOfAt = CursorUtil.getColumnIndexOrThrow(_cursor, "at");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfLastReplyAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_author");
          final int _cursorIndexOfLastReplyContents = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_contents");
          final int _cursorIndexOfLastReplyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_date");
          final int _cursorIndexOfYPos = CursorUtil.getColumnIndexOrThrow(_cursor, "y_pos");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "opacity");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
          final int _cursorIndexOfUnreads = CursorUtil.getColumnIndexOrThrow(_cursor, "unreads");
          final int _cursorIndexOfReviewState = CursorUtil.getColumnIndexOrThrow(_cursor, "review_state");
          // Sized to the row count. A document with no annotations, or a null document id, yields
          // an empty list, and that empty list is still emitted.
          final List<Annotation> _result = new ArrayList<Annotation>(_cursor.getCount());
          // Each row becomes a new Annotation filled through its setters, one column at a time.
          while(_cursor.moveToNext()) {
            final Annotation _item;
            _item = new Annotation();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpDocumentId;
            _tmpDocumentId = _cursor.getString(_cursorIndexOfDocumentId);
            _item.setDocumentId(_tmpDocumentId);
            final String _tmpAuthorId;
            _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
            _item.setAuthorId(_tmpAuthorId);
            final String _tmpAuthorName;
            _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            _item.setAuthorName(_tmpAuthorName);
            final String _tmpParent;
            _tmpParent = _cursor.getString(_cursorIndexOfParent);
            _item.setParent(_tmpParent);
            final String _tmpInReplyTo;
            _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
            _item.setInReplyTo(_tmpInReplyTo);
            final String _tmpXfdf;
            _tmpXfdf = _cursor.getString(_cursorIndexOfXfdf);
            _item.setXfdf(_tmpXfdf);
            final String _tmpContents;
            _tmpContents = _cursor.getString(_cursorIndexOfContents);
            _item.setContents(_tmpContents);
            final String _tmpAt;
            _tmpAt = _cursor.getString(_cursorIndexOfAt);
            _item.setAt(_tmpAt);
            final Date _tmpCreationDate;
            final Long _tmp;
            // isNull is checked first because getLong returns 0 for a NULL cell, which would turn
            // a missing date into the epoch instead of null.
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            // Maps the stored Long back to a Date. For example, 1000 becomes the Date one second
            // after the epoch, and null stays null.
            _tmpCreationDate = DateConverter.toDate(_tmp);
            _item.setCreationDate(_tmpCreationDate);
            final Date _tmpDate;
            final Long _tmpDateValue;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDateValue = null;
            } else {
              _tmpDateValue = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = DateConverter.toDate(_tmpDateValue);
            _item.setDate(_tmpDate);
            final String _tmpLastReplyAuthor;
            _tmpLastReplyAuthor = _cursor.getString(_cursorIndexOfLastReplyAuthor);
            _item.setLastReplyAuthor(_tmpLastReplyAuthor);
            final String _tmpLastReplyContents;
            _tmpLastReplyContents = _cursor.getString(_cursorIndexOfLastReplyContents);
            _item.setLastReplyContents(_tmpLastReplyContents);
            final Date _tmpLastReplyDate;
            final Long _tmpLastReplyDateValue;
            if (_cursor.isNull(_cursorIndexOfLastReplyDate)) {
              _tmpLastReplyDateValue = null;
            } else {
              _tmpLastReplyDateValue = _cursor.getLong(_cursorIndexOfLastReplyDate);
            }
            _tmpLastReplyDate = DateConverter.toDate(_tmpLastReplyDateValue);
            _item.setLastReplyDate(_tmpLastReplyDate);
            // Primitive columns are read without an isNull check, so a NULL stored there reads as
            // 0.
            final double _tmpYPos;
            _tmpYPos = _cursor.getDouble(_cursorIndexOfYPos);
            _item.setYPos(_tmpYPos);
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            _item.setPage(_tmpPage);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            _item.setColor(_tmpColor);
            final float _tmpOpacity;
            // Read as a float, matching the type that was widened to double on write.
            _tmpOpacity = _cursor.getFloat(_cursorIndexOfOpacity);
            _item.setOpacity(_tmpOpacity);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final String _tmpUnreads;
            _tmpUnreads = _cursor.getString(_cursorIndexOfUnreads);
            _item.setUnreads(_tmpUnreads);
            final int _tmpReviewState;
            _tmpReviewState = _cursor.getInt(_cursorIndexOfReviewState);
            _item.setReviewState(_tmpReviewState);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, even when mapping throws. The pooled query stays
          // bound for the next run.
          _cursor.close();
        }
      }

      // Returns the pooled query only when the callable is garbage-collected, because every run of
      // the Flowable reuses the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads one annotation synchronously on the calling thread. It returns null when no row has that
   * id, which includes a null id.
   */
  @Override
  public Annotation getAnnotationById(final String annotationId) {
    final String _sql = "SELECT * from annotation_table WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (annotationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, annotationId);
    }
    // The assertion runs after binding but before any database access.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "document_id");
      final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "in_reply_to");
      final int _cursorIndexOfXfdf = CursorUtil.getColumnIndexOrThrow(_cursor, "xfdf");
      final int _cursorIndexOfContents = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
      final int _cursorIndexOfAt = CursorUtil.getColumnIndexOrThrow(_cursor, "at");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLastReplyAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_author");
      final int _cursorIndexOfLastReplyContents = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_contents");
      final int _cursorIndexOfLastReplyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_date");
      final int _cursorIndexOfYPos = CursorUtil.getColumnIndexOrThrow(_cursor, "y_pos");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "opacity");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfUnreads = CursorUtil.getColumnIndexOrThrow(_cursor, "unreads");
      final int _cursorIndexOfReviewState = CursorUtil.getColumnIndexOrThrow(_cursor, "review_state");
      final Annotation _result;
      // Only the first row is mapped; any further matching rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Annotation();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpDocumentId;
        _tmpDocumentId = _cursor.getString(_cursorIndexOfDocumentId);
        _result.setDocumentId(_tmpDocumentId);
        final String _tmpAuthorId;
        _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
        _result.setAuthorId(_tmpAuthorId);
        final String _tmpAuthorName;
        _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
        _result.setAuthorName(_tmpAuthorName);
        final String _tmpParent;
        _tmpParent = _cursor.getString(_cursorIndexOfParent);
        _result.setParent(_tmpParent);
        final String _tmpInReplyTo;
        _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
        _result.setInReplyTo(_tmpInReplyTo);
        final String _tmpXfdf;
        _tmpXfdf = _cursor.getString(_cursorIndexOfXfdf);
        _result.setXfdf(_tmpXfdf);
        final String _tmpContents;
        _tmpContents = _cursor.getString(_cursorIndexOfContents);
        _result.setContents(_tmpContents);
        final String _tmpAt;
        _tmpAt = _cursor.getString(_cursorIndexOfAt);
        _result.setAt(_tmpAt);
        final Date _tmpCreationDate;
        final Long _tmp;
        // Uses the same NULL check as the list query, repeated here for each of the three date
        // columns.
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _tmpCreationDate = DateConverter.toDate(_tmp);
        _result.setCreationDate(_tmpCreationDate);
        final Date _tmpDate;
        final Long _tmpDateValue;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDateValue = null;
        } else {
          _tmpDateValue = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateConverter.toDate(_tmpDateValue);
        _result.setDate(_tmpDate);
        final String _tmpLastReplyAuthor;
        _tmpLastReplyAuthor = _cursor.getString(_cursorIndexOfLastReplyAuthor);
        _result.setLastReplyAuthor(_tmpLastReplyAuthor);
        final String _tmpLastReplyContents;
        _tmpLastReplyContents = _cursor.getString(_cursorIndexOfLastReplyContents);
        _result.setLastReplyContents(_tmpLastReplyContents);
        final Date _tmpLastReplyDate;
        final Long _tmpLastReplyDateValue;
        if (_cursor.isNull(_cursorIndexOfLastReplyDate)) {
          _tmpLastReplyDateValue = null;
        } else {
          _tmpLastReplyDateValue = _cursor.getLong(_cursorIndexOfLastReplyDate);
        }
        _tmpLastReplyDate = DateConverter.toDate(_tmpLastReplyDateValue);
        _result.setLastReplyDate(_tmpLastReplyDate);
        final double _tmpYPos;
        _tmpYPos = _cursor.getDouble(_cursorIndexOfYPos);
        _result.setYPos(_tmpYPos);
        final int _tmpPage;
        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
        _result.setPage(_tmpPage);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        _result.setColor(_tmpColor);
        final float _tmpOpacity;
        _tmpOpacity = _cursor.getFloat(_cursorIndexOfOpacity);
        _result.setOpacity(_tmpOpacity);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _result.setUnreadCount(_tmpUnreadCount);
        final String _tmpUnreads;
        _tmpUnreads = _cursor.getString(_cursorIndexOfUnreads);
        _result.setUnreads(_tmpUnreads);
        final int _tmpReviewState;
        _tmpReviewState = _cursor.getInt(_cursorIndexOfReviewState);
        _result.setReviewState(_tmpReviewState);
      } else {
        // When no row matches, the caller gets null rather than an empty Annotation.
        _result = null;
      }
      return _result;
    } finally {
      // Unlike the observed queries, this one-shot read closes its cursor and returns the query to
      // the pool as soon as it finishes.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Rewrites the drawn form of one annotation: xfdf, at, date, contents, y_pos, color and opacity.
   * Author, page, type, reply, unread and review columns keep their stored values.
   */
  @Override
  public void updateAppearance(final String annotationId, final String xfdf, final String atString,
      final String content, final double y_pos, final int color, final float opacity,
      final Date date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAppearance.acquire();
    // Placeholders follow the SQL, not the parameter list: xfdf is 1, atString 2, date 3, content
    // 4, y_pos 5, color 6, opacity 7 and the id 8. Changing either the SQL or these indices alone
    // would write values into the wrong columns.
    int _argIndex = 1;
    if (xfdf == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, xfdf);
    }
    _argIndex = 2;
    if (atString == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, atString);
    }
    _argIndex = 3;
    // A null date binds NULL, which clears the stored date rather than keeping it.
    final Long _tmp;
    _tmp = DateConverter.toTimestamp(date);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 4;
    if (content == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, content);
    }
    _argIndex = 5;
    _stmt.bindDouble(_argIndex, y_pos);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, color);
    _argIndex = 7;
    // Opacity is widened from float to double, matching how the insertion adapter binds it.
    _stmt.bindDouble(_argIndex, opacity);
    _argIndex = 8;
    if (annotationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, annotationId);
    }
    // If the update throws, the transaction rolls back and no column of the row changes.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAppearance.release(_stmt);
    }
  }

  /**
   * Observes a single annotation. The query runs again after any change to annotation_table, not
   * only changes to this row, so an unchanged row is read again.
   */
  @Override
  public Flowable<Annotation> observeAnnotationById(final String annotationId) {
    final String _sql = "SELECT * from annotation_table WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (annotationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, annotationId);
    }
    // The table names listed here are the ones watched for invalidation; a write to any of them
    // triggers a new run.
    return RxRoom.createFlowable(__db, new String[] {"annotation_table"}, new Callable<Annotation>() {
      @Override
      public Annotation call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "document_id");
          final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
          final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "in_reply_to");
          final int _cursorIndexOfXfdf = CursorUtil.getColumnIndexOrThrow(_cursor, "xfdf");
          final int _cursorIndexOfContents = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
          final int _cursorIndexOfAt = CursorUtil.getColumnIndexOrThrow(_cursor, "at");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfLastReplyAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_author");
          final int _cursorIndexOfLastReplyContents = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_contents");
          final int _cursorIndexOfLastReplyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_date");
          final int _cursorIndexOfYPos = CursorUtil.getColumnIndexOrThrow(_cursor, "y_pos");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "opacity");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
          final int _cursorIndexOfUnreads = CursorUtil.getColumnIndexOrThrow(_cursor, "unreads");
          final int _cursorIndexOfReviewState = CursorUtil.getColumnIndexOrThrow(_cursor, "review_state");
          final Annotation _result;
          // At most the first matching row is mapped, as in getAnnotationById.
          if(_cursor.moveToFirst()) {
            _result = new Annotation();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpDocumentId;
            _tmpDocumentId = _cursor.getString(_cursorIndexOfDocumentId);
            _result.setDocumentId(_tmpDocumentId);
            final String _tmpAuthorId;
            _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
            _result.setAuthorId(_tmpAuthorId);
            final String _tmpAuthorName;
            _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            _result.setAuthorName(_tmpAuthorName);
            final String _tmpParent;
            _tmpParent = _cursor.getString(_cursorIndexOfParent);
            _result.setParent(_tmpParent);
            final String _tmpInReplyTo;
            _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
            _result.setInReplyTo(_tmpInReplyTo);
            final String _tmpXfdf;
            _tmpXfdf = _cursor.getString(_cursorIndexOfXfdf);
            _result.setXfdf(_tmpXfdf);
            final String _tmpContents;
            _tmpContents = _cursor.getString(_cursorIndexOfContents);
            _result.setContents(_tmpContents);
            final String _tmpAt;
            _tmpAt = _cursor.getString(_cursorIndexOfAt);
            _result.setAt(_tmpAt);
            final Date _tmpCreationDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _tmpCreationDate = DateConverter.toDate(_tmp);
            _result.setCreationDate(_tmpCreationDate);
            final Date _tmpDate;
            final Long _tmpDateValue;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDateValue = null;
            } else {
              _tmpDateValue = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = DateConverter.toDate(_tmpDateValue);
            _result.setDate(_tmpDate);
            final String _tmpLastReplyAuthor;
            _tmpLastReplyAuthor = _cursor.getString(_cursorIndexOfLastReplyAuthor);
            _result.setLastReplyAuthor(_tmpLastReplyAuthor);
            final String _tmpLastReplyContents;
            _tmpLastReplyContents = _cursor.getString(_cursorIndexOfLastReplyContents);
            _result.setLastReplyContents(_tmpLastReplyContents);
            final Date _tmpLastReplyDate;
            final Long _tmpLastReplyDateValue;
            if (_cursor.isNull(_cursorIndexOfLastReplyDate)) {
              _tmpLastReplyDateValue = null;
            } else {
              _tmpLastReplyDateValue = _cursor.getLong(_cursorIndexOfLastReplyDate);
            }
            _tmpLastReplyDate = DateConverter.toDate(_tmpLastReplyDateValue);
            _result.setLastReplyDate(_tmpLastReplyDate);
            final double _tmpYPos;
            _tmpYPos = _cursor.getDouble(_cursorIndexOfYPos);
            _result.setYPos(_tmpYPos);
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            _result.setPage(_tmpPage);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result.setType(_tmpType);
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            _result.setColor(_tmpColor);
            final float _tmpOpacity;
            _tmpOpacity = _cursor.getFloat(_cursorIndexOfOpacity);
            _result.setOpacity(_tmpOpacity);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _result.setUnreadCount(_tmpUnreadCount);
            final String _tmpUnreads;
            _tmpUnreads = _cursor.getString(_cursorIndexOfUnreads);
            _result.setUnreads(_tmpUnreads);
            final int _tmpReviewState;
            _tmpReviewState = _cursor.getInt(_cursorIndexOfReviewState);
            _result.setReviewState(_tmpReviewState);
          } else {
            // When no row is found, this run returns null, which an RxJava stream cannot carry as
            // an item.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on each run. The query is kept until finalize because the
          // callable reuses it.
          _cursor.close();
        }
      }

      // Defers the release in the same way as observeAnnotationsByDocument, for the same reason.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Records the latest reply for an annotation, binding author to 1, content to 2, date to 3 and
   * the id to 4. A null in any of the first three clears that column.
   */
  @Override
  public void updateLastReply(final String annotationId, final String author, final String content,
      final Date date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastReply.acquire();
    int _argIndex = 1;
    if (author == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, author);
    }
    _argIndex = 2;
    if (content == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, content);
    }
    _argIndex = 3;
    final Long _tmp;
    // The date goes through DateConverter, so a null Date binds NULL instead of a timestamp.
    _tmp = DateConverter.toTimestamp(date);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 4;
    if (annotationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, annotationId);
    }
    // All four columns change together or, if execution throws, none of them do.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Returned to the statement cache after the transaction ends, as in every other update
      // method here.
      __db.endTransaction();
      __preparedStmtOfUpdateLastReply.release(_stmt);
    }
  }
}
