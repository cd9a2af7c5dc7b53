/*
 * Sets up the application: on start it stores itself in a companion field for global Context
 * access, loads a start count from private shared preferences into AlbumPreferences, initialises
 * ads only when AlbumPreferences allows it, and then initialises SettingsRepository. It also gives
 * CameraX a Camera2 configuration that logs only errors.
 */
package cn.calmebex.notecamera

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import app.settings.AlbumPreferences
import app.settings.SettingsRepository
import kotlin.properties.Delegates
import y3.AdConfig

class MainApplication:Application(), CameraXConfig.Provider {

    override fun onCreate() {
        super.onCreate()

        // 保存上面实例化的类对象
        instance = this

        // 应用的全局变量保存在sharedPreference里面
        AlbumPreferences.setAppStartCount(getSharedPreferences("sp_calmebex_cm_options", Context.MODE_PRIVATE)?.getLong("APP_START_COUNT", 0L)!!)

        if (AlbumPreferences.shouldShowAd()) {
            // This passes context, which works only because instance was assigned earlier in
            // onCreate.
            AdConfig.init(context)
        }

        SettingsRepository.init(this)
    }

    companion object {
        var instance: MainApplication by Delegates.notNull()
        val context: Context get() = instance
    }

    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "nc_settings")

    override fun getCameraXConfig(): CameraXConfig {
        return CameraXConfig.Builder.fromConfig(Camera2Config.defaultConfig())
            .setMinimumLoggingLevel(Log.ERROR)
            .build()
    }
}
