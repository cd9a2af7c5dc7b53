/*
 * Renders a location-photo watermark as a bitmap: a bold red title, then latitude, longitude and a
 * wrapped address, stacked top to bottom with `divider` gaps between rows. getRectPreview measures
 * each row with the unscaled paints and fills the four shared RectF fields, which generateTPreview
 * then draws into a cached bitmap. onDraw places that preview on screen and keeps
 * xStartPercent/yStartPercent in step with wmBounds. onDrawToBitmap reuses those percents to place
 * a fresh bitmap from generateTp2Bitmap, which measures with the scale paints set up through
 * toScale.
 */
package cn.calmebex.notecamera.dt.template

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.text.StaticLayout
import android.text.TextPaint
import cn.calmebex.notecamera.MainApplication
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.dt.Watermark
import kotlin.math.max

class SceneTemplate() : BaseTemplate() {
    companion object {
        val tag = "S"
    }

    /**
     * Title row, built on first use, with its text taken from a string resource; its measured
     * width is the starting width for the whole block.
     */
    private val wm1:Watermark by lazy {
        Watermark().also {
            it.text = MainApplication.context.getString(R.string.tips_location_photo)
            it.textSize = 100f
            it.textColor = Color.RED
            it.bold = true
            it.textStrokeWidth = 2f
        }
    }

    /**
     * These four boxes are written by getRectPreview and read by generateTPreview, so they must be
     * filled before each preview draw; generateTp2Bitmap builds its own local boxes instead.
     */
    private val wm1Rect = RectF()

    /**
     * The latitude and longitude rows start empty; their text is copied from latitude/longitude
     * each time the block is measured.
     */
    private val wmLat:Watermark by lazy {
        Watermark().also {
            it.text = ""
            it.textSize = 20f
            it.textColor = MainApplication.getInstance().getColor(R.color.black)
            it.textStrokeWidth = 2f
        }
    }

    private val wmLatRect = RectF()

    private val wmLon:Watermark by lazy {
        Watermark().also {
            it.text = ""
            it.textSize = 20f
            it.textColor = MainApplication.getInstance().getColor(R.color.black)
            it.textStrokeWidth = 2f
        }
    }

    private val wmLonRect = RectF()

    private val wmAddress:Watermark by lazy {
        Watermark().also {
            it.text = ""
            it.textSize = 30f
            it.textColor = MainApplication.getInstance().getColor(R.color.black)
            it.textStrokeWidth = 2f
        }
    }

    private val wmAddressRect = RectF()

    init {
        templateId = "SceneTemplate"
        // Both onDraw and onDrawToBitmap position the block only when align is 2; with another
        // value onDraw uses wmBounds unchanged and onDrawToBitmap draws at the canvas origin.
        align = 2
    }

    /**
     * The same factor goes to the template and to all four watermarks, so their scaled paints stay
     * consistent.
     */
    override fun toScale(f: Float) {
        imageScale = f
        wm1.imageScale = f
        wmLat.imageScale = f
        wmLon.imageScale = f
        wmAddress.imageScale = f
    }

    override fun getRectPreview(): Rect {
        val paint1 = wm1.paint
        var width = paint1.measureText(wm1.text)
        // Row height is the full font extent, |top| above the baseline plus |bottom| below it.
        var textHeight = Math.abs(paint1.fontMetrics.top) + Math.abs(paint1.fontMetrics.bottom)
        var textHeight1 = 0F
        // An empty latitude keeps its row height at 0 and leaves wmLat.text as it was, but the
        // dividers around the row are still counted.
        if(latitude.isNotEmpty()) {
            wmLat.text = latitude
            val paint2 = wmLat.paint
            width = max(width, paint2.measureText(latitude))
            textHeight1 = Math.abs(paint2.fontMetrics.top) + Math.abs(paint2.fontMetrics.bottom)
        }
        var textHeight2 = 0F
        if(longitude.isNotEmpty()) {
            wmLon.text = longitude
            val paint3 = wmLon.paint
            width = max(width, paint3.measureText(longitude))
            textHeight2 = Math.abs(paint3.fontMetrics.top) + Math.abs(paint3.fontMetrics.bottom)
        }
        var hieghtAddress = 0
        if(address.isNotEmpty()) {
            wmAddress.text = address
            val paint4 = wmAddress.paint
            // widen the box so the address wraps onto extra lines
            width = (width * 1.2).toFloat()
            // StaticLayout wraps the address to the widened width, and its height covers every
            // wrapped line; for example, a widest row of 300 px gives a wrap width of 360 px.
            val builder = StaticLayout.Builder.obtain(
                wmAddress.text, 0, wmAddress.text.length,
                paint4, width.toInt()
            )
            val layout = builder.build()
            hieghtAddress = layout.height
        }
        wm1Rect.left = 0f
        wm1Rect.top = 0f
        wm1Rect.right = width
        wm1Rect.bottom = textHeight

        // Info rows are indented 15 px but end at the same right edge, so they get 15 px less room
        // than the title.
        wmLatRect.left = 15f
        wmLatRect.top = divider + textHeight
        wmLatRect.right = width
        wmLatRect.bottom = wmLatRect.top + textHeight1

        wmLonRect.left = 15f
        wmLonRect.top = wmLatRect.bottom + divider
        wmLonRect.right = width
        wmLonRect.bottom = wmLonRect.top + textHeight2

        wmAddressRect.left = 15f
        wmAddressRect.top = wmLonRect.bottom + divider
        wmAddressRect.right = width
        wmAddressRect.bottom = wmAddressRect.top + hieghtAddress

        // All three dividers are always added; for example, title 120, divider 10, rows 25, 25 and
        // address 80 give 120+10+25+10+25+10+80 = 280.
        val height = textHeight + (divider + textHeight1 + divider + textHeight2 + divider + hieghtAddress)
        return Rect(0, 0, width.toInt(), height.toInt())
    }

