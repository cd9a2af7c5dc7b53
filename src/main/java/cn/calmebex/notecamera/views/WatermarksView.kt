/*
 * Draws a photo bitmap scaled into a centred rectangle, lays the watermarks and template sticker
 * of a WatermarkManager over it, and lets the user select, drag, delete or edit them by touch.
 * setBitmapRect computes drawRect from the measured view size. The bitmap preparation in the
 * wmsPreview setter, the drawing in onDraw and the drag limits set by selectAt all depend on
 * drawRect, so it should be set after layout and before the others. A touch-down on an icon
 * deletes or edits the current selection; a touch elsewhere hit-tests anew through selectAt; each
 * move step shifts the selection while it still overlaps clipRect. onDraw and onTouchEvent both
 * check wmMove before sticker, and selection changes are reported through WatermarkListener.
 */
package cn.calmebex.notecamera.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import app.core.AppUtils
import app.core.ImageUtils
import app.watermark.WatermarkManager
import app.template.Template

import cn.calmebex.notecamera.dt.wm.AddressWatermark
import cn.calmebex.notecamera.dt.wm.DateTimeWatermark
import cn.calmebex.notecamera.dt.wm.ImageWatermark
import cn.calmebex.notecamera.dt.wm.Watermark

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import kotlin.math.abs
import kotlin.math.min

import res.DimenRes
import res.IconDimenRes

import util.UriUtils

/**
 * Acts as its own coroutine scope, so launch calls here run on the main dispatcher.
 */
class WatermarksView(context: Context, attrs: AttributeSet?) : View(context, attrs), CoroutineScope {
    private var listener: WatermarkListener? = null
    /**
     * Drawn from its full size into drawRect, so it is stretched to the fitted rectangle.
     */
    var bmp: Bitmap? = null
    /**
     * The context holds only the dispatcher and no Job, so launched coroutines have no parent job
     * from this view.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main
    private var scopeJob: Job? = null
    /**
     * Setting a manager starts a coroutine that loads missing image watermark bitmaps and builds
     * shaders for mode-1 watermarks, using drawRect's size. An empty drawRect therefore gives zero
     * sizes to those calls.
     */
    var wmsPreview: WatermarkManager? = null
        set(value) {
            field = value

            // The job is kept in refreshJob, and failures inside it go to exceptionHandler, which
            // logs them.
            refreshJob = launch(exceptionHandler) {
                // Setting the manager to null, or a null list, ends the coroutine before any work
                // is done.
                val wMarks = wmsPreview?.allWatermarks ?: return@launch

                wMarks.forEach { sm ->
                    if (sm is ImageWatermark) {
                        if (sm.bitmap == null) {
                            // Content URIs are decoded with half the width and height of drawRect
                            // passed as size arguments; any other value is read as a file path.
                            sm.bitmap = if (UriUtils.isContentUri(sm.imageUri)) {
                                ImageUtils.loadBitmapFromUri(context.contentResolver,
                                    Uri.parse(sm.imageUri),
                                    true,
                                    1f,
                                    drawRect.width() / 2,
                                    drawRect.height() / 2)
                            } else {
                                ImageUtils.loadBitmapFromPath(sm.imageUri)
                            }
                        }
                    }

                    // Watermarks in mode 1 are drawn with a shader. selectAt only picks mode 0, so
                    // mode-1 watermarks cannot be selected or dragged.
                    if (sm.nMode == 1) {
                        sm.shader = AppUtils.updateWatermark(sm, drawRect.width()) as Shader?
                    }
                }

                wmsPreview!!.dateWatermark?.let { sm ->
                    if (sm.nMode == 1) {
                        sm.shader = AppUtils.updateWatermark(sm, drawRect.width()) as Shader?
                    }
                }

                wmsPreview!!.timeWatermark?.let {
                    if (it.nMode == 1) {
                        it.shader = AppUtils.updateWatermark(it, drawRect.width()) as Shader?
                    }
                }

                wmsPreview!!.addressWatermark?.let {
                    // The address watermark gets a shader only when it has text.
                    if (it.nMode == 1 && it.text.isNotEmpty()) {
                        it.shader = AppUtils.updateWatermark(it, drawRect.width()) as Shader?
                    }
                }
            }

            postInvalidate()
        }

