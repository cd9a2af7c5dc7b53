/*
 * Owns the watermark set drawn over the camera preview and burned into captured photos. Added text
 * and image watermarks live in allWatermarks, with their ids kept as a ";"-joined list in a
 * per-instance preferences file. Address, date and time watermarks sit in their own fields behind
 * show flags that are persisted on every assignment. drawOverlays lays each watermark out against
 * the preview rectangle and records positions, backgrounds and stacking boxes; drawWatermarks
 * later reuses that layout, scaled by the bitmap-to-preview width ratio. saveTemplate and
 * loadTemplate move the whole set to and from a directory holding config.json, images and a
 * thumbnail.
 */
package app.watermark

import android.content.Context
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.text.StaticLayout
import android.text.TextPaint

import cn.calmebex.notecamera.MainApplication
import app.core.AppUtils
import app.core.applyStyle
import app.template.Template
import app.template.WatermarkTemplate
import cn.calmebex.notecamera.config.AppOptions
import cn.calmebex.notecamera.dt.GpsAddress
import cn.calmebex.notecamera.dt.wm.AddressWatermark
import cn.calmebex.notecamera.dt.wm.DateTimeWatermark
import cn.calmebex.notecamera.dt.wm.ImageWatermark
import cn.calmebex.notecamera.dt.wm.TemplateConfig
import cn.calmebex.notecamera.dt.wm.Watermark

import com.squareup.moshi.Moshi
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

class WatermarkManager {
    companion object {
        /**
         * Keys inside this instance's preferences file; SP_WMS is also the prefix of that file's
         * name.
         */
        const val SP_WMS = "sp_calmebex_wms"
        /**
         * Holds the ";"-joined ids of added watermarks in the order they were added, and init
         * rebuilds the list in that order.
         */
        const val SP_KEY_WMS = "sp_calmebex_wms_key_wms"
        const val SP_KEY_HAS_TEMPLATE = "sp_calmebex_wms_key_has_template"
        const val SP_KEY_TEMPLATE_TYPE = "sp_calmebex_wms_key_template_type"
        const val SP_KEY_DEFAULT_ADDRESS = "sp_calmebex_wms_key_default_address"
        const val SP_KEY_DEFAULT_DATE = "sp_calmebex_wms_key_default_date"
        const val SP_KEY_DEFAULT_TIME = "sp_calmebex_wms_key_default_time"
        const val SP_KEY_DEFAULT_WEATHER = "sp_calmebex_wms_key_default_weather"
        /**
         * This lives in the companion object, so every instance shares one bottom margin for the
         * default text layout.
         */
        var wmBottomInitPosition = 10f
    }

    /**
     * The preferences file is named after SP_WMS plus the runtime simple class name, so this
     * instance reads and writes "sp_calmebex_wms_WmsPreview".
     */
    private val pefName = SP_WMS + "_" + this.javaClass.simpleName

    /**
     * Kept outside allWatermarks. The preview draws it last, and only while isDefaultAddress is on
     * and its text is not empty.
     */
    var addressWatermark: AddressWatermark? = null
    /**
     * addSignature replaces it whole; it has no entry in the stored id list, so init does not
     * rebuild it.
     */
    var wmSignature: Watermark? = null
    val wmInvisible: Watermark? = null
    /**
     * The preview draws it whenever it is set, but the photo gets it only while isDefaultDate is
     * true.
     */
    var dateWatermark: DateTimeWatermark? = null
    /**
     * The preview draws it only when its text is not empty, and the photo gets it only while
     * isDefaultTime is true.
     */
    var timeWatermark: DateTimeWatermark? = null
    var template: Template? = null
        set(value) {
            field = value
            // Only a SceneTemplate is remembered by its tag; any other template, or null, is
            // stored as an empty type.
            val type: String =
                if (field == null) "" else if (field is WatermarkTemplate) WatermarkTemplate.code else ""
            AppUtils.putPreference(pefName, SP_KEY_TEMPLATE_TYPE, type)
        }

    //是否添加了隐藏元素
    var bAddInvisibleWatermark = false

    var bDefaultShowTextWatermark: Boolean = true
    /**
     * Iteration works on a snapshot, so adding or removing a watermark while a draw loops over the
     * list does not throw.
     */
    val allWatermarks: CopyOnWriteArrayList<Watermark> = CopyOnWriteArrayList()

