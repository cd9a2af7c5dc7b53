/*
 * Gathers app-wide helpers: an update check, store links, version and locale tests,
 * media-permission logic, watermark rendering and toasts. checkForUpdate fetches text through
 * downloadText on the IO dispatcher, parses it with Moshi and stores non-empty content in
 * AlbumPreferences. getMediaPermissions and getMediaAccess branch on the same API levels, so the
 * permissions requested are the ones later checked. The object keeps no mutable state; preferences
 * and the application context come from MainApplication.
 */
package app.core

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.graphics.BitmapShader
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.widget.Toast

import androidx.core.content.ContextCompat
import cn.calmebex.notecamera.StorageAccess as MediaAccess
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import app.settings.AlbumPreferences

import cn.calmebex.notecamera.MainApplication
import cn.calmebex.notecamera.dt.UpgradeInfoService
import cn.calmebex.notecamera.dt.wm.Watermark

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

object AppUtils {

    // updater (the system property "nc.updater_url" points it elsewhere, e.g. at a test server)
    private const val UPDATER_URL = "https://d.appmaker.example/nc/updater.json"

    /**
     * checkForUpdate
     *
     *
     * query upgrade info, save its content to the preferences
     *
     */
    suspend fun checkForUpdate(): UpgradeInfoService? = withContext(Dispatchers.IO) {
        var response = ""
        var updaterJson: UpgradeInfoService? = null

        try {
            // The system property is read on every call, so setting it redirects the check without
            // rebuilding; otherwise UPDATER_URL is used.
            response = downloadText(System.getProperty("nc.updater_url", UPDATER_URL))
        } catch (e: IOException) {

            return@withContext null
        }

        // An empty reply, which downloadText also returns for any failed request, skips parsing
        // and leaves the result null.
        if (response.isNotEmpty()) {
            try {

                // A malformed reply raises JsonDataException or IOException, which are swallowed
                // below, so the method then returns null.
                updaterJson =
                    Moshi.Builder().build().adapter(UpgradeInfoService::class.java).fromJson(response)
                val content = updaterJson!!.content

                // Only a non-empty content value is saved, but the parsed object is returned
                // either way.
                if (content.isNotEmpty()) {

                    AlbumPreferences.updateUpgradeInfo(updaterJson.content)
                }
            } catch (e: JsonDataException) {
            } catch (e: IOException) {
            }


        }

        updaterJson
    }