    /**
     * Filled with the nine values of the matrix given to setPreviewMatrix, in Matrix.getValues
     * order.
     */
    val matrixValues = FloatArray(9)
    private var previewMatrix: Matrix? = null
    /**
     * Last touch position. ACTION_MOVE moves by the difference from it and then overwrites it, so
     * each move event shifts the item only by that event's step.
     */
    var startX = 0f
    var startY = 0f
    /**
     * The selected watermark; while set, onDraw outlines it and places the delete and edit icons
     * at its corners.
     */
    var wmMove: Watermark? = null
    /**
     * The selected template; it is outlined and dragged only while wmMove is null.
     */
    private var sticker: Template? = null
    /**
     * Source image rectangle; only its width and height matter, for the aspect ratio used by
     * setBitmapRect.
     */
    var bmpRect = Rect()
    /**
     * View-space area holding the fitted bitmap; while empty, onDraw draws nothing.
     */
    private var drawRect = Rect()
    /**
     * Icon hit areas, rebuilt on each frame that shows a selection and reset to empty on
     * deselection, so a tap cannot hit icons that are no longer drawn.
     */
    private var delRect = RectF()
    private var editRect = RectF()
    /**
     * Area a dragged item must keep overlapping; selectAt sets it as drawRect inset by an amount
     * that depends on the item's size.
     */
    private var clipRect = RectF()
    var refreshJob: Job? = null

