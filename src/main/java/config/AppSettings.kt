/*
 * Most of these settings delegate to AlbumPreferences or AppOptions; launchCount and
 * showPreviewTip read a private preferences file directly. Each getter reads the currently stored
 * value, so nothing is cached here.
 */
package config

import android.content.Context
import app.settings.AlbumPreferences
import cn.calmebex.notecamera.MainApplication
import cn.calmebex.notecamera.config.AppOptions
import cn.calmebex.notecamera.utils.MyConstants

/** The camera screen's settings, kept with the app's other options. */
object AppSettings {
    /**
     * Fetched on every access instead of being held in a field.
     */
    private val prefs get() = MainApplication.context.getSharedPreferences("sp_calmebex_cm_options", Context.MODE_PRIVATE)

    /** 1 fills the screen with the preview; any other value fits the 4:3 frame in. */
    var previewMode: Int
        get() = AlbumPreferences.mode
        set(value) {
            AlbumPreferences.mode = value
        }

    /**
     * 0 until the start count has been stored.
     */
    val launchCount: Long get() = prefs.getLong(MyConstants.appStartCountKeyName, 0L)

    val maxBrightness: Boolean get() = AppOptions.bBrightnessMax

    val dateFormat: String get() = AppOptions.sDateFormat

    val saveExifLocation: Boolean get() = AppOptions.bSaveExif

    /** The AI camera picked in the switch dialog (CamConfig.cam_type_*); 1, outline, filters the photo. */
    var aiCameraId: Int
        get() = AppOptions.nCamType
        set(value) {
            AppOptions.nCamType = value
        }

    /**
     * Reads the same stored value as aiCameraId, but has no setter.
     */
    val filterMode: Int get() = AppOptions.nCamType

    var showPreviewTip: Boolean
        get() = prefs.getBoolean("show_preview_tip", true)
        set(value) = prefs.edit().putBoolean("show_preview_tip", value).apply()
}
