/*
 * Decodes, resizes, rotates and saves bitmaps, and renders watermark text into a repeating shader
 * tile. The watermark path runs renderWatermarkBitmap → getDiagonal →
 * getScaledWidth/getScaledHeight, so each tile is the text's diagonal plus the gap percentages.
 * Loading splits by API level: on P and later loadBitmapFromUri uses ImageDecoder, with sizing
 * done by BitmapLoader.applyTargetSize. Older releases go through decodeLegacy, which takes a
 * bounds pass and picks a sample size before the real decode, then applies the EXIF rotation
 * itself. Saving writes PNG files, or JPEGs into MediaStore or the public Pictures directory, and
 * saveExif copies metadata onto an already written image.
 */
package app.core

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.core.content.FileProvider
import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale
import androidx.exifinterface.media.ExifInterface
import cn.calmebex.notecamera.dt.wm.Watermark
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.provider.MediaStore

/** The image helpers, called as ImageUtils.name. */
object ImageUtils {

/**
 * Tile width is the text diagonal enlarged by the horizontal gap percentage; scaleWidth at the end
 * of the object does the arithmetic.
 */
fun getScaledWidth(watermark: Watermark, scale: Int): Int =
    scaleWidth(watermark = watermark, scale = scale)

fun getScaledHeight(watermark: Watermark, scale: Int): Int =
    scaleHeight(watermark = watermark, scale = scale)

/**
 * The parameter names cross over here (h goes to width), but the sum of squares is symmetric, so
 * the result is unchanged.
 */
fun getDiagonal(h: Float, w: Float): Int = hypotenuse(width = h, height = w)
suspend fun renderWatermarkBitmap(
    watermark: Watermark,
    targetWidth: Int,
    textPaint: TextPaint,
    coroutineContext: CoroutineContext,
    isSmartWatermarkMode: Boolean = false
): BitmapShader = withContext(coroutineContext) {

    // In smart mode the stroke width grows with the image scale, so the background padding added
    // below grows with it.
    val strokeWidth =
        if (isSmartWatermarkMode) {
            (watermark.textStrokeWidth * watermark.imageScale).toInt()
        } else
            watermark.textStrokeWidth.toInt()

    var maxWidth = textPaint.measureText(watermark.text)
    // The width limit is targetWidth times watermark.maxWidth. Text wider than that limit wraps in
    // the StaticLayout instead of widening the tile.
    maxWidth = if (maxWidth > targetWidth * watermark.maxWidth) {
        targetWidth * watermark.maxWidth
    } else {
        maxWidth
    }
    //创建StaticLayout
    val textLayout =
        StaticLayout.Builder.obtain(
            watermark.text, 0, watermark.text.length, textPaint,
            maxWidth.toInt()
        )
            .build()
    val originalTextRect = RectF(0F, 0F, textLayout.width.toFloat(), textLayout.height.toFloat())
    // Clamping each side to at least 1 keeps the diagonal and the tile size above zero for empty
    // text, because createBitmap needs positive dimensions.
    val textWidth: Float = originalTextRect.width().coerceAtLeast(1f)
    val textHeight: Float = originalTextRect.height().coerceAtLeast(1f)
    //以文字矩形的对角线为基数计算水印位图的宽高
    val textDiagonal = getDiagonal(h = textHeight, w = textWidth)
    // Example: a 300x400 text block gives a diagonal of 500. With horizonGapPercent 20 and
    // verticalGapPercent 10, the tile is 600x550.
    val bitmapWidth = getScaledWidth(watermark = watermark, scale = textDiagonal)
    val bitmapHeight = getScaledHeight(watermark = watermark, scale = textDiagonal)
    //生成文字位图
    val bitmap = createBitmap(bitmapWidth, bitmapHeight)
    //设置画布
    val canvas = Canvas(bitmap)
    //将文字居中显示，按照当前文字矩形的宽高差取半。
    canvas.translate((bitmapWidth - textWidth) / 2, (bitmapHeight - textHeight) / 2)
    //水印背景画框
    val watermarkBackgroundRect =
        RectF(0F, 0F, originalTextRect.width(), originalTextRect.height())
    //对画布旋转当前水印周边画框的正方形
    canvas.rotate(
        watermark.angle, watermarkBackgroundRect.centerX(),
        watermarkBackgroundRect.centerY()
    )

    //绘制水印的背景色
    if (watermark.backgroundColor != Color.WHITE) {
        // The background is drawn only when its color is not white. The rect grows by strokeWidth
        // on every side, so the stroke outline stays inside the fill.
        val watermarkBackgroundPaint = Paint()
        watermarkBackgroundPaint.color = watermark.backgroundColor
        watermarkBackgroundPaint.style = Paint.Style.FILL
        //重新绘制水印的背景画框调整增加背景画框大小为水印文字的宽高+水印描边宽度
        watermarkBackgroundRect.left =
            watermarkBackgroundRect.left - strokeWidth
        watermarkBackgroundRect.top =
            watermarkBackgroundRect.top - strokeWidth
        watermarkBackgroundRect.right =
            watermarkBackgroundRect.right + strokeWidth
        watermarkBackgroundRect.bottom =
            watermarkBackgroundRect.bottom + strokeWidth

        canvas.drawRoundRect(
            watermarkBackgroundRect, watermark.backgroundCorner, watermark.backgroundCorner,
            watermarkBackgroundPaint
        )
    }

    //只有填充和描边+填充的时候才先画填充
    if (watermark.textStyle != Paint.Style.STROKE) {
        // The fill pass is drawn before the stroke pass, so with FILL_AND_STROKE the outline lies
        // on top of the filled glyphs.
        textLayout.draw(canvas)
    }

    if (watermark.textStyle != Paint.Style.FILL) {
        // A copy of the watermark is styled with the stroke color and STROKE style. Its TextPaint
        // feeds a second layout that has the same text and width limit, and it is drawn under the
        // same translation and rotation.
        val paintStroke = Watermark().apply {
            copyFrom(watermark)
            textColor = watermark.textStrokeColor
            textStyle = Paint.Style.STROKE
        }
        val textLayoutStroke = StaticLayout.Builder.obtain(
            watermark.text, 0, watermark.text.length,
            TextPaint().applyStyle(paintStroke, isSmartWatermarkMode),
            maxWidth.toInt()
        ).build()
        textLayoutStroke.draw(canvas)
    }

    // REPEAT on both axes tiles the bitmap over whatever is painted with this shader. The gap
    // space around the text therefore sets the spacing between watermark copies.
    BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
}

/**
 * Sampling doubles while both halved dimensions still reach the request. Example: 4000x3000 with a
 * 1000x750 request passes at 1 and 2, becomes 4, then stops because 500 < 1000, so the result is
 * 4.
 */
private fun calculateInSampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
    // 初始样本大小
    var inSampleSize = 1

