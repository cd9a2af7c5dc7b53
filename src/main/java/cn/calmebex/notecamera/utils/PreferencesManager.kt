/*
 * Wraps one private SharedPreferences file, opened at construction, with typed getters and a
 * generic setter. Instances come only from newInstance, which builds a new object on every call,
 * so all instances read and write the same underlying file.
 */
package cn.calmebex.notecamera.utils

import android.content.Context
import android.content.SharedPreferences

class PreferencesManager private constructor(private val context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /**
     * Dispatches on the runtime type. Int is written with commit, which blocks until stored, while
     * Boolean and Float use apply, which writes asynchronously. Any other type is skipped without
     * a write.
     */
    fun <T> putValue(key: String, value: T) {
        if (value is Int) {
            preferences.edit().putInt(key, value).commit()
            return
        }
        if (value is Boolean) {
            preferences.edit().putBoolean(key, value).apply()
            return
        }
        if (value is Float) {
            preferences.edit().putFloat(key, value).apply()
        }
    }

    fun getFloat(key: String, f: Float): Float = preferences.getFloat(key, f)
    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)
    fun getInt(key: String, defValue: Int): Int = preferences.getInt(key, defValue)

    companion object {
        private const val PREFERENCES = "NoteCameraPreferences"

        @Synchronized
        fun newInstance(context: Context): PreferencesManager {
            return PreferencesManager(context)
        }
    }
}