    /**
     * Paints in layers: the bitmap, then the manager's overlays, then the selection frame and
     * icons on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (drawRect.isEmpty) return

        runBlocking {
            bmp?.let {
                val src = Rect(0, 0, it.width, it.height)
                canvas.drawBitmap(it, src, drawRect, null)
            }


            // A watermark returned with isNewAdd set is reported once to the listener. Its flag
            // and wmMove are then cleared, so the selection frame below is not drawn for it and
            // the report is not repeated on the next frame.
            wmsPreview!!.drawOverlays(canvas, drawRect)?.let { watermark ->
                if (watermark.isNewAdd) {
                    wmMove = watermark

                    listener?.onWatermarkMoved(wmMove)

                    wmMove = null
                    watermark.isNewAdd = false
                }
            }

            // The save/restore pair keeps any canvas state changes of the selection drawing from
            // leaking out of this call.
            canvas.save()

            if (wmMove != null) {
                val linePaint = Paint()
                linePaint.color = Color.RED
                linePaint.style = Paint.Style.STROKE
                linePaint.isDither = true
                linePaint.strokeWidth = 3f
                linePaint.isAntiAlias = true
                linePaint.pathEffect = DashPathEffect(floatArrayOf(20f, 20f, 20f, 20f), 0f)
                canvas.drawPath(wmMove!!.path, linePaint)

                // The first corner pair is the centre of the delete icon and the second pair is
                // the centre of the edit icon. Example: corner (100, 50) with iconDiameter 40
                // gives delRect (80, 30, 120, 70).
                wmMove!!.cornerPoints.let {
                    delRect.left = it[0] - iconDiameter / 2
                    delRect.top = it[1] - iconDiameter / 2
                    delRect.bottom = delRect.top + iconDiameter
                    delRect.right = delRect.left + iconDiameter

                    editRect.left = it[2] - iconDiameter / 2
                    editRect.top = it[3] - iconDiameter / 2
                    editRect.bottom = editRect.top + iconDiameter
                    editRect.right = editRect.left + iconDiameter
                }

                // Each icon bitmap is scaled from its full size into the square icon area.
                canvas.drawBitmap(delBitmap, Rect(0, 0, delBitmap.width, delBitmap.height), delRect, null)
                canvas.drawBitmap(editBitmap, Rect(0, 0, editBitmap.width, editBitmap.height), editRect, null)
            } else if (sticker != null) {
                val linePaint = Paint()
                linePaint.color = Color.RED
                linePaint.style = Paint.Style.STROKE
                linePaint.isDither = true
                linePaint.strokeWidth = 3f
                linePaint.isAntiAlias = true
                linePaint.pathEffect = DashPathEffect(floatArrayOf(20f, 20f, 20f, 20f), 0f)
                canvas.drawPath(sticker!!.getPath(), linePaint)

                sticker!!.getCornerPoints().let {
                    delRect.left = it[0] - iconDiameter / 2
                    delRect.top = it[1] - iconDiameter / 2
                    delRect.bottom = delRect.top + iconDiameter
                    delRect.right = delRect.left + iconDiameter

                    editRect.left = it[2] - iconDiameter / 2
                    editRect.top = it[3] - iconDiameter / 2
                    editRect.bottom = editRect.top + iconDiameter
                    editRect.right = editRect.left + iconDiameter
                }

                canvas.drawBitmap(delBitmap, Rect(0, 0, delBitmap.width, delBitmap.height), delRect, null)
                canvas.drawBitmap(editBitmap, Rect(0, 0, editBitmap.width, editBitmap.height), editRect, null)
            }

            canvas.restore()
        }
    }

    /**
     * Always returns true, even with no manager, so the view keeps getting the later events of
     * each gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        if (wmsPreview == null) return true

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y

                // The icons are tested before the watermark's region, so a tap on an icon that
                // overlaps the watermark counts as an icon tap.
                if (wmMove != null) {
                    if (delRect.contains(startX, startY)) {
                        wmsPreview?.removeWatermark(wmMove!!)

                        resetSelection()

                        invalidate()
                    } else if (editRect.contains(startX, startY)) {
                        // The edit icon reports the watermark through onWatermarkMoved and then
                        // clears the selection.
                        listener?.onWatermarkMoved(wmMove)
                        resetSelection()
                        invalidate()
                    } else if (!(wmMove!!.region.contains(startX.toInt(), startY.toInt()))) {
                        resetSelection()

                        selectAt(event.x, event.y)

                        if (wmMove == null && sticker == null) {
                            // setListener must have been called before a tap that hits nothing,
                            // because listener is dereferenced with !! here.
                            listener!!.onTouchOutside(event)
                        }

                        postInvalidate()
                    }
                } else if (sticker != null) {
                    if (delRect.contains(startX, startY)) {
                        wmsPreview?.clearTemplate()

                        resetSelection()

                        invalidate()
                    } else if (editRect.contains(startX, startY)) {
                        listener?.onStickerMoved(sticker!!)
                        resetSelection()
                        invalidate()
                    } else {
                        resetSelection()

                        selectAt(event.x, event.y)

                        if (wmMove == null && sticker == null) {
                            listener!!.onTouchOutside(event)
                        }

                        postInvalidate()
                    }
                } else {
                    selectAt(event.x, event.y)

                    if (wmMove == null && sticker == null) {
                        listener!!.onTouchOutside(event)
                    }

                    postInvalidate()
                }

                // The detector sees down events and every action other than move and up; its
                // listener only overrides long press, with no action.
                gestureDetector.onTouchEvent(event)

                performClick()
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - startX
                val dy = event.y - startY

                startX = event.x
                startY = event.y

                if (wmMove != null) {
                    // The bounds are shifted on a copy first, so the watermark is updated only if
                    // the shifted box passes the overlap test.
                    var oldRegion = RectF(wmMove!!.wmLeft,wmMove!!.wmTop,wmMove!!.wmRight,wmMove!!.wmBottom)
                    oldRegion.offset(dx,dy)
                    // Only move while the moved bounds still overlap the allowed area
                    if (abs(clipRect.centerX() - oldRegion.centerX()) < (clipRect.width() + oldRegion.width()) / 2 && abs(clipRect.centerY() - oldRegion.centerY()) < (clipRect.height() + oldRegion.height()) / 2) {
                        wmMove!!.wmLeft = oldRegion.left
                        wmMove!!.wmTop = oldRegion.top
                        wmMove!!.wmRight = oldRegion.right
                        wmMove!!.wmBottom = oldRegion.bottom

                        postInvalidate(
                            oldRegion.left.toInt(),
                            oldRegion.top.toInt(),
                            oldRegion.right.toInt(),
                            oldRegion.bottom.toInt()
                        )
                    }
                } else if (sticker != null) {
                    // Same shift-then-test as for watermarks, applied to the sticker bounds.
                    var oldRegion = RectF(sticker!!.bounds.left,sticker!!.bounds.top,sticker!!.bounds.right,sticker!!.bounds.bottom)
                    oldRegion.offset(dx,dy)
                    if (abs(clipRect.centerX() - oldRegion.centerX()) < (clipRect.width() + oldRegion.width()) / 2 && abs(clipRect.centerY() - oldRegion.centerY()) < (clipRect.height() + oldRegion.height()) / 2) {
                        sticker!!.bounds.left = oldRegion.left
                        sticker!!.bounds.top = oldRegion.top
                        sticker!!.bounds.right = oldRegion.right
                        sticker!!.bounds.bottom = oldRegion.bottom
                        postInvalidate(
                            sticker!!.bounds.left.toInt(),
                            sticker!!.bounds.top.toInt(),
                            sticker!!.bounds.right.toInt(),
                            sticker!!.bounds.bottom.toInt()
                        )
                    }
                }
            }

            // Lifting the finger keeps the selection, so the icons stay available for the next
            // tap.
            MotionEvent.ACTION_UP -> {
            }

            else -> {
                gestureDetector.onTouchEvent(event)
            }
        }

        return true
    }

    /**
     * Registered under the CoroutineExceptionHandler key, so a failing launch reports here. It
     * logs the message and cancels scopeJob if that is set.
     */
    private class ErrorHandler(private val view: WatermarksView) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.d(view::class.simpleName, "acmeThrow Exception in acme-PhotoMarker: ${exception.message}")

