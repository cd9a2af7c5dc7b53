/*
 * Declares the Room database that holds CustomLocation rows at schema version 1. It hands out one
 * shared instance, built on first request from the application context and kept in a volatile
 * field, and callers reach the location DAO through that instance.
 */
package cn.calmebex.notecamera.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import unnamed.LocationDao

/**
 * 自定义定位数据库
 */
@Database(entities = [CustomLocation::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getLocationDao(): LocationDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // The field is read once into a local so the null check and the return see the same
            // value.
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }

            synchronized(this) {
                val instance = Room
                        .databaseBuilder(
                                context.applicationContext, AppDatabase::class.java,
                                "note_camera_db.db"
                        )
                        .build()
                INSTANCE = instance
                return instance
            }
        }
    }
}