    /**
     * Each show flag's setter persists on every assignment, even an unchanged one, so restore,
     * reset and loadTemplate all write the file.
     */
    var isDefaultAddress = true
        set(value) {
            field = value
            AppUtils.putPreference(pefName, SP_KEY_DEFAULT_ADDRESS, value)
        }
    var isDefaultDate = true
        set(value) {
            field = value
            AppUtils.putPreference(pefName, SP_KEY_DEFAULT_DATE, value)
        }
    var isDefaultTime = true
        set(value) {
            field = value
            AppUtils.putPreference(pefName, SP_KEY_DEFAULT_TIME, value)
        }
    /**
     * restore does not read this key, so every new instance starts with true here whatever was
     * stored.
     */
    var bDefaultShowWeather = true
        set(value) {
            field = value
            AppUtils.putPreference(pefName, SP_KEY_DEFAULT_WEATHER, value)
        }

    /**
     * The preview rectangle from the latest drawOverlays call. It stays empty before that call,
     * and both the photo scale and the template thumbnail read it.
     */
    val preBounds: Rect = Rect()

    @Transient
    var boundsList: MutableList<Rect> = mutableListOf()


    /**
     * restore() runs first and loads the show flags; their setters write the same values back to
     * preferences.
     */
    init {
        //恢复
        restore()
        // The id list and template type come from the same per-instance file that restore just
        // read the flags from.
        val perfs = MainApplication.context.getSharedPreferences(pefName, Context.MODE_PRIVATE)
        val wms = perfs.getString(SP_KEY_WMS, "")
        val templateType = perfs.getString(SP_KEY_TEMPLATE_TYPE, "")
        if (!wms.isNullOrEmpty()) {
            // The stored list is ";"-separated ids such as "T1700;M1701". "T" rebuilds a text
            // watermark and "M" an image watermark; empty or other ids are skipped.
            val ids = wms.split(";")
            if (ids.isNotEmpty()) {
                for (id in ids) {
                    if (id.isNotEmpty()) {
                        if (id[0] == 'T') {
                            // Entries are added in stored order, so drawing order matches the
                            // order they were first added.
                            this.allWatermarks.add(Watermark(id))
                        } else if (id[0] == 'M') {
                            this.allWatermarks.add(ImageWatermark(id))
                        }

                    }
                }
            }
        }
        // A missing or empty type leaves the setter uncalled, so template stays null and nothing
        // is written.
        if (templateType != null && templateType.isNotEmpty()) {
            // Assigning through the setter also writes the type back to preferences; unknown types
            // leave the template null.
            template = if (templateType == WatermarkTemplate.code) {
                WatermarkTemplate()
            } else {
                null
            }
        }

    }

    /**
     * Replaces any earlier signature. isNewAdd false means drawWatermark never returns it as new,
     * and it is not placed in allWatermarks.
     */
    fun addSignature(s: String) {
        val signatureWatermark = Watermark()
        signatureWatermark.text = s
        signatureWatermark.isNewAdd = false
        this.wmSignature = signatureWatermark
    }

    fun updatePoi(poiTitle: String) {
        // Does nothing while no address watermark exists.
        addressWatermark?.secondaryText = poiTitle
    }

    fun selectAddress(poiTitle: String) {
        addressWatermark?.apply {
            // With mapType 1 the chosen title replaces the address text; otherwise it only sets
            // the poi.
            if (AppOptions.mapType == 1) {
                this.primaryText = poiTitle
            } else {
                this.secondaryText = poiTitle
            }
        }
    }

    /**
     * Returns true whenever the address flag is on, even when the values are unchanged, or when
     * the template's coordinates differ. For example, with the flag off and no template it returns
     * false.
     */
    fun updateLocation(gps: GpsAddress, sPoi: String): Boolean {
        var bChanged = false
        if (isDefaultAddress) {
            if (addressWatermark == null) {
                // The address watermark is only created on the first fix, so until a location
                // arrives the preview has no address to draw.
                addressWatermark = AddressWatermark()
                addressWatermark!!.secondaryText = sPoi
                addressWatermark!!.primaryText = gps.address
                addressWatermark!!.latitude = gps.lat
                addressWatermark!!.longitude = gps.lon
            } else {
                addressWatermark!!.primaryText = gps.address
                addressWatermark!!.secondaryText = sPoi
                addressWatermark!!.latitude = gps.lat
                addressWatermark!!.longitude = gps.lon
            }
            bChanged = true
        }

        template?.let {
            // Coordinates are compared as strings, so the template is only rewritten (and a change
            // reported) when the position differs.
            if (it.latitude != gps.lat.toString() || it.longitude != gps.lon.toString()) {
                it.latitude = gps.lat.toString()
                it.longitude = gps.lon.toString()
                // description joins the address and the poi with "-", e.g. "Main St" and "Cafe"
                // give "Main St-Cafe".
                it.description = gps.address + "-" + sPoi
                bChanged = true
            }
        }
        return bChanged
    }

