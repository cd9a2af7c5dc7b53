package cn.calmebex.notecamera.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 自定义定位: 一个坐标和用户给它的地址
 */
@Entity(tableName = "custom_locations")
data class CustomLocation(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val latitude: Double,
    val longitude: Double,
    val address: String
)