            view.scopeJob?.cancel()
        }
    }

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onLongPress(e: MotionEvent) {}
    }

    /**
     * Clears the drag start, the icon hit areas and one selection, the watermark if set and
     * otherwise the sticker, then tells the listener of the deselection. With nothing selected, no
     * callback is made.
     */
    fun resetSelection() {
        startX = 0f
        startY = 0f
        delRect = RectF()
        editRect = RectF()

        if (wmMove != null) {
            wmMove = null
            listener?.onWatermarkSelected(null, false)
        } else if (sticker != null) {
            sticker = null
            listener?.onStickerSelected(null, false)
        }
    }

    /**
     * Tries the date, time and address watermarks before the general list, so these win when they
     * overlap a list item. The template is tried last and only if nothing else was hit. Any
     * selection also sets the drag start and clipRect.
     */
    fun selectAt(x: Float, y: Float) {
        wmsPreview!!.dateWatermark?.let {
            if (it.nMode == 0 && it.region.contains(x.toInt(), y.toInt())) {
                wmMove = it
                listener?.onWatermarkSelected(it, true)
            }
        }

        if (wmMove == null) {
            wmsPreview!!.timeWatermark?.let {
                if (it.nMode == 0 && it.region.contains(x.toInt(), y.toInt())) {
                    wmMove = it
                    listener?.onWatermarkSelected(it, true)
                }
            }
        }

        if (wmMove == null) {
            wmsPreview!!.dateWatermark?.let {
                if (it.nMode == 0 && it.region.contains(x.toInt(), y.toInt())) {
                    wmMove = it
                    listener?.onWatermarkSelected(it, true)
                }
            }
        }

        if (wmMove == null) {
            wmsPreview!!.addressWatermark?.let {
                if (it.nMode == 0 && it.region.contains(x.toInt(), y.toInt())) {
                    wmMove = it
                    listener?.onWatermarkSelected(it, true)
                }
            }
        }

        if (wmMove == null) {
            // Topmost watermark first
            for (sm in wmsPreview!!.allWatermarks.reversed()) {
                val region = sm.region
                if (sm.nMode == 0 && sm.isVisible && region.contains(x.toInt(), y.toInt())) {
                    wmMove = sm
                    listener?.onWatermarkSelected(sm, true)
                    break
                }
            }
        }

        if (wmMove == null && sticker == null) {
            wmsPreview!!.template?.let {
                if (it.getRegion().contains(x.toInt(), y.toInt())) {
                    sticker = it
                    listener?.onStickerSelected(it, true)
                }
            }
        }

        // The inset is the larger of 30 plus textPadding and 0.6 times the shorter side. Example:
        // a 200×80 watermark with textPadding 10 gives max(40, 48) = 48, so drawRect (0, 0, 1000,
        // 800) yields clipRect (48, 48, 952, 752).
        wmMove?.let {
            startX = x
            startY = y

            // Inset of the area the selection may be dragged within
            var delta = 30f + it.textPadding
            val minRange = min(it.wmRight - it.wmLeft, it.wmBottom - it.wmTop)
            if (delta < minRange * 0.6f) delta = minRange * 0.6f

            clipRect = RectF(
                drawRect.left + delta, drawRect.top + delta,
                drawRect.right - delta, drawRect.bottom - delta
            )

            // Returning here keeps a watermark selection from also building clipRect from the
            // sticker.
            return
        }

        sticker?.let {
            startX = x
            startY = y

            var delta = 30f + it.sidePadding
            val minRange = min(it.bounds.right - it.bounds.left, it.bounds.bottom - it.bounds.top)
            if (delta < minRange * 0.6f) delta = minRange * 0.6f

            clipRect = RectF(
                drawRect.left + delta, drawRect.top + delta,
                drawRect.right - delta, drawRect.bottom - delta
            )

            return
        }


    }

    private val gestureDetector = GestureDetector(context, GestureListener())
    /**
     * Resources are read the first time a selection frame is drawn.
     */
    private val iconDiameter: Float by lazy {
        resources.getDimension(IconDimenRes.iconSize)
    }
    private val delBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, DimenRes.deleteIcon)
    }
    private val editBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, DimenRes.editIcon)
    }
    private val exceptionHandler: CoroutineExceptionHandler = ErrorHandler(this)

    /**
     * Unlike resetSelection, this leaves any sticker selected and always calls
     * onWatermarkSelected(null, false), even when no watermark was selected.
     */
    fun clearWmSelection() {
        startX = 0f
        startY = 0f
        delRect = RectF()
        editRect = RectF()
        wmMove = null
        listener?.onWatermarkSelected(null, false)
    }

    /**
     * Keeps the passed Rect itself as bmpRect and fits it into the measured size, keeping the
     * aspect ratio and centring it. Example: view 1080×1920, image 3000×4000: ratio min(0.36,
     * 0.48) = 0.36 gives 1080×1440 at top 240, so drawRect (0, 240, 1080, 1680).
     */
    fun setBitmapRect(rect: Rect) {
        if (rect.isEmpty && rect == bmpRect && !bmpRect.isEmpty) return
        bmpRect = rect

        val ratio = min(
            measuredWidth.toFloat() / bmpRect.width(), measuredHeight.toFloat()
                    / bmpRect.height()
        )
        val width = bmpRect.width() * ratio
        val height = bmpRect.height() * ratio
        val left = measuredWidth / 2 - width / 2
        val top = measuredHeight / 2 - height / 2

        drawRect.left = left.toInt()
        drawRect.top = top.toInt()
        drawRect.right = (drawRect.left + width).toInt()
        drawRect.bottom = (drawRect.top + height).toInt()
    }

    /**
     * Keeps the matrix and copies its values into matrixValues at once, so later changes to the
     * matrix are not reflected there.
     */
    fun setPreviewMatrix(m: Matrix) {
        previewMatrix = m
        previewMatrix!!.getValues(matrixValues)
    }

    fun setListener(lis: WatermarkListener) {
        listener = lis
    }

    /**
     * onWatermarkMoved is called both for a watermark drawn for the first time with isNewAdd set
     * and for a tap on the edit icon; onStickerMoved is called only for the edit icon of a
     * sticker.
     */
    interface WatermarkListener {
        fun onTouchOutside(event: MotionEvent)
        fun onWatermarkSelected(watermark: Watermark?, isSelected: Boolean)
        fun onStickerSelected(sticker: Template?, isSelected: Boolean)
        fun onWatermarkMoved(watermark: Watermark?)
        fun onStickerMoved(sticker: Template)
    }
}
