/*
 * Implements AppDatabase for Room: it lazily creates the location DAO, supplies the delegate Room
 * calls when opening the file, and sets up change tracking and table clearing. When the file
 * opens, the delegate creates or drops tables, stores the identity hash and checks the live
 * custom_locations schema against the expected columns. onOpen then starts the invalidation
 * tracker on that connection. There are no auto-migrations, and LocationDao is the only DAO whose
 * type converters are declared.
 */
package cn.calmebex.notecamera.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.execSQL
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import kotlin.reflect.KClass
import unnamed.LocationDao

@Suppress("ClassName", "RedundantUnitReturnType", "FunctionName",
  "PrivatePropertyName", "RemoveRedundantQualifierName", "MemberVisibilityCanBePrivate",
  "ObjectPropertyName", "PropertyName", "LocalVariableName", "LocalVariableName",
  "LocalVariableName", "LocalVariableName", "LocalVariableName", "SpellCheckingInspection",
  "LocalVariableName")
internal class AppDatabase_Impl : AppDatabase() {
  /**
   * Created on the first getLocationDao call and then reused; Kotlin's lazy is synchronized by
   * default, so concurrent first calls still share one DAO.
   */
  private val dao: LocationDao by lazy { LocationDao_Impl(this@AppDatabase_Impl) }

  public override fun getLocationDao(): LocationDao = dao

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1 matches the @Database version. The first hash is the one written to
    // room_master_table, so Room can tell when a stored schema no longer matches this code.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "1f331a7613bb98546a657f43a3b7f604",
        "5edbe9b4037db1d8fafbd0803a6e7e10") {
      public override fun createAllTables(db: SQLiteConnection): Unit {
        db.execSQL("CREATE TABLE IF NOT EXISTS `custom_locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `address` TEXT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row 42 holds the identity hash; INSERT OR REPLACE keeps a single row there even if this
        // runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1f331a7613bb98546a657f43a3b7f604')")
      }

      public override fun dropAllTables(db: SQLiteConnection): Unit {
        db.execSQL("DROP TABLE IF EXISTS `custom_locations`")
      }

      public override fun onCreate(db: SQLiteConnection): Unit {
      }

      public override fun onOpen(db: SQLiteConnection): Unit {
        // Starts table-change tracking on this connection, so observers of custom_locations are
        // notified of writes.
        this@AppDatabase_Impl.internalInitInvalidationTracker(db)
      }

      public override fun onPreMigrate(db: SQLiteConnection): Unit {
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SQLiteConnection): Unit {
      }

      public override fun onValidateSchema(db: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsCustomLocations: LinkedHashMap<String, TableInfo.Column> = LinkedHashMap<String,
            TableInfo.Column>()
        // The arguments are name, SQL type, not-null and primary-key position: id is position 1,
        // and every other column is 0, matching the CREATE TABLE above.
        _columnsCustomLocations.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomLocations.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomLocations.put("longitude", TableInfo.Column("longitude", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomLocations.put("address", TableInfo.Column("address", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomLocations: LinkedHashSet<TableInfo.ForeignKey> = LinkedHashSet<TableInfo.ForeignKey>()
        val _indicesCustomLocations: LinkedHashSet<TableInfo.Index> = LinkedHashSet<TableInfo.Index>()
        val _infoCustomLocations: TableInfo = TableInfo("custom_locations", _columnsCustomLocations,
            _foreignKeysCustomLocations, _indicesCustomLocations)
        val _existingCustomLocations: TableInfo = read(db, "custom_locations")
        // Any difference, such as a missing address column or latitude stored as TEXT, fails
        // validation with a message that shows both the expected and the found table.
        if (!_infoCustomLocations.equals(_existingCustomLocations)) {
          return RoomOpenDelegate.ValidationResult(false,
              "custom_locations(cn.calmebex.notecamera.db.CustomLocation).\n Expected:\n" +
              _infoCustomLocations + "\n Found:\n" + _existingCustomLocations)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: LinkedHashMap<String, String> = LinkedHashMap<String, String>()
    val _viewTables: LinkedHashMap<String, Set<String>> = LinkedHashMap<String, Set<String>>()
    // No shadow tables or views are given, so only custom_locations is watched.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "custom_locations")
  }

  public override fun clearAllTables(): Unit {
    // Throws if called on the main thread, since the DELETE and VACUUM below block.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `custom_locations`")
      super.setTransactionSuccessful()
    } finally {
      // Runs even if the DELETE throws, so the transaction is closed before the checkpoint.
      super.endTransaction()
      // A full WAL checkpoint writes pending log pages back into the main file, so VACUUM can then
      // shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite rejects VACUUM inside a transaction, so it is skipped when the caller already holds
      // one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: LinkedHashSet<KClass<out AutoMigrationSpec>> = LinkedHashSet<KClass<out
        AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: LinkedHashMap<KClass<*>, List<KClass<*>>> = LinkedHashMap<KClass<*>, List<KClass<*>>>()
    // Registers whatever converter classes LocationDao_Impl reports for LocationDao.
    _typeConvertersMap.put(LocationDao::class, LocationDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }
}
