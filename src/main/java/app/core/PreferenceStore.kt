/*
 * Wraps the app's private preferences file, writing Boolean, Int and Float values through put and
 * reading ints through getInt. Int writes use commit, which blocks until stored, while Boolean and
 * Float use apply; any other type, null included, is ignored.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore private constructor(private val context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("NoteCameraPreferences", Context.MODE_PRIVATE)

    fun put(key: String, value: Any?) {
        when(value){
            is Boolean -> prefs.edit().putBoolean(key, value).apply()
            is Int ->     prefs.edit().putInt(key, value).commit()
            is Float ->   prefs.edit().putFloat(key, value).apply()
        }
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }

    companion object {
        @Synchronized
        fun getInstance(context: Context): PreferenceStore {
            // Each call builds a new instance; @Synchronized only serializes construction.
            return PreferenceStore(context)
        }
    }
}
