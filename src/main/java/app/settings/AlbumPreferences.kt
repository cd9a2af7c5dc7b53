/*
 * Reads and writes user choices in the SharedPreferences file named MyConstants.SP_NAME, which is
 * looked up again from MainApplication.context on every access. Every write uses apply, so the
 * value changes in memory at once and reaches disk in the background. The start count is the only
 * value also kept in a field: setAppStartCount stores it for shouldShowAd and writes count + 1.
 * The mode property gives Java callers accessors named mode that route through getMode and
 * setMode.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import cn.calmebex.notecamera.MainApplication
import cn.calmebex.notecamera.utils.MyConstants

/**
 * The app's own choices (consent, camera-sheet options, picker album, upgrade info), kept in the
 * SharedPreferences file that MainApplication reads the start count from.
 */
object AlbumPreferences {
    /**
     * A getter rather than a stored field, so MainApplication.context must be set before the first
     * read or write.
     */
    private val prefs: SharedPreferences
        get() = MainApplication.context.getSharedPreferences(MyConstants.SP_NAME, Context.MODE_PRIVATE)

    private var appStartCount = 0L

    /** count: the starts before this one; this start is counted in settings. */
    fun setAppStartCount(count: Long) {
        // Held only in memory and 0 until this runs; for example, count 4 keeps 4 here for
        // shouldShowAd and writes 5.
        appStartCount = count
        prefs.edit().putLong(MyConstants.appStartCountKeyName, count + 1).apply()
    }

    /**
     * Compares the count given at start with the threshold, e.g. 3 starts before this one against
     * a threshold of 3 gives true.
     */
    fun shouldShowAd(): Boolean = appStartCount >= MyConstants.toDisplayAdOnStartCount

    fun isPrivacyAccepted(): Boolean = prefs.getBoolean("privacy_accepted", false)

    fun setPrivacyAccepted(accepted: Boolean) = prefs.edit().putBoolean("privacy_accepted", accepted).apply()

    fun getMode(): Int = prefs.getInt("preview_mode", 0)

    fun setMode(mode: Int) = prefs.edit().putInt("preview_mode", mode).apply()

    var mode: Int
        @JvmName("mode") get() = getMode()
        @JvmName("mode") set(value) = setMode(value)

    var style: Int
        get() = prefs.getInt("style", 1)
        set(value) = prefs.edit().putInt("style", value).apply()

    var isFaceLocked: Boolean
        get() = prefs.getBoolean("face_locked", false)
        set(value) = prefs.edit().putBoolean("face_locked", value).apply()

    var optionB: Boolean
        get() = prefs.getBoolean("option_b", false)
        set(value) = prefs.edit().putBoolean("option_b", value).apply()

    var optionC: Boolean
        get() = prefs.getBoolean("option_c", false)
        set(value) = prefs.edit().putBoolean("option_c", value).apply()

    var selectedAlbum: String
        get() = prefs.getString("selected_album", "") ?: ""
        set(value) = prefs.edit().putString("selected_album", value).apply()

    /**
     * A null content stores null, which SharedPreferences treats the same as removing the key.
     */
    fun updateUpgradeInfo(content: String?) = prefs.edit().putString("upgrade_info", content).apply()

    // the shutter sound switch; Java callers reach the object as AlbumPreferences.instance
    @JvmField
    val instance: AlbumPreferences = this

    /**
     * Defaults to true, so the shutter sound is on until false has been written under this key.
     */
    fun isSoundEnabled(): Boolean = prefs.getBoolean("capture_sound", true)
}
