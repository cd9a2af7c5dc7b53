/*
 * Draws a date/time watermark's text through the base Watermark, then may decode a bitmap and draw
 * it beside the text box. A bitmap is drawn only when dataSource is nonzero and an icon style is
 * set. The icon is picked by looking up FeatureFlags.iconStyle() in
 * WatermarkIcons.iconResources(); "blank", an unknown style or a non-positive id yields no icon.
 * drawText places the icon against the box held in boxLeft..boxBottom, while drawTextScaled
 * rebuilds the box from a StaticLayout and layoutBox so it can follow the target bitmap's bounds.
 * dataSource and dtIsDefault are read from shared preferences during construction and handed to
 * savePref whenever they are set.
 */
package cn.calmebex.notecamera.model.wm

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.text.StaticLayout
import android.text.TextPaint
import cn.calmebex.notecamera.MainApplication
import com.squareup.moshi.JsonClass
import java.io.IOException
import unnamed.FeatureFlags
import unnamed.PaintFactory
import unnamed.WatermarkIcons

/**
 * Moshi generates a JSON adapter for this class at compile time.
 */
@JsonClass(generateAdapter = true)
class DateTimeWatermark(val watermarkId: String) : Watermark(watermarkId) {

    /**
     * Pixels between the box's right edge and the icon, used only by the "earth_1" and fallback
     * placements; unlike the two properties below it is never passed to savePref.
     */
    var gap: Int = 0

    // Date/time data source; 0 draws no icon next to the text
    var dataSource: Int = 0
        set(value) {
            // Every assignment, including the one loadPreferences makes during construction, hands
            // the value to savePref under the same key that loadPreferences reads back.
            field = value
            savePref("sp_calmebex_wm_config_key_data_source", value)
        }

    /**
     * Stored next to dataSource under its own key; nothing in this class reads it while drawing.
     */
    var dtIsDefault = true
        set(value) {
            field = value
            savePref("sp_calmebex_wm_config_key_dt_is_default", value)
        }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the defaults
     * above are set first and the loaded values replace them; moving this block above the
     * declarations would let the defaults overwrite what was loaded.
     */
    init {
        loadPrefs()
        loadPreferences()
    }

    private fun loadPreferences() {
        // Mode 0 is Context.MODE_PRIVATE, and prefsName is inherited from Watermark.
        val spName = MainApplication.instance().getSharedPreferences(
            prefsName,
            0
        )
        // Missing keys fall back to 0 and true, matching the property defaults, so with nothing
        // stored the watermark draws no icon.
        dataSource = spName.getInt(
            "sp_calmebex_wm_config_key_data_source",
            0
        )
        dtIsDefault = spName.getBoolean(
            "sp_calmebex_wm_config_key_dt_is_default",
            true
        )
    }

