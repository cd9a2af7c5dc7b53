/*
 * Builds a watermark image by stacking a title, a latitude line, a longitude line and an optional
 * wrapped description, then places that image onto a frame. Measure sizes each piece and records
 * its rectangle. Render then allocates a bitmap of the measured size and draws every piece into
 * its own rectangle. Draw places that bitmap at a position stored as fractions of the frame, and
 * once the overlay has been positioned it writes the fractions back from the current bounds.
 * DrawText builds a separate image with each watermark's own paint and places it at the same
 * fractions, without touching the stored position.
 */
package app.template

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.text.StaticLayout
import cn.calmebex.notecamera.MainApplication
import cn.calmebex.notecamera.dt.wm.Watermark
import kotlin.math.max
import res.ColorRes
import res.StringRes

/**
 * Overlay made of a title, a latitude line, a longitude line and an optional wrapped description,
 * stacked top to bottom into one bitmap.
 */
class WatermarkTemplate : Template() {

    /**
     * This is created on first access, either by measure, by render or by applyScale. It starts
     * from the app's default text resource, drawn bold and red at size 100.
     */
    val titleWatermark by lazy {
        Watermark().apply {
            text = MainApplication.context.getString(StringRes.defaultText)
            textSize = 100F
            textColor = Color.RED
            isBold = true
            textStrokeWidth = 2F
        }
    }

    val titleRect = RectF()
    val latitudeWatermark by lazy {
        Watermark().apply {
            text = ""
            textSize = 20F
            textColor = MainApplication.context.getColor(ColorRes.text)
            textStrokeWidth = 2F
        }
    }
    val latitudeRect = RectF()
    val longitudeWatermark by lazy {
        Watermark().apply {
            text = ""
            textSize = 20F
            textColor = MainApplication.context.getColor(ColorRes.text)
            textStrokeWidth = 2F
        }
    }
    val longitudeRect = RectF()
    val bodyWatermark by lazy {
        Watermark().apply {
            text = ""
            textSize = 30F
            textColor = MainApplication.context.getColor(ColorRes.text)
            textStrokeWidth = 2F
        }
    }
    val bodyRect = RectF()

    /**
     * The base class init has already run by this point, so prefsName keeps the base default id
     * rather than "SceneTemplate".
     */
    init {
        templateId = "SceneTemplate"
        mode = 2
    }


    /**
     * Touching each lazy watermark here creates it if it does not exist yet.
     */
    override fun applyScale(scale: Float) {
        super.scale = scale
        titleWatermark.imageScale = scale
        latitudeWatermark.imageScale = scale
        longitudeWatermark.imageScale = scale
        bodyWatermark.imageScale = scale
    }

    companion object {
        val code = "S"
    }


    fun render(): Bitmap {
        // While the overlay is visible, the bitmap is rebuilt on every call. When it is hidden,
        // the last bitmap is reused, and one is built only if none exists.
        if (visible || null == super.bitmap) {
            //首先测量各个组件的尺寸
            val rect = measure()
            // createBitmap rejects a zero width or height, so measure must return a non-empty
            // rect.
            super.bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
            //创建图像并渲染所有组件
            val canvas = Canvas(super.bitmap!!)
            titleWatermark.draw(canvas, titleRect, false)
            latitudeWatermark.draw(canvas, latitudeRect, false)
            longitudeWatermark.draw(canvas, longitudeRect, false)
            bodyWatermark.draw(canvas, bodyRect, false)
        }
        return super.bitmap!!
    }

