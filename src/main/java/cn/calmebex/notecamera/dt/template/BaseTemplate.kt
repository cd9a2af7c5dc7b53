/*
 * Holds the shared placement state of a watermark template: its bounds, its start position as
 * fractions, its rotation angle and its location text, while subclasses supply the drawing and
 * bitmaps. Position and angle are read from SharedPreferences in the init block, and their setters
 * hand each later change to toSaveLastValue under the same file name and keys. The rotated corner
 * points are derived from wmBounds and angle. getWMRegion, getTextPath and getCorners recompute
 * those points so they follow the current bounds, and getWMRegion also clips the resulting
 * quadrilateral to bgBounds.
 */
package cn.calmebex.notecamera.dt.template

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region

import cn.calmebex.notecamera.MainApplication
import cn.calmebex.notecamera.utils.toSaveLastValue

abstract class BaseTemplate(
    var templateId: String = "template"
) {

    abstract fun onDraw(canvas: Canvas, bounds: Rect)

    // 生成 模板的bitmap
    abstract fun generateTPreview(): Bitmap
    abstract fun generateTp2Bitmap(): Bitmap
    abstract fun getRectPreview(): Rect

    abstract fun onDrawToBitmap(canvas: Canvas, bounds: Rect, toScale: Boolean = false)

    var bmp: Bitmap? = null

    var startX = 0f

    var startY = 0f

    /**
     * This is the preference file name for the runtime subclass and templateId, e.g. a subclass
     * Foo with the default id reads "sp_template_Footemplate"; javaClass already names the
     * subclass during base construction.
     */
    val name = "sp_template_${this.javaClass.simpleName}${this.templateId}"
    var align: Int = 2
    var address: String = ""
    var latitude: String = ""
        get() {
            // Any value other than empty or "0.0" gains " N", e.g. "31.2" reads "31.2 N"; the
            // stored field is unchanged.
            if (field.isNotEmpty() && field != "0.0") {
                return "$field N"
            }
            return ""
        }
    var longitude: String = ""
        get() {
            // Same rule as latitude but with " E", so empty or "0.0" reads as empty.
            if (field.isNotEmpty() && field != "0.0") {
                return "$field E"
            }
            return ""
        }
    var refreshBmp: Boolean = true
    var divider: Int = 5
    var padding: Int = 20
    var imageScale: Float = 1f

    abstract fun toScale(scale: Float)

    //绕中心旋转角度
    var angle: Float = 0f
        set(value) {
            field = value
            // Only a positive angle rotates, and zero or a negative angle leaves all eight
            // coordinates at zero. The corners use wmBounds as it is now, which is why the getters
            // call calculatePoints again.
            points = if (value > 0f) {
                val rect = RectF(wmBounds.left, wmBounds.top, wmBounds.right, wmBounds.bottom)
                val matrix = Matrix()
                // Rotation is about the bounds centre, e.g. wmBounds 0,0,100,50 turned 90 degrees
                // about 50,25 maps the top-left corner 0,0 to 75,-25.
                matrix.setRotate(angle, rect.centerX(), rect.centerY())
                val mappedPoints = floatArrayOf(
                    rect.left, rect.top,          // 左上
                    rect.right, rect.top,         // 右上
                    rect.right, rect.bottom,      // 右下
                    rect.left, rect.bottom        // 左下
                )
                matrix.mapPoints(mappedPoints)
                mappedPoints.copyOf(8)
            } else {
                floatArrayOf(
                    0f, 0f,          // 左上
                    0f, 0f,         // 右上
                    0f, 0f,      // 右下
                    0f, 0f,        // 左下
                )
            }

            // isInit is still false while restore runs from init, so restoring does not hand the
            // values it has just read back for saving.
            if (isInit) {
                toSaveLastValue(name, SP_KEY_ANGLE, value)
            }
        }

    var xStartPercent: Float = 0.3f
        set(value) {
            field = value
            if (isInit) {
                toSaveLastValue(name, SP_KEY_START_X, value)
            }
        }
    var yStartPercent: Float = 0.3f
        set(value) {
            field = value
            if (isInit) {
                toSaveLastValue(name, SP_KEY_START_Y, value)
            }
        }


    /**
     * Holds the corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left;
     * they are all zero unless the angle is positive.
     */
    var points = FloatArray(8)


    val wmBounds = RectF()
    val bgBounds = Rect()

    var isInit = false

    /**
     * This block sits after every field it touches, because Kotlin runs property initialisers and
     * init blocks in textual order; placed earlier, the angle setter would meet an uninitialised
     * wmBounds.
     */
    init {
        this.restore()
        isInit = true
    }

    /**
     * Same computation as the angle setter but with no saving, so it can run on every query.
     */
    private fun calculatePoints() {
        points = if (angle > 0f) {
            val rect = RectF(wmBounds.left, wmBounds.top, wmBounds.right, wmBounds.bottom)
            val matrix = Matrix()
            matrix.setRotate(angle, rect.centerX(), rect.centerY())
            val mappedPoints = floatArrayOf(
                rect.left, rect.top,          // 左上
                rect.right, rect.top,         // 右上
                rect.right, rect.bottom,      // 右下
                rect.left, rect.bottom        // 左下
            )
            matrix.mapPoints(mappedPoints)
            mappedPoints.copyOf(8)
        } else {
            floatArrayOf(
                0f, 0f,          // 左上
                0f, 0f,         // 右上
                0f, 0f,      // 右下
                0f, 0f,        // 左下
            )
        }
    }

    /**
     * Builds the watermark quadrilateral, rotated or axis-aligned, and intersects it with bgBounds
     * through setPath's clip region; an empty bgBounds gives an empty region.
     */
    fun getWMRegion(): Region {
        val region = Region()

        // 获取图片的边界
        val fullRect = Rect(
            bgBounds.left,
            bgBounds.top,
            bgBounds.right,
            bgBounds.bottom
        )

        if (angle > 0f) {
            calculatePoints()
            val path = Path()
            path.moveTo(points[0], points[1])
            path.lineTo(points[2], points[3])
            path.lineTo(points[4], points[5])
            path.lineTo(points[6], points[7])
            path.close()
            region.setPath(path, Region(fullRect))
        } else {
            // 水印的四个顶点
            val points = floatArrayOf(
                wmBounds.left, wmBounds.top,           // 左上
                wmBounds.right, wmBounds.top,          // 右上
                wmBounds.right, wmBounds.bottom,       // 右下
                wmBounds.left, wmBounds.bottom         // 左下
            )

            val path = Path()
            path.moveTo(points[0], points[1])
            path.lineTo(points[2], points[3])
            path.lineTo(points[4], points[5])
            path.lineTo(points[6], points[7])
            path.close()
            region.setPath(path, Region(fullRect))
        }
        return region
    }

    /**
     * Same outline as getWMRegion, but returned as a path without clipping.
     */
    fun getTextPath(): Path {
        // 水印的四个顶点
        val path = Path()
        if (angle > 0f) {
            calculatePoints()
            path.moveTo(points[0], points[1])
            path.lineTo(points[2], points[3])
            path.lineTo(points[4], points[5])
            path.lineTo(points[6], points[7])
            path.close()
        } else {
            val points = floatArrayOf(
                wmBounds.left, wmBounds.top,           // 左上
                wmBounds.right, wmBounds.top,          // 右上
                wmBounds.right, wmBounds.bottom,       // 右下
                wmBounds.left, wmBounds.bottom         // 左下
            )
            path.moveTo(points[0], points[1])
            path.lineTo(points[2], points[3])
            path.lineTo(points[4], points[5])
            path.lineTo(points[6], points[7])
            path.close()
        }
        return path
    }

    /**
     * When rotated, this returns the points field itself, so a caller writing into it alters the
     * stored corners until the next recompute; otherwise it returns a fresh array.
     */
    fun getCorners(): FloatArray {
        return if (angle > 0f) {
            calculatePoints()
            points
        } else {
            // 水印的四个顶点
            floatArrayOf(
                wmBounds.left, wmBounds.top,           // 左上
                wmBounds.right, wmBounds.top,          // 右上
                wmBounds.right, wmBounds.bottom,       // 右下
                wmBounds.left, wmBounds.bottom         // 左下
            )
        }
    }


    /**
     * The defaults 0.3 and 0 apply to keys never stored. When called after construction, isInit is
     * true, so each assignment here is handed to toSaveLastValue again.
     */
    fun restore() {
        val sp = MainApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE)
        xStartPercent = sp.getFloat(SP_KEY_START_X, 0.3f)
        yStartPercent = sp.getFloat(SP_KEY_START_Y, 0.3f)
        angle = sp.getFloat(SP_KEY_ANGLE, 0f)
    }

    companion object {
        const val SP_TEMPLATE = "sp_template"
        const val SP_KEY_START_X = "sp_template_key_x_start"
        const val SP_KEY_START_Y = "sp_template_key_y_start"
        const val SP_KEY_ANGLE = "sp_template_key_angle"
    }

}