    // Images already within the request in both dimensions keep a sample size of 1.
    if (height > reqHeight || width > reqWidth) {
        // 计算缩放因子
        val halfHeight: Int = height / 2
        val halfWidth: Int = width / 2

        while (halfHeight / inSampleSize >= reqHeight
            && halfWidth / inSampleSize >= reqWidth
        ) {
            inSampleSize *= 2
        }
    }

    return inSampleSize
}


// This function is to obtain the scale that should be resized when decoding bitmap.
fun BitmapFactory.Options.calculateSampleSize(reqWidth: Int, reqHeight: Int): Int {
    // Unlike calculateInSampleSize, this steps by one, not by powers of two. It starts at 1, so an
    // image no larger than the request is not shrunk. Example: 4000x3000 outer bounds with a
    // 1000x750 request stops at 4.
    val (height: Int, width: Int) = outHeight to outWidth
    var inSampleSize = 1

    do {
        // Both dimensions must still exceed the request strictly for the step to continue. The
        // result therefore never shrinks either side below the requested size, unless the sample
        // size is still 1.
        if (width / inSampleSize > reqWidth && height / inSampleSize > reqHeight)
            inSampleSize++
        else break

    } while (true)

    return inSampleSize
}
/**
 * Example: 3 and 4 give 5. The result is truncated toward zero, not rounded.
 */