    /**
     * Lays out like measure but uses each watermark's paint rather than measurePaint, and always
     * reserves room for the latitude and longitude lines even when their labels are empty.
     */
    fun renderText(): Bitmap {
        //根据尺寸生成图片
        //首先测量宽度
        val titlePaint = titleWatermark.paint
        var width = titlePaint.measureText(titleWatermark.text)
        // The line height is the absolute distance from the font's top to its bottom, taken from
        // the paint's font metrics.
        var height = Math.abs(titlePaint.fontMetrics.top) + Math.abs(titlePaint.fontMetrics.bottom)

        latitudeWatermark.text = getLatitudeLabel()
        val latitudePaint = latitudeWatermark.paint
        var latitudeHeight = Math.abs(latitudePaint.fontMetrics.top) + Math.abs(latitudePaint.fontMetrics.bottom)
        //根据文字内容选择最合适的宽度
        width = max(width, latitudePaint.measureText(getLatitudeLabel()))

        longitudeWatermark.text = getLongitudeLabel()
        val longitudePaint = longitudeWatermark.paint
        var longitudeHeight = Math.abs(longitudePaint.fontMetrics.top) + Math.abs(longitudePaint.fontMetrics.bottom)
        //根据文字内容选择最合适的宽度
        width = max(width, longitudePaint.measureText(getLongitudeLabel()))

        var bodyHeight = 0
        bodyWatermark.text = description
        if (description.isNotEmpty()) {
            //再测量内容区的高度
            val bodyPaint = bodyWatermark.paint
            // Unlike measure, this sizes both coordinate lines even when their labels are empty,
            // so they always take up height.
            width = (width * 1.2).toFloat()
            val layout = StaticLayout.Builder.obtain(
                bodyWatermark.text,
                0,
                bodyWatermark.text.length,
                bodyPaint,
                width.toInt()
            )
                .build()
            bodyHeight = layout.height
        }

        //计算各个组件的绘制区域
        val titleArea = RectF(0F, 0F, width, height)
        // Each line sits lineGap below the previous one and is indented 15 pixels; the title alone
        // starts at x 0.
        val latitudeArea = RectF(15F, lineGap + height, width, height + lineGap + latitudeHeight)
        val longitudeArea = RectF(15F, latitudeArea.bottom + lineGap, width, latitudeArea.bottom + lineGap + longitudeHeight)
        val bodyArea = RectF(15F, longitudeArea.bottom + lineGap, width, longitudeArea.bottom + lineGap + bodyHeight)

        val rect =
            Rect(
                0, 0, width.toInt(), bodyArea.bottom.toInt()
            )

        val image =
            Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)

        //创建图像并渲染所有组件
        val canvas = Canvas(image)
        // The last argument is passed as true here, where render passes false.
        titleWatermark.draw(canvas, titleArea, true)
        latitudeWatermark.draw(canvas, latitudeArea, true)
        longitudeWatermark.draw(canvas, longitudeArea, true)
        bodyWatermark.draw(canvas, bodyArea, true)

