/*
 * Stores CustomLocation rows in the custom_locations table of the given RoomDatabase, and reads
 * and deletes them. Each call runs its SQL on a connection obtained through performBlocking, with
 * getAll marked read-only and the two writes run in a transaction.
 */
package cn.calmebex.notecamera.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import unnamed.LocationDao

// Written in the form Room 2.7 generates for unnamed.LocationDao (the first commit had no _Impl for it).
internal class LocationDao_Impl(private val __db: RoomDatabase) : LocationDao {
  private val __insertAdapterOfCustomLocation: EntityInsertAdapter<CustomLocation> =
      object : EntityInsertAdapter<CustomLocation>() {
    // nullif turns an id of 0 into NULL, so an entity left at its default id gets a new key from
    // SQLite. A nonzero id is inserted as given, and if a row with that id already exists the
    // insert aborts with an error.
    protected override fun createQuery(): String =
        "INSERT OR ABORT INTO `custom_locations` (`id`,`latitude`,`longitude`,`address`) VALUES (nullif(?, 0),?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: CustomLocation) {
      statement.bindLong(1, entity.id)
      statement.bindDouble(2, entity.latitude)
      statement.bindDouble(3, entity.longitude)
      statement.bindText(4, entity.address)
    }
  }

  /**
   * Returns the id of the inserted row, which is the new key when id was 0.
   */
  public override fun insert(location: CustomLocation): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCustomLocation.insertAndReturnId(_connection, location)
  }

  public override fun getAll(): List<CustomLocation> {
    val _sql = "SELECT * FROM custom_locations"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt = _connection.prepare(_sql)
      try {
        val _id = getColumnIndexOrThrow(_stmt, "id")
        val _latitude = getColumnIndexOrThrow(_stmt, "latitude")
        val _longitude = getColumnIndexOrThrow(_stmt, "longitude")
        val _address = getColumnIndexOrThrow(_stmt, "address")
        val _result = mutableListOf<CustomLocation>()
        // Each row becomes one CustomLocation, and an empty table gives an empty list.
        while (_stmt.step()) {
          _result.add(CustomLocation(_stmt.getLong(_id), _stmt.getDouble(_latitude),
              _stmt.getDouble(_longitude), _stmt.getText(_address)))
        }
        _result
      } finally {
        // Closes the statement even when a column is missing or a read throws.
        _stmt.close()
      }
    }
  }

  public override fun delete(id: Long) {
    val _sql = "DELETE FROM custom_locations WHERE id = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id)
        // An id with no row deletes nothing and raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
