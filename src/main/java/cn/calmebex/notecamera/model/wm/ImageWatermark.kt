/*
 * Draws a bitmap watermark at a box position, with rotation and alpha taken from stored settings,
 * and sends its image URI and path to savePref whenever they are set. draw renders onto the
 * preview and records the box position and width as fractions of the preview bounds in startX,
 * startY and imageScale. drawSuspend maps the same box onto the target image rectangle, or uses
 * those fractions when no box has been laid out. Both methods rotate about the target rectangle's
 * centre between save and restore.
 */
package cn.calmebex.notecamera.model.wm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

import cn.calmebex.notecamera.MainApplication

import unnamed.JsonAdapterGen

import kotlin.jvm.Transient

@JsonAdapterGen(generateAdapter = true)
class ImageWatermark(val sId: String) : Watermark(sId) {

    /**
     * Not serialized and not restored in init, so both draw methods do nothing until a bitmap is
     * assigned.
     */
    @Transient
    var bitmap: Bitmap? = null
    /**
     * Each assignment, including the one in init, is passed to savePref under this property's own
     * key.
     */
    var imageUri: String = ""
        set(value) {
            field = value
            savePref("sp_calmebex_wm_config_key_image_wm_uri",value)
        }

    var imagePath: String = ""
        set(value) {
            field = value
            savePref("sp_calmebex_wm_config_key_image_path",value)
        }

    override fun copyFrom(wm: Watermark) {
        super.copyFrom(wm)
        // Throws ClassCastException unless wm is an ImageWatermark; the bitmap reference is then
        // shared, not duplicated.
        wm as ImageWatermark
        imageUri = wm.imageUri
        bitmap = wm.bitmap
        imagePath  = wm.imagePath
    }

    /**
     * Calls loadPrefs first, then overrides fields from the same preferences file; the imageUri
     * and imagePath reads go back through their setters.
     */
    init {
        super.loadPrefs()
        val sp = MainApplication.instance().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        imageUri = sp.getString("sp_calmebex_wm_config_key_image_wm_uri", "").toString()
        startX = sp.getFloat("sp_calmebex_wm_config_key_start_x_position", .2f)
        startY = sp.getFloat("sp_calmebex_wm_config_key_start_y_position", .2f)
        imageScale = sp.getFloat("sp_calmebex_wm_config_key_image_scale", .2f)
        align = sp.getInt("sp_calmebex_wm_config_key_align", 5)
        alpha = sp.getInt("sp_calmebex_wm_config_key_alpha", 234)
        rotation = sp.getFloat("sp_calmebex_wm_config_key_degree", 0f)
        imagePath = sp.getString("sp_calmebex_wm_config_key_image_path", "").toString()
        orientation = 4
    }

    override fun draw(canvas: Canvas?, bounds: Rect) {
        if (bitmap!=null){
            canvas?.save()
            // Keep position and scale relative to the preview bounds
            startX = when{
                boundsLeft > 0f -> ( boxLeft - boundsLeft ) / ( boundsRight - boundsLeft )
                else -> boxLeft / ( boundsRight - boundsLeft )
            }
            startY = when{
                boundsTop > 0f -> ( boxTop - boundsTop ) / ( boundsBottom - boundsTop )
                else -> boxTop / ( boundsBottom - boundsTop )
            }
            // A box 80 wide in a 400-wide preview stores 0.2.
            val widthScale = (boxRight - boxLeft)/(boundsRight - boundsLeft)
            imageScale = widthScale
            val paint = Paint()
            paint.alpha = alpha
            val targetRect = RectF(boxLeft,boxTop,boxRight,boxBottom)
            // The rotation is undone by restore, so later drawing on this canvas is unaffected.
            canvas?.rotate(rotation,targetRect.centerX(),targetRect.centerY())
            bitmap?.let {
                canvas?.drawBitmap(it,null,RectF(boxLeft,boxTop,boxRight,boxBottom),paint)
            }
            canvas?.restore()
        }
    }

    override suspend fun drawSuspend(canvas: Canvas, bmp: Rect, toScale: Boolean) {
        if (bitmap == null) return
        canvas.save()
        var startX = this.startX
        var startY = this.startY
        var endY: Float = 0f
        var endX: Float = 0f
        // With an all-zero box, the stored fractions are used: for a 1000x800 image with startX
        // 0.2 and imageScale 0.2, the box starts at x 200 and is 200 wide; a 400x300 bitmap then
        // gets a height of 150.
        if( 0f == boxTop && 0f == boxBottom && 0f == boxRight && 0f == boxLeft){
            // No box laid out yet: use the stored relative position and scale
            startX *= bmp.width()
            startY *= bmp.height()
            endX = startX + bmp.width().times(this.imageScale)
            endY = startY.plus(bmp.width()
                .times(this.imageScale)
                .toDouble()
                .div(bitmap!!.width)
                .times(bitmap!!.height)).toFloat()
        }else {

            // Both axes use the width ratio, so the box keeps its shape: a 400-wide preview and a
            // 2000-wide image give a factor of 5, and an offset of 50 becomes 250 + bmp.left.
            startX = when{
                boundsLeft > 0f -> boxLeft - boundsLeft
                else -> boxLeft
            }.times(bmp.width() / ( boundsRight - boundsLeft )) + bmp.left
            startY = when{
                boundsTop > 0f -> boxTop - boundsTop
                else -> boxTop
            }.times(bmp.width() / ( boundsRight - boundsLeft )) + bmp.top
            endX = startX + (boxRight - boxLeft).times(bmp.width() / ( boundsRight - boundsLeft ))
            endY = startY + (boxBottom - boxTop).times(bmp.width() / ( boundsRight - boundsLeft ))
        }


        val targetRect = RectF(startX, startY, endX, endY)
        canvas.rotate(rotation,targetRect.centerX(), targetRect.centerY())
        val paint = Paint()
        paint.alpha = alpha
        bitmap?.let {
            canvas.drawBitmap(it,null, RectF(startX, startY, endX, endY),paint)
        }
        canvas.restore()
    }

    companion object
}
