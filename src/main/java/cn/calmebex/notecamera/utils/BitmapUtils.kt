/*
 * Provides bitmap helpers for a camera app: it renders watermark text into a repeating tile
 * shader, decodes images from content URIs with optional downscaling, saves JPEGs into shared
 * Pictures storage, copies EXIF tags and rotates bitmaps. For the watermark, the text is laid out
 * with StaticLayout, and the tile side comes from the text's diagonal via calculateMaxSize,
 * enlarged by the gap percentages. The tile then gets a background, fill and stroke before being
 * wrapped in a BitmapShader. Decoding uses ImageDecoder on API 28+ and BitmapFactory with
 * calculateInSampleSize below that, and only the BitmapFactory path reads EXIF orientation. Saving
 * goes through MediaStore with IS_PENDING on API 29+, or otherwise writes a plain file and
 * requests a media scan.
 */
package cn.calmebex.notecamera.utils

import android.app.ActivityManager
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

import androidx.annotation.FloatRange
import androidx.annotation.Px
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface

import cn.calmebex.notecamera.dt.Watermark

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlin.coroutines.CoroutineContext
import kotlin.math.pow
import kotlin.math.sqrt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将水印文字绘制成可平铺的BitmapShader
 */
suspend fun buildTextBitmapShaderLine(
    wm: Watermark,
    maxWidth: Int,
    textPaint: TextPaint,
    coroutineContext: CoroutineContext,
   toScale: Boolean = false
):
        BitmapShader = withContext(coroutineContext) {
    // With toScale the padding is multiplied by imageScale and truncated, e.g. padding 10 at scale
    // 1.5 gives 15.
    val textPadding = if (toScale) (wm.textPadding * wm.imageScale).toInt() else wm.textPadding
    val measureText = textPaint.measureText(wm.text)
    // The layout width is the single-line text width, capped at maxWidth times the wm.maxWidth
    // factor; e.g. 800px of text, maxWidth 1000 and factor 0.5 give 500, so the text wraps onto
    // more lines.
    val maxLayoutWidth = (if (measureText > maxWidth * wm.maxWidth) maxWidth * wm.maxWidth else measureText).toInt()

    val staticLayout = StaticLayout.Builder.obtain(
        wm.text,
        0,
        wm.text.length,
        textPaint,
        maxLayoutWidth
    ).build()
    val spannableRect = RectF(0f, 0f, staticLayout.width.toFloat(), staticLayout.height.toFloat())
    // Flooring at 1 keeps the tile at least one pixel even when the text lays out to zero width or
    // height.
    val spannableWidth = spannableRect.width().coerceAtLeast(1f)
    val spannableHeight = spannableRect.height().coerceAtLeast(1f)
    // The tile side is the text block's diagonal, so the block fits whatever its rotation; e.g.
    // 300×400 gives 500.
    val maxSize = calculateMaxSize(spannableHeight, spannableWidth)
    // Gap percentages widen the tile to space repeats apart; e.g. side 500 with a 20% gap gives
    // 600.
    val finalW = calculateFinalWidth(wm, maxSize)
    val finalH = calculateFinalHeight(wm, maxSize)
    val btmp = Bitmap.createBitmap(finalW, finalH, Bitmap.Config.ARGB_8888)
    val can = Canvas(btmp)
    // Centers the text block in the tile; e.g. (600 - 300) / 2 = 150.
    val textStartX =
        (finalW - spannableWidth) / 2
    val textStartY = (finalH - spannableHeight) / 2
    can.translate(textStartX, textStartY)
    val textRectF = RectF(0f, 0f, spannableRect.width(), spannableRect.height())
    // Rotation is applied after the translate and pivots on the text block's center, so the text
    // turns in place at the middle of the tile.
    can.rotate(wm.angle, textRectF.centerX(), textRectF.centerY())
    // A background color of -1 (opaque white as an ARGB int) means no background is drawn.
    if (wm.backgroundColor != -1) {
        val backgroundPaint = Paint().apply {
            color = wm.backgroundColor
            style = Paint.Style.FILL
        }
        // The background rect grows by the padding on every side and is drawn before the text, so
        // it sits behind it.
        textRectF.left -= textPadding.toFloat()
        textRectF.top -= textPadding.toFloat()
        textRectF.right += textPadding.toFloat()
        textRectF.bottom += textPadding.toFloat()
        can.drawRoundRect(textRectF, wm.backgroundCorner, wm.backgroundCorner, backgroundPaint)
    }

    // STROKE draws only the outline and FILL only the fill; FILL_AND_STROKE draws the fill first
    // and the outline on top.
    if (wm.textStyle != Paint.Style.STROKE) {
        staticLayout.draw(can)
    }
    if (wm.textStyle != Paint.Style.FILL) {
        // A separate Watermark carries the stroke color and STROKE style, so wm itself is left
        // unchanged.
        val wmCopy = Watermark().apply {
            this.assignAttribute(wm)
            this.textColor = wm.textStrokeColor
            this.textStyle = Paint.Style.STROKE
        }
        val dest = TextPaint().applyConfig(wmCopy, toScale = toScale)
        // Uses the same width as the fill layout so the outline wraps into exactly the same lines.
        val strokeStaticLayout = StaticLayout.Builder.obtain(
            wm.text,
            0,
            wm.text.length,
            dest,
            (if (measureText > maxWidth * wm.maxWidth) maxWidth * wm.maxWidth else measureText).toInt()
        ).build()

        strokeStaticLayout.draw(can)
    }
    // REPEAT on both axes tiles the bitmap across whatever area is painted with this shader.
    BitmapShader(btmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
}

/**
 * Gives a ratio relative to a 50px base text size, floored at 0.1; e.g. 25 gives 0.5 and 2 gives
 * 0.1.
 */
@FloatRange(from = 0.1)
private fun calculateScaleRatio(textSize: Float): Float {
    val baseTextSize = 50
    val baseScaleRatio = 1
    return (textSize / baseTextSize * baseScaleRatio).coerceAtLeast(0.1f)

}

@Px
private fun calculateFinalWidth(config: Watermark, maxSize: Int): Int {
    val marginPercentage = config.horizonGapPercent
    val marginRatio = marginPercentage / 100f
    return (maxSize * (1 + marginRatio)).toInt()
}

@Px
private fun calculateFinalHeight(config: Watermark, maxSize: Int): Int {
    val marginPercentage = config.verticalGapPercent
    val marginRatio = marginPercentage / 100f
    return (maxSize * (1 + marginRatio)).toInt()
}

/**
 * Gives the diagonal, truncated to an int; e.g. height 3 and width 4 give 5.
 */
@Px
private fun calculateMaxSize(
    @Px textHeight: Float,
    @Px textWidth: Float,
): Int {
    return (sqrt(textWidth.pow(2) +
            textHeight.pow(2)))
        .toInt()
}

/**
 * 从uri中获取图片
 */
suspend fun decodeBitmapUriXY(
    resolver: ContentResolver,
    uri: Uri,
    isMutable: Boolean = false,
    scale: Float = 1f,
    reqWidth: Int = 0,
    reqHeight: Int = 0
): Bitmap? =
    withContext(Dispatchers.IO) {
        // IOException and OutOfMemoryError give null; other exceptions propagate to the caller.
        return@withContext try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val source = ImageDecoder.createSource(resolver, uri)
                // With no size requested and scale 1, the image is decoded at its native size.
                if ((reqWidth == 0 && reqHeight == 0) && scale == 1f) ImageDecoder.decodeBitmap(source) else {
                    ImageDecoder.decodeBitmap(
                        source,
                        ImageDecoder.OnHeaderDecodedListener listener@{ imageDecoder, imageInfo, _ ->
                            val scale = scale
                            val reqHeight = reqHeight
                            val reqWidth = reqWidth

                            val destWidth: Int
                            val destHeight: Int
                            // With scale 1 and both sizes set, the image is fitted inside them,
                            // keeping its aspect ratio; e.g. 4000×3000 into 1000×1000 uses
                            // min(0.25, 0.333) = 0.25 and gives 1000×750. If only one size is set,
                            // it decodes at native size.
                            if (scale == 1f) {
                                //指定大小
                                if (reqHeight > 0 && reqWidth > 0) {
                                    val finalScale =
                                        (reqWidth.toDouble() / imageInfo.size.width).coerceAtMost(reqHeight.toDouble() / imageInfo.size.height)
                                    destWidth = (imageInfo.size.width * finalScale).toInt()
                                    destHeight = (imageInfo.size.height * finalScale).toInt()
                                } else {
                                    destWidth = 0;
                                    destHeight = 0;
                                }
                            } else {
                                // If a scale and a requested size are both given, neither is
                                // applied and the native size is kept.
                                if (reqHeight == 0 && reqWidth == 0) {
                                    destWidth = (imageInfo.size.width * scale).toInt()
                                    destHeight = (imageInfo.size.height * scale).toInt()
                                } else {
                                    destWidth = 0
                                    destHeight = 0
                                }
                            }

                            // The target size is only set when both sides are positive; zeros
                            // leave the decoder at its native size.
                            if (destWidth > 0 && destHeight > 0) imageDecoder.setTargetSize(destWidth, destHeight)
                        })
                }
            } else {
                val options = BitmapFactory.Options()
                // The first pass reads only the image bounds into outWidth and outHeight, without
                // allocating pixels.
                if (reqWidth != 0 || reqHeight != 0 || scale != 1.0f) {
                    options.inJustDecodeBounds = true
                    resolver.openInputStream(uri)?.use {
                        BitmapFactory.decodeStream(
                            it,
                            null,
                            options
                        )
                    }
                    //指定大小
                    val finalX: Int
                    val finalY: Int
                    when {
                        // Both sizes set are used as targets; any other mix besides a pure scale
                        // falls to the native size, which yields a sample size of 1.
                        reqHeight != 0 && reqWidth != 0 -> {
                            finalX = reqWidth
                            finalY = reqHeight
                        }

                        scale != 1.0f && reqHeight == 0 && reqWidth == 0 -> {
                            finalX = (options.outWidth * scale).toInt()
                            finalY = (options.outHeight * scale).toInt()
                        }

                        else -> {
                            finalX = options.outWidth
                            finalY = options.outHeight
                        }
                    }

                    options.inSampleSize = calculateInSampleSize(options, finalX, finalY)
                    // Clearing inJustDecodeBounds makes the second decode produce real pixels with
                    // the computed sample size.
                    options.inJustDecodeBounds = false
                }
                val bmp = resolver.openInputStream(uri)?.use {
                    BitmapFactory.decodeStream(it, null, options)
                }

                //使得bitmap可变
                val mu = if (bmp != null && !bmp.isMutable) {
                    bmp.copy(Bitmap.Config.ARGB_8888, true)
                } else bmp

                //自动旋转
                val ed = resolver.openInputStream(uri) ?: return@withContext mu
                return@withContext ed.use { instream ->
                    val exif = ExifInterface(instream)
                    val rotation = Matrix()
                    when (exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED
                    )) {
                        // Undefined or normal orientation returns the bitmap as is; other values,
                        // such as flips, leave the identity matrix and only copy it.
                        ExifInterface.ORIENTATION_UNDEFINED, ExifInterface.ORIENTATION_NORMAL -> return@use mu
                        ExifInterface.ORIENTATION_ROTATE_90 -> rotation.postRotate(90f)
                        ExifInterface.ORIENTATION_ROTATE_180 -> rotation.postRotate(180f)
                        ExifInterface.ORIENTATION_ROTATE_270 -> rotation.postRotate(270f)
                    }
                    if (mu == null) return@use null
                    val ro = Bitmap.createBitmap(
                        mu!!,
                        0,
                        0,
                        mu.width,
                        mu.height,
                        rotation,
                        false
                    )
                    // createBitmap may return the same instance when nothing changes, so the
                    // source is recycled only when a new bitmap was made.
                    if (ro != mu) {
                        if (!mu.isRecycled) mu.recycle()
                    }

                    //使新建的Bmp也可修改
                    return@use if (!ro.isMutable) ro.copy(Bitmap.Config.ARGB_8888, true)
                    else ro
                }
            }?.let {
                // isMutable forces one more mutable ARGB_8888 copy; on API 28+ this is the only
                // step that makes the result mutable.
                if (isMutable) it.copy(Bitmap.Config.ARGB_8888, true) else it
            }
        } catch (e: IOException) {
            null
        } catch (e: OutOfMemoryError) {
            null
        }
    }

fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    val height: Int = options.outHeight
    val width: Int = options.outWidth
    // The sample size starts at 1, so the image is not shrunk unless it is larger than requested.
    // It grows while both sides stay larger than requested. For example, 4000×3000 for 1000×1000
    // gives 3.
    var inSampleSize = 1
    while (width / inSampleSize > reqWidth && height / inSampleSize > reqHeight) {
        inSampleSize++
    }
    return inSampleSize
}

/**
 * Fills a fresh MemoryInfo from ActivityManager and returns that snapshot of system memory state.
 */
fun getAvailableMemory(context: Context): ActivityManager.MemoryInfo {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val mi: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
    am.getMemoryInfo(mi)
    return mi
}

/**
 * createBitmap shifts the rotated matrix so the result fits; 90 or 270 degrees swap width and
 * height, and filtering smooths the resampling.
 */
fun rotateBmp(bitmap: Bitmap, degress: Float): Bitmap {
    val m = Matrix()
    m.postRotate(degress)
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
}

/**
 * path必须是相对路径（位于picture中）
 */
suspend fun saveBmpToFile(
    bmp: Bitmap,
    quality: Int,
    displayName: String,
    path: String, context: Context
): Uri {
        // On API 29+ the returned uri is a MediaStore entry, while below that it is a FileProvider
        // uri for the written file.
        var uri: Uri
        if (Build.VERSION.SDK_INT >= 29) {
            val uriCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            val insertValues = ContentValues().apply {
                this.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
                this.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Capture by NoteCamera")
                this.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                this.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis())
                this.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis())
                this.put(MediaStore.MediaColumns.RELATIVE_PATH, path)
                // IS_PENDING 1 keeps the entry hidden from other apps while the JPEG is being
                // written.
                this.put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
            // insert returning null makes the !! throw, so a failed insert surfaces as an
            // exception.
            uri = context.contentResolver.insert(uriCollection, insertValues)!!
            context.contentResolver.openFileDescriptor(uri, "w", null)
                .use {
                    val fos = FileOutputStream(it!!.fileDescriptor)
                    bmp.compress(
                        Bitmap.CompressFormat.JPEG,
                        quality,
                        fos
                    )
                    // Sync flushes the written bytes to storage before the entry is published.
                    it.fileDescriptor.sync()
                }
            // Reusing insertValues with IS_PENDING 0 publishes the entry and rewrites the other
            // columns with the same values.
            insertValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            context.contentResolver.update(uri, insertValues, null, null)
            insertValues.clear()
        } else {
            val directory: File =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            // path is resolved under the public Pictures directory and created with parents; the
            // file name is displayName as given.
            if (!directory.exists()) {
                directory.mkdir()
            }
            val parentDirectory = File(directory, path)
            if (!parentDirectory.exists()) {
                parentDirectory.mkdirs()
            }
            val file = File(parentDirectory, displayName)
            FileOutputStream(file).use {
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, it)
            }

            uri = FileProvider.getUriForFile(context, "cn.calmebex.notecamera.fileProvider", file)
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        }
        return uri
    }


