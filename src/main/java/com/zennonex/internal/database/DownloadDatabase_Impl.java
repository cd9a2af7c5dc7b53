/*
 * Sets up SQLite storage for a single downloads table. Method n wraps the table schema and a set
 * of callbacks in a da6 object, then passes it, with values taken from the configuration, to the
 * configuration's field c. The callbacks create or drop the table, record an identity hash in
 * room_master_table, relay each step to the callback list held in k, and check an existing
 * downloads table against the expected columns. The other overrides name the tracked table, the
 * DAO's converters and empty migration sets, and downloadDao lazily creates one shared DAO.
 */
package com.zennonex.internal.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.InvalidationTracker;

import unnamed.DownloadDao;
import unnamed.DownloadDao_Impl;
import unnamed.da6;
import unnamed.e97;
import unnamed.eh1;
import unnamed.ej1;
import unnamed.u96;
import unnamed.v37;
import unnamed.x37;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDatabase_Impl extends DownloadDatabase {
  // Volatile so that the unlocked null check in downloadDao sees an instance fully published by
  // the locked branch.
  public volatile DownloadDao _downloadDao;

  @Override
  public x37 n(ej1 configuration) {
    final da6 _openCallback = new da6(configuration, new da6.b(1) {
      @Override
      public void a(v37 db) {
        // Seventeen columns, all NOT NULL, keyed on the integer id; IF NOT EXISTS leaves an
        // existing table as it is.
        db.D("CREATE TABLE IF NOT EXISTS `downloads` (`url` TEXT NOT NULL, `path` TEXT NOT NULL, `fileName` TEXT NOT NULL, `tag` TEXT NOT NULL, `id` INTEGER NOT NULL, `headersJson` TEXT NOT NULL, `timeQueued` INTEGER NOT NULL, `status` TEXT NOT NULL, `totalBytes` INTEGER NOT NULL, `downloadedBytes` INTEGER NOT NULL, `speedInBytePerMs` REAL NOT NULL, `uuid` TEXT NOT NULL, `lastModified` INTEGER NOT NULL, `eTag` TEXT NOT NULL, `userAction` TEXT NOT NULL, `metaData` TEXT NOT NULL, `failureReason` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.D("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is replaced each time this runs, so the table keeps a single hash, the same
        // string passed as the first hash argument to da6.
        db.D("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '365bff2717d9b699413a314b3da2bd88')");
      }

      @Override
      public void b(v37 db) {
        // The table is dropped before each registered callback is told; a null list in k skips the
        // loop.
        db.D("DROP TABLE IF EXISTS `downloads`");
        final List<? extends u96.b> _callbacks = DownloadDatabase_Impl.this.k;
        if (_callbacks != null) {
          for (u96.b _callback : _callbacks) {
            _callback.d(db);
          }
        }
      }

      @Override
      public void c(v37 db) {
        final List<? extends u96.b> _callbacks = DownloadDatabase_Impl.this.k;
        if (_callbacks != null) {
          for (u96.b _callback : _callbacks) {
            _callback.b(db);
          }
        }
      }

      @Override
      public void d(v37 db) {
        // The handle is stored in a_4 and passed to K before any callback in k runs with it.
        DownloadDatabase_Impl.this.a_4 = db;
        DownloadDatabase_Impl.this.K(db);
        final List<? extends u96.b> _callbacks = DownloadDatabase_Impl.this.k;
        if (_callbacks != null) {
          for (u96.b _callback : _callbacks) {
            _callback.f(db);
          }
        }
      }

      @Override
      public void e(v37 db) {
      }

      @Override
      public void f(v37 db) {
        eh1.c(db);
      }

      @Override
      public da6.c g(v37 db) {
        // The expected column set must mirror the CREATE statement; id is the only entry with 1 in
        // the fourth position, matching its PRIMARY KEY.
        final HashMap<String, e97.a> _columnsDownloads = new HashMap<String, e97.a>(17);
        _columnsDownloads.put("url", new e97.a("url", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("path", new e97.a("path", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("fileName", new e97.a("fileName", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("tag", new e97.a("tag", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("id", new e97.a("id", "INTEGER", true, 1, null, 1));
        _columnsDownloads.put("headersJson", new e97.a("headersJson", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("timeQueued", new e97.a("timeQueued", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("status", new e97.a("status", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("totalBytes", new e97.a("totalBytes", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("downloadedBytes", new e97.a("downloadedBytes", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("speedInBytePerMs", new e97.a("speedInBytePerMs", "REAL", true, 0, null, 1));
        _columnsDownloads.put("uuid", new e97.a("uuid", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("lastModified", new e97.a("lastModified", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("eTag", new e97.a("eTag", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("userAction", new e97.a("userAction", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("metaData", new e97.a("metaData", "TEXT", true, 0, null, 1));
        _columnsDownloads.put("failureReason", new e97.a("failureReason", "TEXT", true, 0, null, 1));
        // Both sets are empty because the table declares no foreign keys and no indices.
        final HashSet _foreignKeysDownloads = new HashSet(0);
        final HashSet _indicesDownloads = new HashSet(0);
        final e97 _infoDownloads = new e97("downloads", _columnsDownloads, _foreignKeysDownloads, _indicesDownloads);
        final e97 _existingDownloads = e97.a(db, "downloads");
        // Any inequality gives a false result whose message shows both descriptions; an equal
        // table gives true with no message.
        if (!_infoDownloads.equals(_existingDownloads)) {
          return new da6.c(false, "downloads(com.zennonex.internal.database.DownloadEntity).\n"
                  + " Expected:\n" + _infoDownloads + "\n"
                  + " Found:\n" + _existingDownloads);
        }
        return new da6.c(true, null);
      }
    }, "365bff2717d9b699413a314b3da2bd88", "c1cd5df7f8e78ea9c93715eb8c64799c");
    // The builder takes the configuration's a and b fields and the callback above; calling a on
    // configuration.c with the result produces the returned helper.
    final x37.b _sqliteConfig = x37.b.a(configuration.a)
        .d(configuration.b)
        .c(_openCallback)
        .b();
    final x37 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker l() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only downloads is tracked, since this schema has no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "downloads");
  }

  @Override
  public Map z() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO type maps to whatever list DownloadDao_Impl reports as its required converters.
    _typeConvertersMap.put(DownloadDao.class, DownloadDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set w() {
    // A new empty set is returned on each call, so no auto-migration specs exist.
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List p(final Map autoMigrationSpecs) {
    // The given map is ignored, and an empty list is always returned.
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  @Override
  public DownloadDao downloadDao() {
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      // The second null check under the lock stops two threads that both saw null from each
      // creating a DAO, so every caller shares one instance.
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDao_Impl(this);
        }
        return _downloadDao;
      }
    }
  }
}
