/*
 * Collects app-wide helpers for watermark shader rendering, preference writes, date formatting,
 * the update check over HTTP, opening the store listing, and media-permission handling per Android
 * version. The update path runs checkVersion on the IO dispatcher, which fetches text with
 * getUrlContent, parses it with Moshi into UpgradeInfoService, and stores any download link in
 * AppOptions. getStorageAccess and getMediaPermissionStringArray branch on the same API levels.
 * Several helpers turn failures into fallback values such as null, an empty string, false or
 * "NULL" instead of throwing.
 */
package cn.calmebex.notecamera.utils

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapShader
import android.net.Uri
import android.os.Build
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.core.net.toUri

import cn.calmebex.notecamera.MainApplication
import cn.calmebex.notecamera.StorageAccess
import cn.calmebex.notecamera.config.AppOptions
import cn.calmebex.notecamera.dt.UpgradeInfoService
import app.core.ImageUtils
import app.core.applyStyle
import cn.calmebex.notecamera.dt.wm.Watermark

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

/**
 * Builds the app-specific external Download/fonts directory path with a trailing slash, so callers
 * can append a file name directly.
 */
inline fun getFontDir(context: Context): String = "${context.getExternalFilesDir("Download/fonts")}/"


/**
 * Matches only the exact zh_CN locale, so zh_TW or a bare zh language return false.
 */
fun isChinese(): Boolean {
    return Locale.getDefault() == Locale.CHINA
}


/**
 * Only watermark mode 1 produces a shader, and every other mode returns null. A dedicated
 * single-thread dispatcher is created per call and closed in finally, so it is released even when
 * rendering throws or the coroutine is cancelled.
 */
suspend fun utilsGetWMShader(wm: Watermark, maxWidth: Int): BitmapShader? {
    if (wm.nMode == 1) {
        val coroutineDispatcher =
            newSingleThreadContext(name = "update_wm_tile_text")

        val textPaint = TextPaint().applyStyle(wm)

        return try {
            ImageUtils.renderWatermarkBitmap(wm, maxWidth, textPaint, coroutineDispatcher)
        } finally {
            coroutineDispatcher.close()
        }
    } else {
        return null
    }
}

/**
 * whether the current version is Android 10 (API 29) or later;
 * R    android 11 API 30
 * Q	android 10 API 29
 * Pie	android 9  API28
 * Oreo	android 8.0.0   API26
 * Nougat	android 7.0     API24 Nougat Easter Egg
 * Marshmallow	android 6.0 API23 Marshmallow Easter Egg
 * Lollipop	android 5.0     API21 Lollipop Easter Egg
 * KitKat	android 4.4     API19 KitKat Easter Egg

 */
inline fun isAndroidQ(): Boolean = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)



/**
 * Writes to the named preference file through the application context. Int, Boolean, Float and
 * String are stored with apply, and any other type is ignored.
 */
fun <T> toSaveLastValue(name: String, key: String, value: T) {
    val sp = MainApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE)
    if (value is Int) {
        sp.edit().putInt(key, value).apply()
    }
    if (value is Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }
    if (value is Float) {
        sp.edit().putFloat(key, value).apply()
    }

    if (value is String) {
        sp.edit().putString(key, value).apply()
    }

}

/**
 * No time zone is set, so the millisecond timestamp is formatted in the device's default zone. An
 * empty pattern falls back to yyyy-MM-dd HH:mm:ss, and a pattern SimpleDateFormat rejects yields
 * the string NULL.
 */
fun formatUTC(l: Long, strPattern: String): String {
    var strPattern = strPattern
    if (TextUtils.isEmpty(strPattern)) {
        strPattern = "yyyy-MM-dd HH:mm:ss"
    }
    var sdf: SimpleDateFormat? = null
    try {
        sdf = SimpleDateFormat(strPattern, Locale.CHINA)
    } catch (e: Throwable) {
    }

    return if (sdf == null) "NULL" else sdf.format(l)
}


private fun uriExists(uri: Uri, ctx: Context): Boolean {
    return try {
        // A null stream from the resolver counts as missing, and any exception while opening also
        // returns false.
        val stream = ctx.contentResolver.openInputStream(uri) ?: return false
        stream.close()
        true
    } catch (e: Exception) {
        false
    }
}




/**
 * Runs on the IO dispatcher and returns null when the fetch yields nothing or the JSON cannot be
 * parsed.
 */