        return image
    }

    /**
     * Fills titleRect, latitudeRect, longitudeRect and bodyRect as a side effect; render draws into
     * them afterwards.
     */
    fun measure(): Rect {
        //首先测量宽度
        val titlePaint = titleWatermark.measurePaint
        // The width becomes the widest of the title and whichever coordinate labels are non-empty.
        var width = titlePaint.measureText(titleWatermark.text)
        var height = Math.abs(titlePaint.fontMetrics.top) + Math.abs(titlePaint.fontMetrics.bottom)
        var latitudeHeight = 0F
        latitudeWatermark.text = getLatitudeLabel()
        // An empty label adds no height or width, but the lineGap above that line is still
        // counted.
        if (getLatitudeLabel().isNotEmpty()) {
            val latitudePaint = latitudeWatermark.measurePaint
            //根据文字内容选择最合适的宽度
            width = max(width, latitudePaint.measureText(getLatitudeLabel()))
            latitudeHeight =
                Math.abs(latitudePaint.fontMetrics.top) + Math.abs(latitudePaint.fontMetrics.bottom)
        }
        var longitudeHeight = 0F
        longitudeWatermark.text = getLongitudeLabel()
        if (getLongitudeLabel().isNotEmpty()) {
            val longitudePaint = longitudeWatermark.measurePaint
            //根据文字内容选择最合适的宽度
            width = max(width, longitudePaint.measureText(getLongitudeLabel()))
            longitudeHeight =
                Math.abs(longitudePaint.fontMetrics.top) + Math.abs(longitudePaint.fontMetrics.bottom)
        }
        var bodyHeight = 0
        bodyWatermark.text = description
        if (description.isNotEmpty()) {
            //再测量内容区的高度
            val bodyPaint = bodyWatermark.measurePaint
            // The description widens the image by a fifth, and the text is wrapped to that width.
            // For example, a widest line of 300 gives a wrap width of 360.
            width = (width * 1.2).toFloat()
            //采用 StaticLayout 类来构造多行文本
            val layout = StaticLayout.Builder.obtain(
                bodyWatermark.text,
                0,
                bodyWatermark.text.length,
                bodyPaint,
                width.toInt()
            )
                .build()
            bodyHeight = layout.height
        }

        //计算各个组件的绘制区域
        titleRect.left = 0F
        titleRect.top = 0F
        titleRect.right = width
        titleRect.bottom = height
        val titleBottom = titleRect.bottom
        latitudeRect.left = 15F
        latitudeRect.top = titleBottom + lineGap
        latitudeRect.right = width
        latitudeRect.bottom = latitudeRect.top + latitudeHeight
        val latitudeBottom = latitudeRect.bottom
        longitudeRect.left = 15F
        longitudeRect.top = latitudeBottom + lineGap
        longitudeRect.right = width
        longitudeRect.bottom = longitudeRect.top + longitudeHeight
        val longitudeBottom = longitudeRect.bottom
        bodyRect.left = 15F
        bodyRect.top = longitudeBottom + lineGap
        bodyRect.right = width
        bodyRect.bottom = bodyRect.top + bodyHeight
        // For example, a title height of 120, lineGap 5, an empty latitude, a longitude height of
        // 25 and no description give 120 + 5 + 0 + 5 + 25 + 5 + 0 = 160. The three gaps are always
        // included.
        val totalHeight = height + (lineGap + latitudeHeight + lineGap + longitudeHeight + lineGap + bodyHeight)

        return Rect(
            0, 0, width.toInt(), totalHeight.toInt()
        )
    }

    /**
     * Frame (0,0,1000,800) with both fractions at 0.3 places the overlay's top-left at (300,240)
     * the first time; its size comes from the rendered bitmap.
     */
    override fun draw(canvas: Canvas, bounds: Rect) {
        //首先根据区域和内容渲染可视图片
        val bitmap = render()
        // The frame is kept in rect so that getRegion can clip against it later.
        this.rect.left = bounds.left
        this.rect.top = bounds.top
        this.rect.right = bounds.right
        this.rect.bottom = bounds.bottom
        if (mode == 2) {
            //处理坐标，根据偏移量计算出绝对坐标
            if (this.bounds.isEmpty) {
                positionX = this.rect.left + (this.rect.width() * relativeX)
                positionY = this.rect.top + (this.rect.height() * relativeY)
                this.bounds.left = (this.positionX.toFloat())
                this.bounds.top = (this.positionY.toFloat())
                this.bounds.right = (this.positionX + bitmap.width).toFloat()
                this.bounds.bottom = (this.positionY + bitmap.height).toFloat()
            } else {
                // Once bounds are set, they are treated as the overlay's real position, for
                // example after being moved elsewhere. They are resized only when the bitmap's
                // width changes, and the top-left stays fixed.
                if (this.bounds.width().toInt() != bitmap.width) {
                    this.bounds.right = this.bounds.left + bitmap.width
                    this.bounds.bottom = this.bounds.top + bitmap.height
                }
                // The fractions are recomputed from the current bounds, and their setters persist
                // them.
                relativeX = (this.bounds.left - this.rect.left) / this.rect.width()
                relativeY = (this.bounds.top - this.rect.top) / this.rect.height()
            }
        }

        canvas.save()

        canvas.drawBitmap(bitmap, this.bounds.left, this.bounds.top, null)

        canvas.restore()
    }

    override fun drawText(canvas: Canvas, bounds: Rect, outline: Boolean) {
        val bitmap = renderText()

        val target = RectF()
        // When mode is not 2, target stays at zero and the image is drawn at the canvas origin.
        if (mode == 2) {
            //处理坐标，根据偏移量计算出绝对坐标
            target.left = bounds.left + ((bounds.width() * relativeX).toFloat())
            target.top = bounds.top + ((bounds.height() * relativeY).toFloat())
            target.bottom = target.top + bitmap.height
            target.right = target.left + bitmap.width
        }

        canvas.save()

        canvas.drawBitmap(bitmap, target.left, target.top, null)

        canvas.restore()
    }
}