    /**
     * Download Helper
     *
     *
     * download any type of resources. return string as download content
     *
     */
    suspend fun downloadText(url: String): String {
        var inputStream: InputStream? = null
        var bufferedReader: BufferedReader? = null

        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            // Both timeouts are 10 s, so an unresponsive server fails instead of holding the IO
            // thread indefinitely.
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            conn.connect()

            inputStream = conn.inputStream
            bufferedReader = BufferedReader(InputStreamReader(inputStream))

            val sb = StringBuilder()
            // forEachLine strips line terminators and nothing re-adds them, so a body of "a\nb"
            // comes back as "ab"; JSON still parses because newlines there are only whitespace.
            bufferedReader.forEachLine { line -> sb.append(line) }
            val text = sb.toString()
            // Close errors are ignored so that text already read is still returned.
            try {
                inputStream.close()
                bufferedReader.close()
            } catch (e: MalformedURLException) {
                // skip close error
            } catch (e: IOException) {
                e.toString()
            }
            text
        } catch (e: MalformedURLException) {
            ""
        } catch (e: IOException) {
            // Any connection or read failure yields an empty string rather than an exception,
            // which callers treat as "nothing downloaded".
            e.toString()
            ""
        }
    }


    /**
     * Open App url on store
     *
     */
    fun openAppStore(context: Context) {
        val photoUri = Uri.parse("market://details?id=cn.calmebex.notecamera")
        val openAppStoreIntent = Intent("android.intent.action.VIEW", photoUri)
        // The market: scheme is tried first; the flags keep the store out of the back stack and
        // open it as a separate document task.
        openAppStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)

        try {
            context.startActivity(openAppStoreIntent)
        } catch (anf: ActivityNotFoundException) {
            // With no app for the market: scheme, a browser page chosen by locale is opened
            // instead: the vendor site for zh_CN, the web store page otherwise.
            if (isChinaLocale()) {
                val jumpToHome = "http://www.appmaker.example/"
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(jumpToHome)))
            } else {
                val googleApp =
                    "https://play.google.com/store/apps/details?id=cn.calmebex.notecamera"
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(googleApp)))
            }
        }
    }

    fun isAndroid10OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    fun isBelowAndroid10(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
    }

    fun isChinaLocale(): Boolean {
        val language = Locale.getDefault().language
        val country = Locale.getDefault().country
        var china = false

        // True only for an exact match with Locale.CHINA, so zh_TW or en_CN give false.
        if (Locale.getDefault() == Locale.CHINA) {
            china = true
        }

        return china
    }


    fun logMessage(content: String, tag: String = "nc_log") {
        // log output is switched off
    }

    @Suppress("unused")
    fun putPreference(name: String, key: String, value: Any?) {
        val settings =
            MainApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE)
        // Writes go through apply, so they are asynchronous; values of any other type, such as
        // Long or null, are silently dropped.
        when (value) {
            is Int -> settings.edit().putInt(key, value).apply()
            is Boolean -> settings.edit().putBoolean(key, value).apply()
            is Float -> settings.edit().putFloat(key, value).apply()
            is String -> settings.edit().putString(key, value).apply()
        }
    }

    /*
     * Media permissions to request for the running Android version
     */
    fun getMediaPermissions(): Array<String> {
        val permissions: MutableList<String> = mutableListOf()

        // API 34 and up asks for full images plus the user-selected subset, API 33 for images
        // only, and older versions for external storage; on API 33 the result is the single entry
        // READ_MEDIA_IMAGES.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                permissions.add(READ_MEDIA_IMAGES)
                permissions.add(READ_MEDIA_VISUAL_USER_SELECTED)
            }

            Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU -> {
                permissions.add(READ_MEDIA_IMAGES)
            }

            else -> {
                permissions.add(READ_EXTERNAL_STORAGE)
            }
        }

        return permissions.toTypedArray()
    }

    /*
     * returns Full, Partial, Denied
     */
    fun getMediaAccess(context: Context): MediaAccess {
        // Full access is checked first, so on API 34 a user who granted all images reports Full
        // even if the user-selected permission is also held; only API 34 and up can report
        // Partial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    READ_MEDIA_IMAGES
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return MediaAccess.Full
            }

            if (ContextCompat.checkSelfPermission(
                    context,
                    READ_MEDIA_VISUAL_USER_SELECTED
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return MediaAccess.Partial
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    READ_MEDIA_IMAGES
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return MediaAccess.Full
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    context,
                    READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return MediaAccess.Full
            }
        }

        return MediaAccess.Denied
    }

    /*
     * Updates the tile text when the watermark's mode is 1, otherwise returns null
     */
    suspend fun updateWatermark(watermark: Watermark, size: Int): BitmapShader? {
        if (watermark.nMode == 1) {
            // A dedicated single-thread dispatcher is created per call and closed in finally, so
            // its thread is released even when rendering throws.
            val dispatcher = newSingleThreadContext("update_wm_tile_text")
            val paint = TextPaint()
            paint.applyStyle(watermark)
            return try {
                ImageUtils.renderWatermarkBitmap(watermark, size, paint, dispatcher)
            } finally {
                dispatcher.close()
            }
        }
        return null
    }

    // a short toast from any thread
    fun showToast(msg: String) {
        // Posting to the main looper lets background threads call this; the application context
        // keeps the toast independent of any activity.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(MainApplication.context, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
