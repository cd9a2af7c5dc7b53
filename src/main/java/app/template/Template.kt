/*
 * Holds the shared state of a movable, rotatable overlay drawn onto a target frame: where it sits
 * as fractions of that frame, its rotation angle, and the rectangle it last occupied. Subclasses
 * implement the drawing and fill bounds and rect, and the corner, path and region helpers derive
 * the rotated outline from those two rectangles. The placement fractions and the angle are saved
 * to shared preferences from their setters, but only once persistent is true. Init sets persistent
 * only after loading the stored values, so loading does not write them straight back.
 */
package app.template

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import cn.calmebex.notecamera.MainApplication
import app.core.AppUtils

/**
 * The constructor argument is used only to build prefsName; assigning templateId later leaves
 * prefsName unchanged.
 */
abstract class Template(templateId: String = "template") {
    var bitmap: Bitmap? = null

    var positionX = 0F
    var positionY = 0F

    var angle = 0F //画布的旋转角度
        set(value) {
            field = value
            // Only a positive angle produces rotated corners; zero or a negative angle stores
            // eight zeros. For example, bounds (0,0,100,50) at 180 degrees rotate about (50,25),
            // so top-left maps to (100,50) and top-right to (0,50).
            corners = if (field > 0F) {
                val bounds = RectF(bounds.left, bounds.top, bounds.right, bounds.bottom)
                val matrix = Matrix()
                matrix.setRotate(field, bounds.centerX(), bounds.centerY())
                floatArrayOf(
                    bounds.left, bounds.top,  //top_left点
                    bounds.right, bounds.top,  //top_right点
                    bounds.right, bounds.bottom,  //bottom_right点
                    bounds.left, bounds.bottom //bottom_left点
                ).also { matrix.mapPoints(it) }
            } else {
                FloatArray(8)
            }
            // This is skipped while loadPreferences runs from init, because persistent is still
            // false then.
            if (persistent) AppUtils.putPreference(prefsName, "sp_template_key_angle", field)
        }

    var templateId = templateId
        set(value) {
            field = value

        }
    /**
     * This is computed once at construction from the class's simple name and the constructor
     * argument, for example "sp_template_WatermarkTemplatetemplate", and names both the
     * preferences file that is read and the one that is written.
     */
    val prefsName = "${"sp_template_"}${this.javaClass.simpleName}${templateId}"

    var mode = 2

    //CONTENT相关
    var description = ""
    var latitude = ""   //北纬
    var longitude = ""   //东经

    //common属性
    var visible = true

    //文字段落间的距离
    var lineGap = 5

    //尺寸相关
    var sidePadding = 20  //文字边框到图片边框的距离

    var scale = 1F  //绘制时的缩放比例

    /**
     * This is the fraction of the frame's width, measured from its left edge, at which the overlay
     * is first placed; relativeY does the same for height. A subclass recomputes both after the
     * overlay moves, and each assignment is persisted.
     */
    var relativeX = 0.3F          //绘制位置
        set(value) {
            field = value
            if (persistent) AppUtils.putPreference(prefsName, "sp_template_key_x_start", field)
        }
    var relativeY = 0.3F
        set(value) {
            field = value
            if (persistent) AppUtils.putPreference(prefsName, "sp_template_key_y_start", field)
        }

    /**
     * These are x,y pairs in the order top-left, top-right, bottom-right, bottom-left, already
     * rotated by angle.
     */
    var corners = FloatArray(8) //定义四个点
    /**
     * This is the overlay's placed rectangle in canvas coordinates, and it is the source for every
     * corner, path and region computation.
     */
    val bounds = RectF()
    /**
     * This is the frame area last handed to draw, and it serves as the clip for getRegion.
     */
    val rect = Rect()
    var persistent = false

    abstract fun draw(canvas: Canvas, bounds: Rect)
    abstract fun drawText(canvas: Canvas, bounds: Rect, outline: Boolean)
    abstract fun applyScale(scale: Float)

    /**
     * Init comes after every field declaration, so prefsName and bounds already exist when the
     * angle setter runs during loading.
     */
    init {
        loadPreferences()
        persistent = true
    }