    /**
     * Appends a text watermark to allWatermarks. With needSave false it gets no id entry and no
     * saved style, so a rebuilt manager does not have it.
     */
    fun addStyledText(
        s: String,
        isNew: Boolean = true,
        align: Int = 5,
        needSave: Boolean = true
    ) {
        val wm = if (needSave) {
            // Ids use a "T" prefix so init can tell text from image ("M") entries when rebuilding
            // the list.
            val wmId = "T${System.currentTimeMillis()}"
            val perfs = MainApplication.context.getSharedPreferences(pefName, Context.MODE_PRIVATE)
            val ids = perfs.getString(SP_KEY_WMS, "")
            if (ids.isNullOrEmpty()) {
                perfs.edit().also {
                    it.putString(SP_KEY_WMS, wmId)
                    it.apply()
                }
            } else {
                perfs.edit().also {
                    // Appends with ";", e.g. "T1" becomes "T1;T2".
                    it.putString(SP_KEY_WMS, "${ids}${';'}${wmId}")
                    it.apply()
                }
            }
            Watermark(wmId)
        } else {
            Watermark()
        }
        wm.text = s
        wm.isNewAdd = isNew
        wm.align = align
        // The style is stored only for watermarks that received a stored id.
        if (needSave) wm.saveBaseConfig()
        allWatermarks.add(wm)
    }

    /**
     * Appends an image watermark and always records its "M" id, but no style is saved here;
     * loadTemplate saves it afterwards.
     */
    fun addImageFromBitmap(
        bmp: Bitmap,
        uri: String
    ) {
        val wmId = "M${System.currentTimeMillis()}"
        val wm = ImageWatermark(wmId)
        val perfs = MainApplication.context.getSharedPreferences(pefName, Context.MODE_PRIVATE)
        val ids = perfs.getString(SP_KEY_WMS, "")
        if (ids.isNullOrEmpty()) {
            perfs.edit().also {
                it.putString(SP_KEY_WMS, wmId)
                it.apply()
            }
        } else {
            perfs.edit().also {
                it.putString(SP_KEY_WMS, "${ids}${';'}${wmId}")
                it.apply()
            }
        }
        wm.bitmap = bmp
        wm.text = "Image Watermark"
        wm.imageUri = uri
        allWatermarks.add(wm)
    }

    /**
     * Removes the id from the stored list and clears the watermark, then drops it from its own
     * field or from allWatermarks.
     */
    fun removeWatermark(wm: Watermark) {
        val wmId = wm.id
        val perfs = MainApplication.context.getSharedPreferences(pefName, Context.MODE_PRIVATE)
        var ids = perfs.getString(SP_KEY_WMS, "")
        // A missing or empty list is left as it is, but it is still written back below.
        if (!ids.isNullOrEmpty()) {
            if (ids.startsWith(";")) {
                ids = ids.removePrefix(";")
            }
            if (ids.endsWith(";")) {
                ids.removeSuffix(";")
            }
            // For "T1;T2;T3", removing T1 gives "T2;T3", removing T3 gives "T1;T2", and removing
            // T2 replaces "T2;" to give "T1;T3".
            if (ids == "$wmId") {
                ids = ""
            } else if (ids.startsWith("$wmId")) {
                ids = ids.substringAfter(";")
            } else if (ids.endsWith("$wmId")) {
                ids = ids.substringBeforeLast(";")
            } else {
                ids = ids.replace("$wmId;", "")
            }
        }
        perfs.edit().also {
            it.putString(SP_KEY_WMS, ids)
            it.apply()
        }
        // clear() runs for every kind of watermark before the type checks decide where it is held.
        wm.clear()
        // Address, date and time watermarks are held in their own fields, not in wms; removing one
        // clears the field and turns its show flag off, and that flag is persisted.
        if (wm is AddressWatermark) {
            isDefaultAddress = false
            addressWatermark = null
        } else if (wm.wmType == 2) {
            dateWatermark = null
            isDefaultDate = false
        } else if (wm.wmType == 7) {
            timeWatermark = null
            isDefaultTime = false
        } else {
            // Anything else, a signature included, is only taken out of the list; wmSignature
            // itself stays set.
            allWatermarks.remove(wm)
        }
    }

    /**
     * Writes the empty type twice: once through the template setter and once directly here.
     */
    fun clearTemplate() {
        template = null
        AppUtils.putPreference(pefName, SP_KEY_TEMPLATE_TYPE, "")
    }

