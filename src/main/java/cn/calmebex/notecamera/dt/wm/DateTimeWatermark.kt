/*
 * Draws a date-time watermark and, when its time source is not the device clock, a small badge
 * image from the asset image/web_time.png just above the top-right corner of the watermark. Both
 * drawing hooks let the Watermark base draw first, return early on empty text, open and decode the
 * asset on each call, and size the badge as a square one third as tall as the box it sits on. The
 * source flag dataSource is loaded from SharedPreferences during init and written back by every
 * assignment.
 */
package cn.calmebex.notecamera.dt.wm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.text.StaticLayout
import android.text.TextPaint
import app.core.applyStyle
import cn.calmebex.notecamera.MainApplication
import com.squareup.moshi.JsonClass
import java.io.IOException

@JsonClass(generateAdapter = true)
class DateTimeWatermark(
    sId: String
) : Watermark(sId) {

    val watermarkId: String = sId
    /**
     * Gap between the badge and its box; DateTimeWatermarkJsonAdapter neither reads nor writes it,
     * nor timeMillis and isLegal, so parsed instances start from these defaults.
     */
    var padding = 0
    /** The time shown, or -1 when unknown; set by WatermarkViewModel.updateTimeWatermarks. */
    var timeMillis = -1L
    /** Whether the time came from a trusted (network) source. */
    var isLegal = false
    /**
     * 0 means the device clock; any other value makes both drawing hooks add the badge. Every
     * assignment, including the ones in loadDataSource and the JSON adapter, goes through the
     * saving setter.
     */
    var dataSource = 0
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_data_source", value)
        }

    companion object {}

    /**
     * loadBaseConfig runs before loadDataSource, which reads from the preference file named by
     * spName.
     */
    init {
        super.loadBaseConfig()
        loadDataSource()
    }

    private fun loadDataSource() {
        val preferences = MainApplication.context
            .getSharedPreferences(spName, Context.MODE_PRIVATE)
        // An absent key yields 0, the device-clock case; the setter then writes that value
        // straight back.
        dataSource =
            preferences.getInt("sp_calmebex_wm_config_key_data_source", 0)
    }


    override fun drawIcon(canvas: Canvas, iconRect: Rect) {
        super.drawIcon(canvas, iconRect)
        if (text.isEmpty()) return
        var weatherBitmap: Bitmap? = null

        // The icon is only shown when the time does not come from the device clock
        if (dataSource != 0) {
            // A failed open is only logged and leaves the bitmap null, as does a null result from
            // decodeStream, so no badge is drawn.
            try {
                val stream =
                    MainApplication.context.assets.open("image/web_time.png")
                weatherBitmap = BitmapFactory.decodeStream(stream)
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        if (weatherBitmap != null) {
            val mWeatherSrcRect = Rect(0, 0, weatherBitmap.width, weatherBitmap.height)
            val radio = 3f
            // Square of side (wmBottom - wmTop) / 3 above the top edge, shifted out by padding.
            // Example: wmTop 100, wmBottom 160, wmRight 300 and padding 0 give left 300, top 80,
            // right 320, bottom 100.
            val iconRectF = RectF(wmRight + padding,
                wmTop - (wmBottom - wmTop)/radio - padding,
                wmRight + (wmBottom - wmTop)/radio + padding,
                wmTop - padding)

            val textPaint = TextPaint()
            textPaint.setTextSize(super.textSize/radio)
            canvas.save()
            canvas.drawBitmap(weatherBitmap, mWeatherSrcRect, iconRectF, null )
            canvas.restore()
        }
    }

    override fun drawBackground(canvas: Canvas, bgRect: Rect) {
        super.drawBackground(canvas, bgRect)

    }

    /**
     * Rebuilds the text box from the bitmap size, the alignment and a StaticLayout of the text,
     * then hangs the badge off its top-right corner.
     */
    override fun drawTextOnBitmap(canvas: Canvas, bitmap: Bitmap, isOnPreview: Boolean) {
        super.drawTextOnBitmap(canvas, bitmap, isOnPreview)
        if (text.isEmpty()) return
        var weatherBitmap:Bitmap? = null

        // The icon is only shown when the time does not come from the device clock
        if (dataSource != 0) {
            try {
                val stream =
                    MainApplication.context.assets.open("image/web_time.png")
                weatherBitmap = BitmapFactory.decodeStream(stream)
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        if (weatherBitmap != null) {
            val paint = TextPaint().applyStyle(this, isOnPreview)

            val textPadding: Float = if (isOnPreview) this.textPadding * imageScale else this.textPadding.toFloat()
            val fullTextWidth = paint.measureText(text)
            // The width is capped at maxWidth times the bitmap width only on preview; saved images
            // use the full measured width.
            val realTextWidth =
                if (isOnPreview && fullTextWidth > bitmap.width * maxWidth)
                    bitmap.width * maxWidth else fullTextWidth
            val builder = StaticLayout.Builder.obtain(text, 0, text.length, paint, realTextWidth.toInt())
            var textLayout = builder.build()
            val textRect = RectF(
                wmLeft, wmTop,
                wmRight, wmBottom
            )
            // Each branch sets all four edges, and each puts the bottom yStartPercent of the
            // bitmap height above the bitmap's bottom edge.
            when (align) {
                // Measured from the right edge of the image
                4 -> {
                    // Example: width 1000, height 800, x 0.05, y 0.1, measured width 300 and
                    // padding 10 give bottom 720 and left 630; a 300-wide layout then puts the
                    // right edge at 950, 5% in from the image's right side.
                    textRect.bottom = bitmap.height - bitmap.height * yStartPercent
                    textRect.left =
                        (bitmap.width - bitmap.width * xStartPercent - fullTextWidth
                                - 2 * textPadding)
                    textRect.top =
                        textRect.bottom - textLayout.height - 2 * textPadding
                    textRect.right =
                        textRect.left + textLayout.width + 2 * textPadding
                }
                // Centered on the horizontal start point
                5 -> {
                    // Example off preview: width 1000, x 0.5, layout width 300 and padding 10 give
                    // left 340 and right 660, centered on 500.
                    textRect.left =
                        bitmap.width * xStartPercent - textLayout.width / 2 - this.textPadding
                    textRect.bottom = bitmap.height - bitmap.height * yStartPercent
                    textRect.top =
                        textRect.bottom - textLayout.height - 2 * textPadding
                    textRect.right =
                        textRect.left + textLayout.width + 2 * textPadding

                }
                // Measured from the left edge of the image
                else -> {
                    textRect.bottom = bitmap.height - bitmap.height * yStartPercent
                    textRect.left = bitmap.width * xStartPercent
                    textRect.top =
                        textRect.bottom - textLayout.height - 2 * textPadding
                    textRect.right =
                        textRect.left + textLayout.width + 2 * textPadding
                }
            }

            val mWeatherSrcRect = Rect(0, 0, weatherBitmap.width, weatherBitmap.height)
            val radio = 3f

            // The box height includes both paddings, so a 40-high layout with padding 10 gives a
            // 60-high box and a badge 20 on each side.
            val iconRectF = RectF(textRect.right + padding,
                textRect.top - (textRect.height()/radio) - padding,
                textRect.right + textRect.height()/radio + padding,
                textRect.top - padding)

            val textPaint = TextPaint()
            textPaint.setTextSize(super.textSize/radio)
            canvas.save()
            canvas.drawBitmap(weatherBitmap, mWeatherSrcRect, iconRectF, null )
            canvas.restore()
        }


    }
}