    /**
     * This recomputes corners the same way the angle setter does, but without saving, so callers
     * can refresh it after bounds have moved.
     */
    fun updateCorners() {
        this.corners = if (angle > 0F) {
            val bounds = RectF(bounds.left, bounds.top, bounds.right, bounds.bottom)
            val matrix = Matrix()
            matrix.setRotate(angle, bounds.centerX(), bounds.centerY())
            floatArrayOf(
                bounds.left, bounds.top,  //top_left点
                bounds.right, bounds.top,  //top_right点
                bounds.right, bounds.bottom,  //bottom_right点
                bounds.left, bounds.bottom //bottom_left点
            ).also { matrix.mapPoints(it) }
        } else {
            FloatArray(8)
        }
    }

    /**
     * When angle is positive, this returns the shared corners array after refreshing it. Otherwise
     * it returns a fresh array of the unrotated bounds corners.
     */
    fun getCornerPoints(): FloatArray {
        return if (angle > 0F) {
            updateCorners()
            this.corners
        } else {
            floatArrayOf(
                bounds.left, bounds.top,  //top_left点
                bounds.right, bounds.top,  //top_right点
                bounds.right, bounds.bottom,  //bottom_right点
                bounds.left, bounds.bottom //bottom_left点
            )
        }
    }

    fun getLatitudeLabel(): String {
        // An empty string and "0.0" both give an empty label, which WatermarkTemplate.measure
        // treats as "leave this line out".
        return if (latitude.isNotEmpty() && latitude != "0.0") {
            "${latitude} N"
        } else {
            ""
        }
    }

    fun getLongitudeLabel(): String {
        return if (longitude.isNotEmpty() && longitude != "0.0") {
            "${longitude} E"
        } else {
            ""
        }
    }

    /**
     * This closes a four-point polygon through the corners, rotated when angle is positive, so it
     * can also describe a tilted overlay.
     */
    fun getPath(): Path {
        val path = Path()
        if (angle > 0F) {
            updateCorners()
            val pts = corners
            path.moveTo(pts[0], pts[1])
            path.lineTo(pts[2], pts[3])
            path.lineTo(pts[4], pts[5])
            path.lineTo(pts[6], pts[7])
            path.close()
        } else {
            val pts = floatArrayOf(
                bounds.left, bounds.top,  //top_left点
                bounds.right, bounds.top,  //top_right点
                bounds.right, bounds.bottom,  //bottom_right点
                bounds.left, bounds.bottom //bottom_left点
            )
            path.moveTo(pts[0], pts[1])
            path.lineTo(pts[2], pts[3])
            path.lineTo(pts[4], pts[5])
            path.lineTo(pts[6], pts[7])
            path.close()
        }
        return path
    }

    fun getRegion(): Region {
        val region = Region()
        // The outline is clipped to rect, so any part outside the frame, or the whole region if
        // rect is still empty, drops out.
        val rect = Rect(rect.left, rect.top, rect.right, rect.bottom)
        if (angle > 0F) {
            updateCorners()
            val path = Path()
            val pts = corners
            path.moveTo(pts[0], pts[1])
            path.lineTo(pts[2], pts[3])
            path.lineTo(pts[4], pts[5])
            path.lineTo(pts[6], pts[7])
            path.close()
            region.setPath(path, Region(rect))
        } else {
            val pts = floatArrayOf(
                bounds.left, bounds.top,  //top_left点
                bounds.right, bounds.top,  //top_right点
                bounds.right, bounds.bottom,  //bottom_right点
                bounds.left, bounds.bottom //bottom_left点
            )
            val path = Path()
            path.moveTo(pts[0], pts[1])
            path.lineTo(pts[2], pts[3])
            path.lineTo(pts[4], pts[5])
            path.lineTo(pts[6], pts[7])
            path.close()
            region.setPath(path, Region(rect))
        }
        return region
    }

    /**
     * Missing keys fall back to 0.3, 0.3 and 0. Angle is set through its setter, which also
     * recomputes corners from the bounds as they are at that point.
     */
    fun loadPreferences() {
        val preferences =
            MainApplication.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        relativeX = preferences.getFloat("sp_template_key_x_start", 0.3F)
        relativeY = preferences.getFloat("sp_template_key_y_start", 0.3F)
        angle = preferences.getFloat("sp_template_key_angle", 0F)
    }

}