    override fun generateTPreview(): Bitmap {
        // When refreshBmp is false and a bitmap is cached, the earlier bitmap is returned even if
        // the texts have changed.
        if(refreshBmp || bmp == null){
            val rect = getRectPreview()
            // getRectPreview must run first, because it also fills the four rects drawn below.
            bmp = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp!!)
            wm1.drawTemplate(canvas, wm1Rect, false)
            wmLat.drawTemplate(canvas, wmLatRect, false)
            wmLon.drawTemplate(canvas, wmLonRect, false)
            wmAddress.drawTemplate(canvas, wmAddressRect, false)
        }

        return bmp!!
    }

    /**
     * Unlike the preview, this uses scalePaint, measures latitude and longitude even when they are
     * empty, and creates a new uncached bitmap on every call.
     */
    override fun generateTp2Bitmap(): Bitmap {
        val paint1 = wm1.scalePaint
        var width = paint1.measureText(wm1.text)
        var textHeight = Math.abs(paint1.fontMetrics.top) + Math.abs(paint1.fontMetrics.bottom)

        wmLat.text = latitude
        val paint2 = wmLat.scalePaint
        val textWidthLat = paint2.measureText(latitude)
        val textHeightLat = Math.abs(paint2.fontMetrics.top) + Math.abs(paint2.fontMetrics.bottom)
        width = max(width, textWidthLat)

        wmLon.text = longitude
        val paint3 = wmLon.scalePaint
        val textWidthLon = paint3.measureText(longitude)
        val textHeightLon = Math.abs(paint3.fontMetrics.top) + Math.abs(paint3.fontMetrics.bottom)
        width = max(width, textWidthLon)

        var hieghtAddress = 0
        if(address.isNotEmpty()) {
            wmAddress.text = address
            val paint4 = wmAddress.scalePaint
            width = (width * 1.2).toFloat()
            val builder = StaticLayout.Builder.obtain(
                wmAddress.text, 0, wmAddress.text.length,
                paint4, width.toInt()
            )
            val layout = builder.build()
            hieghtAddress = layout.height
        }

        val titleRect = RectF(0f, 0f, width, textHeight)
        val latRect = RectF(15f, divider + textHeight, width, textHeight + divider + textHeightLat)
        val lonRect = RectF(15f, latRect.bottom + divider, width, latRect.bottom + divider + textHeightLon)
        val addressRect = RectF(15f, lonRect.bottom + divider, width, lonRect.bottom + divider + hieghtAddress)

        // The bitmap height is the bottom of the address box, which is the same stacked sum as in
        // getRectPreview.
        val rect = Rect(0, 0, width.toInt(), addressRect.bottom.toInt())

        val bmp = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        wm1.drawTemplate(canvas, titleRect, true)
        wmLat.drawTemplate(canvas, latRect, true)
        wmLon.drawTemplate(canvas, lonRect, true)
        wmAddress.drawTemplate(canvas, addressRect, true)
        return bmp
    }

    override fun onDraw(canvas: Canvas, bounds: Rect) {
        val bg = generateTPreview()
        bgBounds.left = bounds.left
        bgBounds.top = bounds.top
        bgBounds.right = bounds.right
        bgBounds.bottom = bounds.bottom

        // On the first draw the block is placed at the stored percentages of bounds; later draws
        // keep wmBounds and write the percents back, e.g. a left edge of 250 in 1000-wide bounds
        // gives xStartPercent 0.25.
        if(align == 2) {
            if(wmBounds.isEmpty){
                startX = bgBounds.left + bgBounds.width() * xStartPercent
                startY = bgBounds.top + bgBounds.height() * yStartPercent

                wmBounds.left = startX
                wmBounds.top = startY
                wmBounds.right = startX + bg.width
                wmBounds.bottom = startY + bg.height
            }else{
                // Only a width change triggers a resize, so a height change at the same width
                // leaves the bottom stale.
                if (wmBounds.width().toInt() != bg.width){
                    wmBounds.right = wmBounds.left + bg.width
                    wmBounds.bottom = wmBounds.top + bg.height
                }
                xStartPercent = (wmBounds.left - bgBounds.left) / bgBounds.width()
                yStartPercent = (wmBounds.top - bgBounds.top) / bgBounds.height()
            }
        }

        canvas.save()
        // The preview is drawn at its own pixel size; bounds only affect where it is placed.
        canvas.drawBitmap(bg, wmBounds.left, wmBounds.top, null)
        canvas.restore()
    }

    override fun onDrawToBitmap(canvas: Canvas, bounds: Rect, toScale: Boolean) {
        val bg = generateTp2Bitmap()

        val bgRect = RectF()

        if(align == 2) {
            // The stored percents are mapped onto the export bounds, so xStartPercent 0.25 on 4000
            // px bounds puts the left edge at 1000 px.
            bgRect.left = bounds.left + bounds.width() * xStartPercent
            bgRect.top = bounds.top + bounds.height() * yStartPercent
            bgRect.bottom = bgRect.top + bg.height
            bgRect.right = bgRect.left + bg.width
        }

        canvas.save()
        canvas.drawBitmap(bg, bgRect.left, bgRect.top, null)
        canvas.restore()
    }
}