    /**
     * 绘制水印 包括普通水印 地址水印 图片水印 并获得新添加的水印
     * @param canvas 绘制的背景
     * @param bk 背景的范围
     * @return 新添加的水印
     */
    fun drawOverlays(canvas: Canvas, bk: Rect): Watermark? {
        // Holds the latest isNewAdd watermark drawn; a later one overwrites an earlier one.
        var newWm: Watermark? = null
        //绘制文字水印 图片水印
        if (preBounds != bk) boundsList.clear()
        // Copied field by field rather than kept as a reference, so later changes to bk do not
        // reach preBounds.
        preBounds.set(bk.left, bk.top, bk.right, bk.bottom)
        // The draw order sets the stacking: list items first, then date, time, template and
        // signature, and the address last so it paints on top.
        allWatermarks.forEach {
            if (it is ImageWatermark) {
                // Image watermarks without a bitmap are skipped and keep their earlier stored
                // position.
                if (it.bitmap != null) {
                    val pre = RectF(it.wmLeft, it.wmTop, it.wmRight, it.wmBottom)
                    // An image with no stored position is placed by percentages. For example, bk
                    // width 1000, xStartPercent 0.1 and imageScale 0.3 give left = bk.left + 100
                    // and width 300; a 600x400 bitmap then gets height 300 / 600 * 400 = 200.
                    if (pre.isEmpty) {
                        //尚无位置时按百分比计算位置
                        pre.left = bk.left + it.xStartPercent * bk.width()
                        pre.top = bk.top + it.yStartPercent * bk.height()
                        pre.right = (pre.left + bk.width() * it.imageScale)
                        pre.bottom =
                            (pre.top + (bk.width() * it.imageScale).toDouble() / (it.bitmap!!.width) * it.bitmap!!.height).toFloat()
                    }
                    // Size is recomputed on every draw, so the image follows the current width and
                    // aspect ratio while keeping its stored left and top.
                    pre.right = (pre.left + bk.width() * it.imageScale)
                    pre.bottom =
                        (pre.top + (bk.width() * it.imageScale).toDouble() / (it.bitmap!!.width) * it.bitmap!!.height).toFloat()
                    it.wmLeft = pre.left
                    it.wmTop = pre.top
                    it.wmRight = pre.right
                    it.wmBottom = pre.bottom
                    // The background is recorded so later passes can compare it with the new one.
                    it.bgLeft = preBounds.left.toFloat()
                    it.bgTop = preBounds.top.toFloat()
                    it.bgRight = preBounds.right.toFloat()
                    it.bgBottom = preBounds.bottom.toFloat()
                    // Image watermarks bypass drawWatermark, so they are never reported as newly
                    // added.
                    it.draw(canvas, preBounds)
                }
            } else {
                drawWatermark(canvas, it, bk)?.let { wm ->
                    newWm = wm
                }
            }
        }
        //绘制其他水印 日期水印
        dateWatermark?.let {
            drawWatermark(canvas, it, bk)?.let { wm ->
                newWm = wm
            }
        }
        timeWatermark?.let {
            if (it.text.isNotEmpty()) {
                drawWatermark(canvas, it, bk)?.let { wm ->
                    newWm = wm
                }
            }
        }
        //绘制模板水印
        val wTemplate = template
        // The template draws on every pass and takes no part in the new-watermark tracking.
        wTemplate?.draw(canvas, bk)

        //单独绘制签名水印
        wmSignature?.run {
            // The signature's result is ignored, so it is never returned as the newly added
            // watermark.
            drawWatermark(canvas, this, bk)
        }
        //地址水印最后绘制
        if (isDefaultAddress && addressWatermark != null && addressWatermark!!.text.isNotEmpty()) {
            drawWatermark(canvas, addressWatermark!!, bk)?.let { wm ->
                newWm = wm
            }
        }
        // This is the last isNewAdd watermark drawn among the list, date, time and address
        // watermarks, or null.
        return newWm
    }

    private fun offsetWM(wm: Watermark, pre: Rect, old: Rect) {
        // A watermark above the new area keeps its relative height within it. A watermark below
        // the area is moved up by the proportional amount.
        if (wm.wmBottom < pre.top) {
            //在上侧
            val offsetY = (wm.wmTop - old.top) / (old.height()) * pre.height() +
                    (pre.top - old.top)
            wm.wmTop += offsetY
            wm.wmBottom += offsetY
        } else if (wm.wmBottom > pre.bottom) {
            //在下侧
            val offsetY =
                (wm.wmBottom - old.bottom) / (old.height()) * pre.height() +
                        (old.bottom - pre.bottom)
            wm.wmTop -= offsetY
            wm.wmBottom -= offsetY
        }
    }