fun hypotenuse(width: Float, height: Float): Int =
    sqrt((width.pow(2f) + height.pow(2f))).toInt()

// This function is to decode file and return the decoded file as a bitmap
fun loadBitmapFromPath(filePath: String, scale: Pair<Int, Int>? = null): Bitmap? =
    BitmapFactory.Options().run {
        // The first decode only fills outWidth and outHeight and returns no bitmap. The same
        // options object is then reused for the real decode.
        inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, this)
        val (width, height) = outWidth to outHeight
        try {
            if (scale == null) {
                inJustDecodeBounds = false
                BitmapFactory.decodeFile(filePath, this)
            } else {
                val (reqWidth, reqHeight) = scale
                // Power-of-two sampling keeps the decoded bitmap at or above the request. The
                // scale below then brings it to exactly reqWidth x reqHeight, stretching it if the
                // aspect ratios differ.
                inSampleSize = calculateInSampleSize(width, height, reqWidth, reqHeight)
                inJustDecodeBounds = false
                BitmapFactory.decodeFile(filePath, this)?.let { b ->
                    if (b.width != reqWidth || b.height != reqHeight) {
                        b.scale(reqWidth, reqHeight, true)
                    } else
                        b
                }
            }
        } catch (e: Exception) {
            // Any exception during decoding or scaling is logged and turned into a null result.
            e.printStackTrace()
            null
        }
    }

/**
 * @param resolver [ContentResolver] to open [InputStream] from given [Uri]
 * @param uri Given [Uri] pointing to where the image is stored.
 * @param scale scale parameter to scale the decoded image from [uri].
 * Note that this can only be used when [width] and [height] are 0.
 * @param width desired width of decoded image. Note that it can only be used when [height] is not 0.
 * @param height desired height of decoded image. Note that it can only be used when [width] is not 0.
 *
 */

suspend fun loadBitmapFromUri(
    resolver: ContentResolver,
    uri: Uri,
    isMutable: Boolean,
    scale: Float,
    width: Int,
    height: Int
): Bitmap? = withContext(Dispatchers.IO) {
    try {
        // ImageDecoder is used from Android P upward. Older releases use decodeLegacy, which
        // always returns a mutable bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val source = ImageDecoder.createSource(resolver, uri)
            (if (width == 0 && height == 0 && scale == 1F) ImageDecoder.decodeBitmap(source) else
                ImageDecoder.decodeBitmap(source) { decoder, info, src ->
                    BitmapLoader.applyTargetSize(scale, height, width, decoder, info, src)
                }).let {
                if (isMutable)
                    // ImageDecoder returns an immutable bitmap by default, so a mutable ARGB_8888
                    // copy is made when the caller asked for one.
                    it.copy(Bitmap.Config.ARGB_8888, true)
                else
                    it
            }
        } else {
            decodeLegacy(resolver, uri, scale, width, height)
        }
    }        // End Android P
    catch (e: IOException) {
        // I/O failures and OutOfMemoryError both become null, so callers must handle a null
        // bitmap.
        null// 处理异常
    }
    catch(e: OutOfMemoryError){
        null
    }
}

private object BitmapLoader {
    fun applyTargetSize(
        scale: Float,
        height: Int,
        width: Int,
        decoder: ImageDecoder,
        info: ImageDecoder.ImageInfo,
        source: ImageDecoder.Source
    ) {
        var targetHeight = 0
        var targetWidth = 0
        // With scale 1 and both bounds positive, the image is fitted inside the box and keeps its
        // aspect. Example: 4000x3000 into 1000x1000 uses the factor min(0.25, 0.333) = 0.25,
        // giving 1000x750.
        if (scale == 1F) {
            if (height > 0 && width > 0)
                info.size.run {
                    val scale = (width.toDouble() / this.width).coerceAtMost(
                        height.toDouble() / this.height
                    )
                    targetHeight = (this.height * scale).toInt()
                    targetWidth = (this.width * scale).toInt()
                }
        } else if (height == 0 && width == 0)
            // A scale other than 1 applies only when width and height are both 0. Example:
            // 4000x3000 at 0.5 gives 2000x1500. Any other combination sets no target.
            info.size.run {
                val scale: Double = scale.toDouble()
                targetHeight = (this.height * scale).toInt()
                targetWidth = (this.width * scale).toInt()
            }
        // When no branch set a size, the decoder keeps the image's own size.
        if (targetWidth > 0 && targetHeight > 0) decoder.setTargetSize(targetWidth, targetHeight)
    }
}