suspend fun checkVersion(): UpgradeInfoService? = withContext(Dispatchers.IO) {

    var strJson = ""

    try {
        strJson = getUrlContent(MyConstants.updater_url)
    }
    catch (e: IOException) { }


    if (strJson.isNotEmpty()) {

        val uiSrv = try {
            val moshi = Moshi.Builder().build()
            // fromJson can also return null, for example when the body is the JSON literal null,
            // and that null becomes the result.
            moshi.adapter(UpgradeInfoService::class.java).fromJson(strJson)
        } catch (e: JsonDataException) {
            return@withContext null
        } catch (e: IOException) {
            return@withContext null
        }


        try {
            // Only a non-empty url overwrites the stored download link, so a missing field keeps
            // the previous value.
            if (uiSrv?.url?.isNotEmpty() == true)
                AppOptions.sDownloadAPKLink = uiSrv!!.url!!
        }
        catch (e: JsonDataException) { }
        catch (e: IOException) { }


        uiSrv
    }
    else
        null
}



/**
 * This is a blocking call despite being suspend, and checkVersion runs it inside Dispatchers.IO.
 * Connect and read each time out after 10 seconds. A malformed URL, an I/O failure or a timeout
 * leaves the result as an empty string.
 */
suspend fun getUrlContent(sUrl: String): String {

    var strJson = ""

    try {
        with(URL(sUrl).openConnection() as HttpURLConnection) {
            connectTimeout = 10000

            readTimeout = 10000

            connect()

            val inputStream = inputStream
            val reader = BufferedReader(InputStreamReader(inputStream))

            val stringBuilder = StringBuilder()
            // forEachLine drops line terminators, so a body of "a", newline, "b" becomes "ab";
            // JSON still parses because newlines there are only whitespace.
            reader.forEachLine {
                stringBuilder.append(it)
            }

            strJson = stringBuilder.toString()

            inputStream.close()
            reader.close()
        }
    } catch (e: java.net.MalformedURLException) {
    } catch (e: IOException) {
        e.toString()
    }
    return strJson
}



/**
 * Opens the store listing through the market scheme. If no app handles it, it falls back to a web
 * page chosen by isChinese.
 */
fun goRate(context: Context) {
    val uri = "market://details?id=cn.calmebex.notecamera".toUri()
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)

    // NO_HISTORY keeps the store screen out of the back stack, while NEW_DOCUMENT with
    // MULTIPLE_TASK opens it as a separate task.
    goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
    )
    try {
        context.startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        if (isChinese()) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "http://www.vendor.example/".toUri()
                )
            )
        } else
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://play.google.com/store/apps/details?id=cn.calmebex.notecamera".toUri()
                )
            )
    }
}


/**
 * 是否请求
 * 读/写 权限。
 * 如果低于Android Q 则需要请求读写权限。
 *
 */
inline fun isRequestWritePermission() = (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)

//按系统版本判断媒体读取权限：全部、部分或拒绝
fun getStorageAccess(context: Context): StorageAccess {
    // READ_MEDIA_IMAGES is checked first so a full grant is never reported as Partial.
    // READ_MEDIA_VISUAL_USER_SELECTED alone means the user allowed only some photos.
    if (Build.VERSION.SDK_INT >= 34) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            return StorageAccess.Full
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
            return StorageAccess.Partial
        }
        return StorageAccess.Denied
    }
    // On API 33 only READ_MEDIA_IMAGES is consulted, so the result is Full or Denied.
    if (Build.VERSION.SDK_INT == 33) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            return StorageAccess.Full
        }
        return StorageAccess.Denied
    }
    // Below API 33 the legacy READ_EXTERNAL_STORAGE permission alone decides.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        return StorageAccess.Full
    }
    return StorageAccess.Denied
}

//为了统一调用方式
fun getMediaPermissionStringArray(): Array<String> {
    // Branches on the same API levels as getStorageAccess, so a request covers exactly the
    // permissions that getStorageAccess checks.
    val mediaSet = mutableListOf<String>()
    if (Build.VERSION.SDK_INT >= 34) {
        mediaSet.add(Manifest.permission.READ_MEDIA_IMAGES)
        mediaSet.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
    } else if (Build.VERSION.SDK_INT == 33) {
        mediaSet.add(Manifest.permission.READ_MEDIA_IMAGES)
    } else {
        mediaSet.add(Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    return mediaSet.toTypedArray()
}




fun hasPermission(permission: String, ctx: Context): Boolean {
    return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED
}

fun showLogEx(content: String, tag: String = "nc_log") {
    Log.i(tag, content)
}

/**
 * Always false, so any code gated on this check never runs.
 */
fun isDebug(): Boolean {
    return false
}