    /**
     * Lays out a text watermark when it has no position or its background changed, records the
     * background and draws it. It returns wm only when isNewAdd is set.
     */
    private fun drawWatermark(canvas: Canvas, wm: Watermark, bg: Rect): Watermark? {
        // An empty background neither positions nor records anything.
        if (bg.isEmpty) return null
        var newWm: Watermark? = null
        //判断是否可以直接使用上次的值(比如预览从拍照了又回到预览中)
        val pre = RectF(wm.wmLeft, wm.wmTop, wm.wmRight, wm.wmBottom)
        val preBg = RectF(wm.bgLeft.toFloat(), wm.bgTop.toFloat(), wm.bgRight.toFloat(), wm.bgBottom.toFloat())
        val rPre = Rect()
        // The stored background is rounded outward so it can be compared with the integer bg.
        preBg.roundOut(rPre)

        //没有位置或背景范围改变时重新计算位置
        if (pre.isEmpty || (rPre != bg)) {
            // calculateTextBounds also appends the box to boundsList, so when the background
            // changes, each watermark relaid out in turn stacks above the ones before it.
            val tb = calculateTextBounds(wm, bg)
            wm.wmTop = tb.top
            wm.wmLeft = tb.left
            wm.wmRight = tb.right
            wm.wmBottom = tb.bottom
        }

        //记录本次的背景范围
        wm.bgBottom = bg.bottom.toFloat()
        wm.bgLeft = bg.left.toFloat()
        wm.bgTop = bg.top.toFloat()
        wm.bgRight = bg.right.toFloat()
        wm.draw(canvas, bg)
        if (wm.isNewAdd) {
            newWm = wm
        }
        return newWm
    }

    /**
     * Burns the set onto a captured bitmap. It must follow at least one drawOverlays call, because
     * the positions and preBounds it scales come from the preview layout.
     */
    suspend fun drawWatermarks(bmp: Bitmap) {
        val bk = Rect()
        bk.set(0, 0, bmp.width, bmp.height)
        val canvas = Canvas(bmp)
        // This is the capture-to-preview ratio, e.g. 4000 / 1000 = 4. preBounds is only set by
        // drawWatermarks, and a zero width gives an infinite float.
        val scale = bmp.width.toFloat() / preBounds.width()
        // Image watermarks keep their own imageScale here, since it already sizes them as a
        // fraction of the background width.
        allWatermarks.forEach {
            if (it is ImageWatermark) {
                drawOnPhoto(it, canvas, bmp)
            } else {
                // imageScale is swapped only for this drawing and then restored, so the preview
                // scale is untouched.
                val original = it.imageScale
                it.imageScale = scale
                drawOnPhoto(it, canvas, bmp)
                it.imageScale = original
            }
        }
        addressWatermark?.let {
            if (isDefaultAddress) {
                val original = it.imageScale
                it.imageScale = scale
                drawOnPhoto(it, canvas, bmp)
                it.imageScale = original
            }
        }
        dateWatermark?.let {
            if (isDefaultDate) {
                val original = it.imageScale
                it.imageScale = scale
                drawOnPhoto(it, canvas, bmp)
                it.imageScale = original
            }
        }
        timeWatermark?.let {
            if (isDefaultTime) {
                val original = it.imageScale
                it.imageScale = scale
                drawOnPhoto(it, canvas, bmp)
                it.imageScale = original
            }
        }
        // The template is scaled with the same capture-to-preview ratio before drawing its text
        // onto the full bitmap rectangle.
        template?.run {
            // The template gets the same preview-to-bitmap scale as the text watermarks.
            this.applyScale(scale)
            this.drawText(canvas, bk, true)
        }
        //单独绘制签名水印
        wmSignature?.apply {
            val original = this.imageScale
            this.imageScale = scale
            drawOnPhoto(this, canvas, bmp)
            this.imageScale = original
        }
    }


    /** Draws wm onto the photo; a tiled one (nMode 1) gets its tile made for the photo's width. */
    private suspend fun drawOnPhoto(wm: Watermark, canvas: Canvas, bmp: Bitmap) {
        val previewShader = wm.shader
        if (wm.nMode == 1) wm.shader = AppUtils.updateWatermark(wm, bmp.width)
        wm.drawScaled(canvas, bmp, true)
        // Restoring the preview shader keeps the next preview frame from drawing with the
        // photo-sized tile.
        wm.shader = previewShader
    }

    /** The watermarks of the set: the added ones, then address, date and time. */
    private fun setWatermarks(): List<Watermark> =
        allWatermarks + listOfNotNull(addressWatermark, dateWatermark, timeWatermark)

    /** Keeps the style of every watermark of the set in settings. */
    fun save() {
        // Only styles are saved here; the id list and show flags are persisted as they change.
        setWatermarks().forEach { it.saveBaseConfig() }
    }