@Suppress("BlockingMethodInNonBlockingContext")
fun saveExif(exif: ExifInterface, target: Uri, context: Context) {
    try {
        context.contentResolver.openFileDescriptor(target, "rw")
            .use {
                val exifTmp =
                    ExifInterface.BITS_PER_SAMPLE_RGB
                val copy = ExifInterface(it!!.fileDescriptor)

                // Reflects over every public field of ExifInterface whose name starts with "TAG",
                // reads its static value as the tag name and copies every non-null attribute from
                // exif onto the target.
                ExifInterface::class.java.fields.forEach { field ->
                    val name = field.name
                    if (!TextUtils.isEmpty(name) && name.startsWith("TAG")) {
                        field.get(ExifInterface::class.java).toString().let { tag ->
                            exif.getAttribute(tag)?.let { copy.setAttribute(tag, it) }
                        }
                    }
                }
                // Orientation is written as 1 (normal) whatever the source said, so the target is
                // marked as upright.
                copy.setAttribute(ExifInterface.TAG_ORIENTATION, "1")
                copy.saveAttributes()
                it.fileDescriptor.sync()
                it.close()
            }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Works the same as rotateBmp, written as an extension on Bitmap that returns a new filtered
 * bitmap.
 */
fun Bitmap.rotate(degrees: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees)
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}