@Suppress("DEPRECATION")
private fun decodeLegacy(
    resolver: ContentResolver,
    uri: Uri,
    scale: Float,
    width: Int,
    height: Int
): Bitmap? {
    return BitmapFactory.Options().apply {
        // To get w/h without decoded bitmap
        if (height != 0 || width != 0 || scale != 1F) {
            // The bounds pass runs only when some resizing was requested. Otherwise inSampleSize
            // stays at its default and the full image is decoded.
            inJustDecodeBounds = true
            resolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it, null, this)
            }
            // The target comes from the explicit box when both sides are given, or from the source
            // size times scale. In any other case it is the source size itself, which gives a
            // sample size of 1.
            val calculateScale = when {
                height != 0 && width != 0 -> {
                    width to height
                }
                scale != 1F && height == 0 && width == 0 ->
                    (outWidth * scale).toInt() to (outHeight * scale).toInt()
                else -> {
                    outWidth to outHeight
                }
            }
            inSampleSize = calculateSampleSize(calculateScale.first, calculateScale.second)
            inJustDecodeBounds = false
        }
    }.let {
        // A fresh stream is opened because the bounds pass has already consumed the first one.
        resolver.openInputStream(uri)?.use { input ->
            BitmapFactory.decodeStream(input, null, it)
        }?.let { d ->
            if (!d.isMutable)
                d.copy(Bitmap.Config.ARGB_8888, true)
            else
                d
        }
    }.let {
        // A third stream is read only for the EXIF orientation. A missing stream yields null, and
        // the bitmap is then returned unrotated.
        val orientation = resolver.openInputStream(uri)?.use { input ->
            ExifInterface(input).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )
        }
        if (it == null || orientation == null || orientation == ExifInterface.ORIENTATION_UNDEFINED || orientation == ExifInterface.ORIENTATION_NORMAL)
            it
        else {
            val matrix = Matrix().apply {
                // Only the 90, 180 and 270 orientations add a rotation. Other values leave the
                // matrix as identity, but the bitmap still goes through createBitmap.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                        postRotate(90F)
                    }

                    ExifInterface.ORIENTATION_ROTATE_180 -> {
                        postRotate(180F)
                    }

                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                        postRotate(270F)
                    }
                }
            }

            Bitmap.createBitmap(
                it!!, 0, 0, it.width, it.height,
                matrix, false
            ).let { bitmap ->
                if (bitmap != it && !it.isRecycled) {
                    it.recycle()
                }
                if (bitmap != null && !bitmap.isMutable) {
                    bitmap.copy(Bitmap.Config.ARGB_8888, true)
                } else
                    bitmap
            }
        }
    }
}

// save bitmap to PNG image.
fun saveBitmapAsPng(bitmap: Bitmap, outputFile: File, quality: Int = 100) {
    try {
        // PNG is lossless, and Bitmap.compress ignores the quality value for this format. Write
        // failures are logged and not rethrown.
        FileOutputStream(outputFile).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos)
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
}

/** The newest image in MediaStore, or null when there is none. */
suspend fun queryLatestImage(context: Context): Uri? = withContext(Dispatchers.IO) {
    val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    // Rows are sorted by DATE_ADDED, newest first, and only the ID column is read. The first row's
    // ID is appended to the collection URI.
    context.contentResolver.query(images, arrayOf(MediaStore.Images.Media._ID), null, null,
        "${MediaStore.Images.Media.DATE_ADDED} DESC")?.use {
        if (it.moveToFirst()) ContentUris.withAppendedId(images, it.getLong(0)) else null
    }
}