    /** Back to the default set: date, time and address on, in their default style; no added watermark, no template. */
    fun reset(context: Context) {
        // clear() runs on every watermark of the set before the references are dropped.
        setWatermarks().forEach { it.clear() }
        allWatermarks.clear()
        // With the key removed, a manager built later rebuilds no added watermarks.
        context.getSharedPreferences(pefName, Context.MODE_PRIVATE).edit().remove(SP_KEY_WMS).apply()
        addressWatermark = null
        dateWatermark = null
        timeWatermark = null
        clearTemplate()
        // An empty stacking list means the next drawOverlays places default watermarks without any
        // earlier boxes.
        boundsList.clear()
        // The flags are set after the fields are nulled, and each assignment persists true.
        isDefaultAddress = true
        isDefaultDate = true
        isDefaultTime = true
    }

    /** The preview frame kept for a template saved from the current set. */
    var thumbnail: Bitmap? = null
        private set

    fun setThumbnail(bmp: Bitmap?) {
        thumbnail = bmp
    }

    /**
     * Measures the text, wraps it to fit the background and places its box by align. The box is
     * appended to boundsList and returned; toScale applies the photo scale to the style and
     * padding.
     */
    private fun calculateTextBounds(wm: Watermark, bkBounds: Rect, toScale: Boolean = false): RectF {
        val textPaint: TextPaint
        val textPadding: Int
        val w: Float
        val h: Float
        if (toScale) {
            textPaint = TextPaint().applyStyle(wm, true)
            textPadding = (wm.textPadding * wm.imageScale).toInt()
        } else {
            textPaint = TextPaint().also {
                it.applyStyle(wm)
            }
            textPadding = wm.textPadding
        }
        // Text wider than the maxWidth fraction of the background wraps. With width 1000 and
        // maxWidth 0.8, lines break at 800.
        val textW = textPaint.measureText(wm.text.trim().toString())
        //如果文字超出最大宽度 需要换行
        val maxW =
            if (textW > bkBounds.width() * wm.maxWidth) bkBounds.width() * wm.maxWidth else textW

        val builder = StaticLayout.Builder.obtain(
            wm.text,
            0,
            wm.text.length,
            textPaint,
            maxW.toInt()
        )
        // The layout's height grows with the wrapped line count, so long text gets a taller box.
        val staticLayout = builder.build()
        w = staticLayout.width.toFloat()
        h = staticLayout.height.toFloat()

        var bounds = RectF()

        when (wm.align) {
            5 -> {
                // Align 5 treats xStartPercent as the horizontal center and yStartPercent as a
                // distance up from the bottom edge.
                if (wm.xStartPercent > 0f || wm.yStartPercent != 0f) {
                    val left =
                        bkBounds.left + (bkBounds.width() * wm.xStartPercent - w / 2 - textPadding)
                    val right = (left + w + textPadding * 2)
                    // Example with a background of 0..1000 by 0..800, xStartPercent 0.5,
                    // yStartPercent 0.1, w 200, h 40 and padding 10: left 390, right 610, bottom
                    // 720, top 660.
                    val bottom = bkBounds.bottom - bkBounds.height() * wm.yStartPercent
                    val top = (bottom - h - textPadding * 2)
                    bounds = RectF(left, top, right, bottom)
                } else {
                    val left = (bkBounds.centerX() - w / 2 - textPadding)
                    val right = (left + textPadding * 2 + w)
                    val bottom = bkBounds.bottom - wmBottomInitPosition - h
                    val top = bottom - textPadding * 2 - h
                    // The address keeps a fixed bottom band and is not stacked against other
                    // watermarks.
                    if (wm is AddressWatermark) {
                        //地址水印不改变Y轴
                        bounds = RectF(
                            left,
                            bkBounds.bottom - wmBottomInitPosition - h,
                            right,
                            bkBounds.bottom - wmBottomInitPosition + textPadding * 2
                        )
                    } else {
                        //根据已有水印的位置向上偏移
                        var r = RectF(left, top, right, bottom)
                        var v = Rect()
                        r.roundOut(v)
                        // Without percentages, the text is stacked above the highest watermark
                        // already laid out.
                        v = getOffsetBoundsTop(v)
                        r = RectF(v)
                        bounds = r
                    }
                }
            }
            4 -> {
                if (wm.xStartPercent > 0f || wm.yStartPercent != 0f) {
                    // Align 4 anchors the right edge, with xStartPercent measured in from the
                    // right.
                    val right = (bkBounds.right - wm.xStartPercent * bkBounds.width())
                    val left = right - w - wm.textPadding * 2
                    val bottom = bkBounds.bottom - bkBounds.height() * wm.yStartPercent
                    val top = bottom - h - wm.textPadding * 2

                    bounds = RectF(left, top, right, bottom)

                } else {
                    // Fixed margins of 10 from the right and 50 from the bottom of the background.
                    val right = (bkBounds.right - 10f)
                    val left = (right - w - wm.textPadding * 2)
                    val bottom = (bkBounds.bottom - 50f)
                    val top = bottom - h
                    bounds = RectF(left, top - wm.textPadding * 2, right, bottom)
                }
            }
            // Align 6 ignores the percentages and always centers the box 50 above the bottom,
            // without stacking.
            6 -> {
                val left = (bkBounds.centerX() - w / 2 - textPadding)
                val right = (left + w + textPadding * 2)
                val bottom = bkBounds.bottom - 50f
                val top = (bottom - h - textPadding * 2)
                bounds = RectF(left, top, right, bottom)
            }
            else -> {
                // Other alignments anchor the left edge when xStartPercent is set.
                if (wm.xStartPercent > 0f) {
                    // For example, xStartPercent 0.2 on a background from 0 to 1000 gives left
                    // 200.
                    val left = bkBounds.left + (wm.xStartPercent * bkBounds.width())
                    val right = (left + w + textPadding * 2)
                    val bottom = bkBounds.bottom - bkBounds.height() * wm.yStartPercent
                    val top = (bottom - h - textPadding * 2)
                    bounds = RectF(left, top, right, bottom)

                } else {

                    // Without a percentage the box starts at the background's left edge and stacks
                    // like the centered default.
                    val left = (bkBounds.left).toFloat()
                    val right = (left + w + textPadding * 2)
                    val bottom = bkBounds.bottom - wmBottomInitPosition - h
                    val top = bottom - h - textPadding * 2
                    if (wm is AddressWatermark) {
                        bounds = RectF(
                            left,
                            bkBounds.bottom - wmBottomInitPosition - h,
                            right,
                            bkBounds.bottom - wmBottomInitPosition + textPadding * 2
                        )
                    } else {
                        //根据已有水印的位置向上偏移
                        var r = RectF(left, top, right, bottom)
                        var v = Rect()
                        r.roundOut(v)
                        v = getOffsetBoundsTop(v)
                        r = RectF(v)
                        bounds = r
                    }
                }
            }
        }
        var tempBounds = RectF(bounds)

        //RectF转Rect 统一参数类型便于计算和存储
        var t = Rect()
        tempBounds.roundOut(t)
        // Every computed box is remembered, so later default layouts stack against it.
        boundsList.add(t)
        return tempBounds
    }

