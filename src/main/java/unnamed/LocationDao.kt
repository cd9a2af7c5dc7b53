/*
 * Room generates the implementation: insert returns the new row's id, getAll reads every
 * custom_locations row, and delete with an id no row has changes nothing.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import cn.calmebex.notecamera.db.CustomLocation

/**
 * 自定义定位 (custom_locations) 的读写
 */
@Dao
interface LocationDao {
    @Insert
    fun insert(location: CustomLocation): Long

    @Query("SELECT * FROM custom_locations")
    fun getAll(): List<CustomLocation>

    @Query("DELETE FROM custom_locations WHERE id = :id")
    fun delete(id: Long)
}