    override fun drawText(canvas: Canvas?, bounds: Rect) {
        super.drawText(canvas, bounds)

        // With no text there is nothing to place an icon beside, so the icon step is skipped.
        if (text.isEmpty()) return

        val bmp: Bitmap? = FeatureFlags.let {
            if (dataSource == 0) null else try {
                if (it.iconStyle() == "blank") {
                    null
                } else {
                    // A style missing from the map becomes -1, and the id > 0 check turns that or
                    // a zero id into no icon; decodeResource returns null when the resource cannot
                    // be decoded, which also skips drawing.
                    val id = WatermarkIcons.iconResources()[it.iconStyle()] ?: -1
                    if (id > 0) {
                        BitmapFactory.decodeResource(MainApplication.instance().resources, id)
                    } else {
                        null
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }

        bmp?.let {
            val width = it.width
            val height = it.height
            val src = Rect(0, 0, width, height)
            // Uses the box fields inherited from Watermark, not the bounds argument.
            val imgRangeF = RectF(boxLeft, boxTop, boxRight, boxBottom)

            canvas?.run {
                val x = imgRangeF.left + textPadding
                val y = imgRangeF.top + textPadding
                // The saved state lets the finally block undo translate and rotate even if
                // drawBitmap throws.
                val checkpoint = save()
                translate(x, y)
                try {
                    // After the translate the box spans -padding to width-padding, so its centre
                    // is the true box centre; e.g. box (0,0,200,60) with padding 10 gives
                    // (-10,-10,190,50), centre (90,20), which is (100,30) before translating, so
                    // text and icon rotate together about the box centre.
                    val textRangeF = RectF(
                        -textPadding.toFloat(),
                        -textPadding.toFloat(),
                        imgRangeF.width() - textPadding,
                        imgRangeF.height() - textPadding
                    )
                    rotate(
                        rotation,
                        textRangeF.centerX(),
                        textRangeF.centerY()
                    )

                    // Icon height is a third of box height. For earth_1 and the fallback it is a
                    // square right of the box after gap, top-aligned; a 60 px box with gap 4 gives
                    // a 20 px square from right+4 to right+24. For red_dot_1 it is a square ending
                    // at the left edge, raised a fifth of the height, so spanning bottom-32 to
                    // bottom-12. For online_time it is centred vertically, its width keeping the
                    // bitmap's aspect ratio minus textPadding*imageScale; a 40x20 bitmap in a 60
                    // px box ends at right+40-textPadding*imageScale.
                    val dst = when (FeatureFlags.iconStyle()) {
                        "earth_1" -> {
                            RectF(
                                textRangeF.right + gap,
                                textRangeF.top,
                                textRangeF.right + textRangeF.height() / 3 + gap,
                                textRangeF.top + textRangeF.height() / 3
                            )
                        }
                        "red_dot_1" -> {
                            RectF(
                                textRangeF.left - textRangeF.height() / 3,
                                textRangeF.bottom - textRangeF.height() / 3 - textRangeF.height() / 5,
                                textRangeF.left,
                                textRangeF.bottom - textRangeF.height() / 5
                            )
                        }
                        "online_time" -> {
                            RectF(
                                textRangeF.right,
                                textRangeF.top + textRangeF.height() / 2 - textRangeF.height() / 3 / 2,
                                textRangeF.right - textPadding * imageScale + width * (textRangeF.height() / 3 / height),
                                textRangeF.top + textRangeF.height() / 2 + textRangeF.height() / 3 / 2,
                            )
                        }
                        else -> {
                            RectF(
                                textRangeF.right + gap,
                                textRangeF.top,
                                textRangeF.right + textRangeF.height() / 3 + gap,
                                textRangeF.top + textRangeF.height() / 3
                            )
                        }
                    }
                    // A null paint draws with default settings, scaling the whole bitmap from src
                    // into dst.
                    drawBitmap(it, src, dst, null)
                } finally {
                    restoreToCount(checkpoint)
                }
            }
        }
    }

    override fun drawImage(canvas: Canvas?, bounds: Rect) {
        super.drawImage(canvas, bounds)
    }

    override fun drawTextScaled(canvas: Canvas, bmp: Rect, toScale: Boolean) {
        super.drawTextScaled(canvas, bmp, toScale)
        if (text.isEmpty()) return
        val icon: Bitmap? = FeatureFlags.let {
            if (dataSource == 0) null else try {
                if (it.iconStyle() == "blank") {
                    null
                } else {
                    val id = WatermarkIcons.iconResources()[it.iconStyle()] ?: -1
                    if (id > 0) {
                        BitmapFactory.decodeResource(MainApplication.instance().resources, id)
                    } else {
                        null
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }
        icon?.let {

            // toScale is passed on so the paint styling can follow the same choice as the padding
            // below.
            val paint = PaintFactory.applyStyle(TextPaint(), this, toScale)

            val padding = if (toScale) {
                textPadding * imageScale
            } else {
                textPadding.toFloat()
            }

            // When scaling, the wrap width is capped at maxWidthRatio of the target width; e.g.
            // 900 px of text on a 1000 px target with ratio 0.5 wraps at 500 px onto more lines,
            // and the taller box also makes the icon, sized from box height, larger. Without
            // scaling the wrap width is the measured text width.
            var actualMaxTextWidth = if (toScale) {
                minOf(paint.measureText(text), bmp.width() * maxWidthRatio)
            } else {
                paint.measureText(text)
            }

            val staticLayout = StaticLayout.Builder
                .obtain(text, 0, text.length, paint, actualMaxTextWidth.toInt())
                .build()

            // The box comes from layoutBox using the layout's size and padding, not from the box
            // fields drawText uses, so it tracks the bmp bounds.
            val textRangeF = layoutBox(bmp, staticLayout.width, staticLayout.height, padding)

            canvas.run {
                val checkpoint = save()
                try {
                    val x = textRangeF.left + padding
                    val y = textRangeF.top + padding
                    translate(x, y)

                    // Same centring as in drawText, using the possibly scaled padding, so rotation
                    // turns about the box centre.
                    val rectF = RectF(
                        -padding,
                        -padding,
                        textRangeF.width() - padding,
                        textRangeF.height() - padding
                    )
                    rotate(
                        rotation,
                        rectF.centerX(),
                        rectF.centerY()
                    )

                    val width = it.width
                    val height = it.height
                    val src = Rect(0, 0, width, height)

                    // Same placements as in drawText, measured from rectF; online_time subtracts
                    // textPadding*imageScale whichever way toScale is set.
                    val dst = when (FeatureFlags.iconStyle()) {
                        "earth_1" -> {
                            RectF(
                                rectF.right + gap,
                                rectF.top,
                                rectF.right + rectF.height() / 3 + gap,
                                rectF.top + rectF.height() / 3
                            )
                        }
                        "red_dot_1" -> {
                            RectF(
                                rectF.left - rectF.height() / 3,
                                rectF.bottom - rectF.height() / 3 - rectF.height() / 5,
                                rectF.left,
                                rectF.bottom - rectF.height() / 5
                            )
                        }
                        "online_time" -> {
                            RectF(
                                rectF.right,
                                rectF.top + rectF.height() / 2 - rectF.height() / 3 / 2,
                                rectF.right - textPadding * imageScale + width * (rectF.height() / 3 / height),
                                rectF.top + rectF.height() / 2 + rectF.height() / 3 / 2,
                            )
                        }
                        else -> {
                            RectF(
                                rectF.right + gap,
                                rectF.top,
                                rectF.right + rectF.height() / 3 + gap,
                                rectF.top + rectF.height() / 3
                            )
                        }
                    }
                    drawBitmap(it, src, dst, null)
                } finally {
                    // Restores the caller's canvas state so later drawing is not translated or
                    // rotated.
                    restoreToCount(checkpoint)
                }
            }
        }
    }

    companion object;
}