    private fun getTextScale(wm: Watermark, bmp: Bitmap): Double {
        // A scale of 1.0 means no scaling. Otherwise the ratio fits sMeasureText to a fraction of
        // the bitmap width, e.g. 0.5 * 2000 / 400 = 2.5.
        if (wm.textWScale == 1.0) {
            return 1.0
        }
        val targetLen = bmp.width * wm.textWScale

        val textPaint = TextPaint().also {
            it.applyStyle(wm)
        }
        val textW = textPaint.measureText(wm.text)
        return targetLen / textW
    }

    /**
     * After sorting by top, the last entry is the lowest box, and rect is moved down by the
     * distance between that box's bottom and rect's top.
     */
    private fun getOffsetBoundsBottom(rect: Rect): Rect {
        if (boundsList.isNotEmpty()) {
            if (boundsList.size > 1) {
                boundsList.sortBy {
                    it.top
                }
            }
            val last = boundsList.size - 1
            val old = Rect(
                boundsList[last].left,
                boundsList[last].top,
                boundsList[last].right,
                boundsList[last].bottom
            )
            val offsetY = abs(old.bottom - rect.top)
            rect.offset(0, offsetY)
        }
        return rect
    }

    /**
     * After sorting by top, entry 0 is the highest box. rect is moved up until its bottom meets
     * that top, e.g. top 800 and bottom 900 means a shift of 100.
     */
    private fun getOffsetBoundsTop(rect: Rect): Rect {
        if (boundsList.isNotEmpty()) {
            if (boundsList.size > 1) {
                boundsList.sortBy {
                    it.top
                }
            }
            val old = Rect(
                boundsList[0].left,
                boundsList[0].top,
                boundsList[0].right,
                boundsList[0].bottom
            )
            // abs keeps the shift upward, and it is measured from rect's bottom to the highest
            // box's top.
            val offsetY = abs(rect.bottom - old.top)
            rect.offset(0, -offsetY)
            // A box pushed past the top of the preview is moved back down below the top edge.
            if (rect.top < preBounds.top) {
                //超出顶部的话 重新排列
                rect.offset(0, preBounds.top - rect.top + rect.height() + boundsList.size % 50)
            }
        }
        // The placed box joins the list, so the next default watermark stacks above it.
        boundsList.add(rect)
        return rect
    }