// save bitmap to Gallery
suspend fun saveBitmapToGallery(bitmap: Bitmap, quality: Int,fileName:String,relativePath:String,context: Context): Uri {
    // This suspend function does not switch context itself, so the blocking writes run on the
    // caller's dispatcher.
    val imageUri: Uri
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val secs = System.currentTimeMillis() / 1000
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Capture by NoteCamera")
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        // DATE_ADDED and DATE_MODIFIED are put here in seconds, while DATE_TAKEN uses milliseconds.
        values.put(MediaStore.MediaColumns.DATE_ADDED, secs)
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, secs)
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        // The row is inserted as pending while the JPEG is written, then released through the
        // update below. The insert result is force-unwrapped, so a failed insert throws.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        imageUri = context.contentResolver.insert(contentUri, values)!!

// 写入文件数据
        context.contentResolver.openFileDescriptor(imageUri, "w", null).use { descriptor ->
            val fileDescriptor = descriptor!!.fileDescriptor
            val stream = FileOutputStream(fileDescriptor)
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            // Syncing the descriptor flushes the JPEG bytes to storage before the row is marked no
            // longer pending.
            fileDescriptor.sync()
        }
        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
        // The same ContentValues are sent again with IS_PENDING now 0, so the other columns are
        // rewritten with their earlier values.
        context.contentResolver.update(imageUri, values, null, null)
        values.clear()
    } else {
        @Suppress("DEPRECATION")
        val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!root.exists()) {
            root.mkdir()
        }
        // Before Q, relativePath names a subdirectory of the public Pictures directory and
        // fileName is the file inside it. An existing file with that name is overwritten.
        val dir = File(root, relativePath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, fileName)
        FileOutputStream(file).use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)
        }
        // The returned URI comes from FileProvider, while the media scanner receives a plain file
        // URI.
        imageUri = FileProvider.getUriForFile(context, "cn.calmebex.notecamera.fileProvider", file)
        @Suppress("DEPRECATION")
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }
    return imageUri
}

fun saveExif(exif: ExifInterface, target: Uri, context: Context) {
    try {
        context.contentResolver.openFileDescriptor(target, "rw").use { descriptor ->
            val exifNew = ExifInterface(descriptor!!.fileDescriptor)
            // Tag names are collected by reflection. For every public field of ExifInterface whose
            // name contains "TAG", its static value is used as the attribute name, and the value
            // is copied only when the source has one.
            ExifInterface::class.java.fields.forEach {
                if (!TextUtils.isEmpty(it.name) && it.name.contains("TAG")) {
                    val value = it.get(ExifInterface::class.java).toString()
                    exif.getAttribute(value)?.let { attribute ->
                        exifNew.setAttribute(value, attribute)
                    }
                }
            }
            // The orientation is forced to NORMAL after the copy, so readers apply no further
            // rotation to the stored pixels.
            exifNew.setAttribute(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL.toString()
            )
            exifNew.saveAttributes()
            descriptor.fileDescriptor.sync()
            descriptor.close()
        }
    } catch (e: java.lang.Exception) {
        // Any failure while opening, copying or saving is logged, and the target is left as far as
        // the write got.
        e.printStackTrace()
    }
}

fun rotateBitmap(source: Bitmap, degrees: Float): Bitmap {
    val matrix = Matrix().apply { postRotate(degrees) }
    // Filtering is on. For 90 or 270 degrees the result swaps width and height, and other angles
    // enlarge it to hold the rotated bounds.
    return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
}
private fun scaleWidth(watermark: Watermark, scale: Int) : Int{
    // Example: a scale of 500 with horizonGapPercent 20 gives 600. The fraction is truncated by
    // toInt.
    return (scale * (1 + watermark.horizonGapPercent / 100F)).toInt()
}
private fun scaleHeight(watermark: Watermark, scale: Int) : Int{
    return (scale * (1 + watermark.verticalGapPercent / 100F)).toInt()
}
}
