/*
 * Implements the Room database for five tables. It creates, drops and validates their schema at
 * version 10, clears their rows, and hands out one lazily built DAO of each kind. createOpenHelper
 * wraps a RoomOpenHelper delegate in a SupportSQLiteOpenHelper. Room then calls createAllTables
 * for a new file, dropAllTables before a destructive rebuild, and onValidateSchema to compare the
 * live tables with the expected layout. The same five table names appear in the create, drop,
 * validate, tracker and clear code, and they must be kept in step across all of them.
 */
package com.soldebex.collab.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.soldebex.collab.db.dao.AnnotationDao;
import com.soldebex.collab.db.dao.AnnotationDaoImpl;
import com.soldebex.collab.db.dao.DocumentDao;
import com.soldebex.collab.db.dao.DocumentDao2;
import com.soldebex.collab.db.dao.LastAnnotationDao;
import com.soldebex.collab.db.dao.LastAnnotationDaoImpl;
import com.soldebex.collab.db.dao.LastAnnotationDao_Impl;
import com.soldebex.collab.db.dao.ShareDao;
import com.soldebex.collab.db.dao.UserDao;
import com.soldebex.collab.db.dao.UserDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CollabDatabase_Impl extends CollabDatabase {
  /**
   * Each DAO field is volatile, so the unlocked first check in its getter sees either null or a
   * fully constructed object, never one half built by another thread.
   */
  private volatile UserDao _userDao;

  private volatile DocumentDao _documentDao;

  private volatile AnnotationDao _annotationDao;

  private volatile LastAnnotationDao _lastAnnotationDao;

  private volatile ShareDao _replyDao;

  /**
   * Returns the helper through which Room opens the file; the schema delegate, declared as version
   * 10, is paired with the identity hash and a second hash checked when the stored one differs.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The identity hash inserted in createAllTables() must equal the first hash string passed after this
    // delegate. Changing any table means changing the CREATE statements, the checks in onValidateSchema() and
    // that hash together.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      // Runs for a new file and after dropAllTables; IF NOT EXISTS means a repeated run leaves
      // existing tables and their rows as they are.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_table` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `date` INTEGER NOT NULL, `current_user` INTEGER NOT NULL, `active_annotation` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `document_table` (`id` TEXT NOT NULL, `share_id` TEXT, `date` INTEGER NOT NULL, `unreads` TEXT, PRIMARY KEY(`id`))");
        // The key is the pair (id, document_id), so the same annotation id can occur once per
        // document; reply_table below does the same with (id, in_reply_to).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `annotation_table` (`id` TEXT NOT NULL, `document_id` TEXT NOT NULL, `author_id` TEXT NOT NULL, `author_name` TEXT, `parent` TEXT, `in_reply_to` TEXT, `xfdf` TEXT NOT NULL, `contents` TEXT, `at` TEXT, `creation_date` INTEGER NOT NULL, `date` INTEGER NOT NULL, `last_reply_author` TEXT, `last_reply_contents` TEXT, `last_reply_date` INTEGER, `y_pos` REAL NOT NULL, `page` INTEGER NOT NULL, `type` INTEGER NOT NULL, `color` INTEGER NOT NULL, `opacity` REAL NOT NULL, `unread_count` INTEGER NOT NULL, `unreads` TEXT, `review_state` INTEGER NOT NULL, PRIMARY KEY(`id`, `document_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `last_annotation_table` (`id` TEXT NOT NULL, `xfdf` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reply_table` (`id` TEXT NOT NULL, `author_id` TEXT NOT NULL, `author_name` TEXT, `in_reply_to` TEXT NOT NULL, `contents` TEXT NOT NULL, `creation_date` INTEGER NOT NULL, `date` INTEGER NOT NULL, `page` INTEGER NOT NULL, `review_state` INTEGER NOT NULL, PRIMARY KEY(`id`, `in_reply_to`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 combined with INSERT OR REPLACE keeps a single hash row, overwritten
        // rather than duplicated on each run.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '71520c1141ce378a08e47ebe1a1ed9bf')");
      }

      // Drops the five data tables but keeps room_master_table, whose row the next createAllTables
      // replaces; Room calls this before a destructive rebuild such as the fallback set in
      // CollabDatabase.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user_table`");
        _db.execSQL("DROP TABLE IF EXISTS `document_table`");
        _db.execSQL("DROP TABLE IF EXISTS `annotation_table`");
        _db.execSQL("DROP TABLE IF EXISTS `last_annotation_table`");
        _db.execSQL("DROP TABLE IF EXISTS `reply_table`");
        // mCallbacks may be null. Its entries are notified only after all five tables are dropped.
        if (CollabDatabase_Impl.this.mCallbacks != null) {
          // The size is read once before the loop, so the callback list must not grow or shrink
          // while the callbacks run.
          for (int _i = 0, _size = CollabDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CollabDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables has built a new file, and forwards to any registered
      // callbacks in list order.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (CollabDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CollabDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CollabDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored in mDatabase before the tracker and the callbacks run, so both already see it
        // set.
        CollabDatabase_Impl.this.mDatabase = _db;
        CollabDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (CollabDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CollabDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CollabDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // Once migration steps have run, DBUtil drops the FTS sync triggers.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks the tables in the order user, document, annotation, last annotation, reply, and
      // returns a failure naming the first one that differs, with its expected and found
      // descriptions. Success comes only when all five match, and Room rejects the database on a
      // failure.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUserTable = new HashMap<String, TableInfo.Column>(5);
        // The arguments are name, SQL type, not-null flag, primary key position (0 when outside
        // the key, counting from 1 in key order), default value and a trailing flag of 1; here id
        // is TEXT, required, and the sole key column.
        _columnsUserTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsUserTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsUserTable.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsUserTable.put("current_user", new TableInfo.Column("current_user", "INTEGER", true, 0, null, 1));
        // A false flag matches a column declared without NOT NULL, such as active_annotation.
        _columnsUserTable.put("active_annotation", new TableInfo.Column("active_annotation", "TEXT", false, 0, null, 1));
        // Empty sets match tables declared with no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserTable = new TableInfo("user_table", _columnsUserTable, _foreignKeysUserTable, _indicesUserTable);
        // TableInfo.read describes the live table; a table that is missing from the file yields no
        // columns and fails the check.
        final TableInfo _existingUserTable = TableInfo.read(_db, "user_table");
        if (! _infoUserTable.equals(_existingUserTable)) {
          return new RoomOpenHelper.ValidationResult(false, "user_table(com.soldebex.collab.db.entity.UserEntity).\n"
                  + " Expected:\n" + _infoUserTable + "\n"
                  + " Found:\n" + _existingUserTable);
        }
        // In document_table only id and date are required; share_id and unreads may be null.
        final HashMap<String, TableInfo.Column> _columnsDocumentTable = new HashMap<String, TableInfo.Column>(4);
        _columnsDocumentTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsDocumentTable.put("share_id", new TableInfo.Column("share_id", "TEXT", false, 0, null, 1));
        _columnsDocumentTable.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsDocumentTable.put("unreads", new TableInfo.Column("unreads", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocumentTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocumentTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocumentTable = new TableInfo("document_table", _columnsDocumentTable, _foreignKeysDocumentTable, _indicesDocumentTable);
        final TableInfo _existingDocumentTable = TableInfo.read(_db, "document_table");
        if (! _infoDocumentTable.equals(_existingDocumentTable)) {
          return new RoomOpenHelper.ValidationResult(false, "document_table(com.soldebex.collab.db.entity.DocumentEntity).\n"
                  + " Expected:\n" + _infoDocumentTable + "\n"
                  + " Found:\n" + _existingDocumentTable);
        }
        // The map capacity equals the column count, 22 here. Key positions must follow the PRIMARY
        // KEY order in createAllTables(), so id is 1 and document_id is 2.
        final HashMap<String, TableInfo.Column> _columnsAnnotationTable = new HashMap<String, TableInfo.Column>(22);
        _columnsAnnotationTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsAnnotationTable.put("document_id", new TableInfo.Column("document_id", "TEXT", true, 2, null, 1));
        _columnsAnnotationTable.put("author_id", new TableInfo.Column("author_id", "TEXT", true, 0, null, 1));
        _columnsAnnotationTable.put("author_name", new TableInfo.Column("author_name", "TEXT", false, 0, null, 1));
        _columnsAnnotationTable.put("parent", new TableInfo.Column("parent", "TEXT", false, 0, null, 1));
        _columnsAnnotationTable.put("in_reply_to", new TableInfo.Column("in_reply_to", "TEXT", false, 0, null, 1));
        _columnsAnnotationTable.put("xfdf", new TableInfo.Column("xfdf", "TEXT", true, 0, null, 1));
        _columnsAnnotationTable.put("contents", new TableInfo.Column("contents", "TEXT", false, 0, null, 1));
        _columnsAnnotationTable.put("at", new TableInfo.Column("at", "TEXT", false, 0, null, 1));
        _columnsAnnotationTable.put("creation_date", new TableInfo.Column("creation_date", "INTEGER", true, 0, null, 1));
        _columnsAnnotationTable.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsAnnotationTable.put("last_reply_author", new TableInfo.Column("last_reply_author", "TEXT", false, 0, null, 1));
        _columnsAnnotationTable.put("last_reply_contents", new TableInfo.Column("last_reply_contents", "TEXT", false, 0, null, 1));
        // last_reply_date is the only nullable INTEGER in this table, matching the CREATE
        // statement, where it lacks NOT NULL.
        _columnsAnnotationTable.put("last_reply_date", new TableInfo.Column("last_reply_date", "INTEGER", false, 0, null, 1));
        // y_pos and opacity are the two REAL columns, and both are required.
        _columnsAnnotationTable.put("y_pos", new TableInfo.Column("y_pos", "REAL", true, 0, null, 1));
        _columnsAnnotationTable.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, 1));
        _columnsAnnotationTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsAnnotationTable.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        _columnsAnnotationTable.put("opacity", new TableInfo.Column("opacity", "REAL", true, 0, null, 1));
        _columnsAnnotationTable.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0, null, 1));
        _columnsAnnotationTable.put("unreads", new TableInfo.Column("unreads", "TEXT", false, 0, null, 1));
        _columnsAnnotationTable.put("review_state", new TableInfo.Column("review_state", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnnotationTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnnotationTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnnotationTable = new TableInfo("annotation_table", _columnsAnnotationTable, _foreignKeysAnnotationTable, _indicesAnnotationTable);
        final TableInfo _existingAnnotationTable = TableInfo.read(_db, "annotation_table");
        if (! _infoAnnotationTable.equals(_existingAnnotationTable)) {
          return new RoomOpenHelper.ValidationResult(false, "annotation_table(com.soldebex.collab.db.entity.AnnotationEntity).\n"
                  + " Expected:\n" + _infoAnnotationTable + "\n"
                  + " Found:\n" + _existingAnnotationTable);
        }
        // last_annotation_table has three columns, all required, and is keyed by id alone.
        final HashMap<String, TableInfo.Column> _columnsLastAnnotationTable = new HashMap<String, TableInfo.Column>(3);
        _columnsLastAnnotationTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsLastAnnotationTable.put("xfdf", new TableInfo.Column("xfdf", "TEXT", true, 0, null, 1));
        _columnsLastAnnotationTable.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastAnnotationTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastAnnotationTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastAnnotationTable = new TableInfo("last_annotation_table", _columnsLastAnnotationTable, _foreignKeysLastAnnotationTable, _indicesLastAnnotationTable);
        final TableInfo _existingLastAnnotationTable = TableInfo.read(_db, "last_annotation_table");
        if (! _infoLastAnnotationTable.equals(_existingLastAnnotationTable)) {
          return new RoomOpenHelper.ValidationResult(false, "last_annotation_table(com.soldebex.collab.db.entity.LastAnnotationEntity).\n"
                  + " Expected:\n" + _infoLastAnnotationTable + "\n"
                  + " Found:\n" + _existingLastAnnotationTable);
        }
        // reply_table has nine columns, and only author_name may be null.
        final HashMap<String, TableInfo.Column> _columnsReplyTable = new HashMap<String, TableInfo.Column>(9);
        _columnsReplyTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsReplyTable.put("author_id", new TableInfo.Column("author_id", "TEXT", true, 0, null, 1));
        _columnsReplyTable.put("author_name", new TableInfo.Column("author_name", "TEXT", false, 0, null, 1));
        // in_reply_to is key position 2, matching PRIMARY KEY(`id`, `in_reply_to`) in createAllTables().
        _columnsReplyTable.put("in_reply_to", new TableInfo.Column("in_reply_to", "TEXT", true, 2, null, 1));
        _columnsReplyTable.put("contents", new TableInfo.Column("contents", "TEXT", true, 0, null, 1));
        _columnsReplyTable.put("creation_date", new TableInfo.Column("creation_date", "INTEGER", true, 0, null, 1));
        _columnsReplyTable.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsReplyTable.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, 1));
        _columnsReplyTable.put("review_state", new TableInfo.Column("review_state", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReplyTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReplyTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReplyTable = new TableInfo("reply_table", _columnsReplyTable, _foreignKeysReplyTable, _indicesReplyTable);
        final TableInfo _existingReplyTable = TableInfo.read(_db, "reply_table");
        if (! _infoReplyTable.equals(_existingReplyTable)) {
          return new RoomOpenHelper.ValidationResult(false, "reply_table(com.soldebex.collab.db.entity.ReplyEntity).\n"
                  + " Expected:\n" + _infoReplyTable + "\n"
                  + " Found:\n" + _existingReplyTable);
        }
        // Reached only after all five comparisons have passed; a valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "71520c1141ce378a08e47ebe1a1ed9bf", "146cd9b7cbdfb39e5d07f1c741f1c72d");
    // The RoomOpenHelper becomes the callback of this configuration, so opening the file drives
    // createAllTables, onOpen and onValidateSchema above.
    final SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _builder.name(configuration.name);
    _builder.callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _config = _builder.build();
    // The factory comes from the configuration Room was given, so the concrete SQLite helper is
    // chosen by whoever built that configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_config);
    return _helper;
  }

  /**
   * Room calls this to set up change notifications for queries that read the five listed tables.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow or view tables. The listed names must match the tables created in createAllTables(),
    // or changes to an unlisted table go unobserved.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_table","document_table","annotation_table","last_annotation_table","reply_table");
  }

  /**
   * Removes the rows but keeps the tables, then checkpoints the write-ahead log and vacuums to
   * shrink the file. assertNotMainThread throws when this is called on the main thread.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls back
      // all five, so the tables are never left partly cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_table`");
      _db.execSQL("DELETE FROM `document_table`");
      _db.execSQL("DELETE FROM `annotation_table`");
      _db.execSQL("DELETE FROM `last_annotation_table`");
      _db.execSQL("DELETE FROM `reply_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs whether or not the deletes succeeded, moving logged pages into the
      // main file before VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so the step is skipped while a caller still
      // holds an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Builds the DAO on first use under the database's own lock and checks again inside the lock, so
   * two threads racing here get the same object. Later calls return the cached field without
   * locking, and the other four getters follow the same pattern.
   */
  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public DocumentDao getDocumentDao() {
    if (_documentDao != null) {
      return _documentDao;
    } else {
      synchronized(this) {
        if(_documentDao == null) {
          _documentDao = new DocumentDao2(this);
        }
        return _documentDao;
      }
    }
  }

  @Override
  public AnnotationDao getAnnotationDao() {
    if (_annotationDao != null) {
      return _annotationDao;
    } else {
      synchronized(this) {
        if(_annotationDao == null) {
          _annotationDao = new AnnotationDaoImpl(this);
        }
        return _annotationDao;
      }
    }
  }

  @Override
  public LastAnnotationDao getLastAnnotationDao() {
    if (_lastAnnotationDao != null) {
      return _lastAnnotationDao;
    } else {
      synchronized(this) {
        if(_lastAnnotationDao == null) {
          _lastAnnotationDao = new LastAnnotationDao_Impl(this);
        }
        return _lastAnnotationDao;
      }
    }
  }

  @Override
  public ShareDao getReplyDao() {
    if (_replyDao != null) {
      return _replyDao;
    } else {
      synchronized(this) {
        if(_replyDao == null) {
          _replyDao = new LastAnnotationDaoImpl(this);
        }
        return _replyDao;
      }
    }
  }
}
