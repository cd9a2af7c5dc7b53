package app.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate creates the store on first use and returns that same instance afterwards. Every
 * read and write goes through applicationContext, so they all share one store.
 */
private val Context.settingsStore: DataStore<Preferences> by preferencesDataStore(name = "nc_settings")

/**
 * Settings kept in the "nc_settings" DataStore: the date source of the date/time watermark
 * (0 device time, 1 network time).
 */
object SettingsRepository {
    // Reads 0 when the key has never been written, and observers receive that default.
    private val DATE_SOURCE = intPreferencesKey("date_source")
    // The default arguments below read this field, so calling them before init throws
    // UninitializedPropertyAccessException.
    private lateinit var appContext: Context

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun observeDateSource(context: Context = appContext): Flow<Int> =
        context.applicationContext.settingsStore.data.map { it[DATE_SOURCE] ?: 0 }

    suspend fun setDateSource(context: Context = appContext, source: Int) {
        context.applicationContext.settingsStore.edit { it[DATE_SOURCE] = source }
    }
}