    /**
     * Each flag defaults to true, so with nothing stored, address, date and time are shown.
     */
    fun restore() {
        val perfs = MainApplication.context.getSharedPreferences(pefName, Context.MODE_PRIVATE)
        isDefaultAddress = perfs.getBoolean(SP_KEY_DEFAULT_ADDRESS, true)
        isDefaultDate = perfs.getBoolean(SP_KEY_DEFAULT_DATE, true)
        isDefaultTime = perfs.getBoolean(SP_KEY_DEFAULT_TIME, true)
    }

    // the set saved as templates/default/<name> (config.json, its images, thumbnail.png) and loaded back
    suspend fun saveTemplate(context: Context, name: String) {
        // The name becomes a path segment under the app's external files directory. mkdirs leaves
        // an existing directory in place, so files with the same names are overwritten.
        val dir = File(context.getExternalFilesDir(null), "templates${File.separator}default${File.separator}$name")
        dir.mkdirs()
        val images = allWatermarks.filterIsInstance<ImageWatermark>()
        images.forEachIndexed { i, wm ->
            wm.imagePath = "image_$i.png"
            // An image without a bitmap keeps its path but gets no file, and loadTemplate then
            // skips it because the decode fails.
            wm.bitmap?.let { bmp -> File(dir, wm.imagePath).outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        }
        // The thumbnail is the preview area with the set drawn as the preview shows it.
        val bk = if (preBounds.isEmpty) Rect(0, 0, 720, 960) else Rect(preBounds)
        // When no preview has been laid out yet, the thumbnail uses a 720 by 960 rectangle.
        val thumbnail = Bitmap.createBitmap(bk.width(), bk.height(), Bitmap.Config.ARGB_8888)
        thumbnail.eraseColor(Color.DKGRAY)
        val canvas = Canvas(thumbnail)
        // Translating by the preview's top-left corner maps preview coordinates onto the bitmap's
        // origin.
        canvas.translate(-bk.left.toFloat(), -bk.top.toFloat())
        // This is a full overlay pass, so it updates stored positions and boundsList the way a
        // preview frame does.
        drawOverlays(canvas, bk)
        File(dir, "thumbnail.png").outputStream().use { thumbnail.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The config carries the package version code, the three show flags, the text and image
        // styles, the address, time and date styles, and the preview size.
        val config = TemplateConfig(
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode,
            isDefaultAddress, isDefaultDate, isDefaultTime,
            allWatermarks.filter { it !is ImageWatermark }, images,
            addressWatermark, timeWatermark, dateWatermark,
            bk.width(), bk.height(), images.size
        )
        // Moshi serializes the config and overwrites any earlier config.json in the directory.
        File(dir, "config.json").writeText(Moshi.Builder().build().adapter(TemplateConfig::class.java).toJson(config))
    }

    /**
     * Replaces the current set with a template directory's set. A missing config.json, or one
     * holding a JSON null, returns before anything changes.
     */
    suspend fun loadTemplate(context: Context, path: String) {
        val json = File(path, "config.json").takeIf { it.exists() }?.readText() ?: return
        val config = Moshi.Builder().build().adapter(TemplateConfig::class.java).fromJson(json) ?: return
        // Goes through a snapshot taken first, while removeWatermark edits allWatermarks and the
        // stored id list.
        allWatermarks.toList().forEach { removeWatermark(it) }
        config.listTexts?.forEach { wm ->
            addStyledText(wm.text, false, wm.align)
            allWatermarks.last().apply { copyFrom(wm); saveBaseConfig() }
        }
        config.listImages?.forEach { wm ->
            val file = File(path, wm.imagePath)
            // Images whose file does not decode are skipped, so the loaded set can have fewer
            // images than the config lists.
            BitmapFactory.decodeFile(file.path)?.let { bmp ->
                addImageFromBitmap(bmp, Uri.fromFile(file).toString())
                allWatermarks.last().apply { copyFrom(wm); (this as ImageWatermark).bitmap = bmp; imageUri = Uri.fromFile(file).toString(); saveBaseConfig() }
            }
        }
        // A missing address, date or time watermark is created before the saved style is copied
        // into it.
        config.addressStyle?.let { s -> (addressWatermark ?: AddressWatermark().also { addressWatermark = it }).copyFrom(s) }
        config.dateStyle?.let { s -> (dateWatermark ?: DateTimeWatermark("Date").also { dateWatermark = it }).apply { copyFrom(s); saveBaseConfig() } }
        config.timeStyle?.let { s -> (timeWatermark ?: DateTimeWatermark("Time").also { timeWatermark = it }).apply { copyFrom(s); saveBaseConfig() } }
        // The flags are set last through their setters, so the loaded choices are also persisted.
        isDefaultAddress = config.bShowAddress
        isDefaultDate = config.bShowDate
        isDefaultTime = config.bShowTime
    }
}
