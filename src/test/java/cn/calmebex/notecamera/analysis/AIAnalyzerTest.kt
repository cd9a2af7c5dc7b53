/*
 * Checks AIAnalyzer on synthetic RGBA frames. rgbaFrame packs a colour function into a direct
 * buffer behind a one-plane Image, wrapped in dynamic ImageProxy and ImageInfo proxies. edges
 * stores the mode in AppSettings, runs the analyzer, idles the main looper and returns the bitmap
 * posted to the view model. The tests read that bitmap's red channel as an edge mask. The mode
 * must be written before analyze is called, because the analyzer is given nothing else to choose
 * by.
 */
package cn.calmebex.notecamera.analysis

import android.graphics.Bitmap
import android.graphics.Color
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import app.camera.ads.WatermarkViewModel
import config.AppSettings
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.opencv.android.OpenCVLoader
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** RGBA camera frames the way CameraX hands them to an analyzer (one plane, 4 bytes a pixel). */
fun rgbaFrame(width: Int, height: Int, color: (x: Int, y: Int) -> Int): ImageProxy {
    // Bytes go in R, G, B, A order, four per pixel, row by row, so a 32x24 frame takes 3072 bytes.
    val bytes = ByteBuffer.allocateDirect(width * height * 4)
    for (y in 0 until height) for (x in 0 until width) {
        val c = color(x, y)
        bytes.put(Color.red(c).toByte()).put(Color.green(c).toByte()).put(Color.blue(c).toByte()).put(Color.alpha(c).toByte())
    }
    // The put calls leave the position at the end, so the buffer is rewound to let the analyzer
    // read from its first byte.
    bytes.rewind()
    val plane = object : Image.Plane() {
        override fun getRowStride() = width * 4
        override fun getPixelStride() = 4
        override fun getBuffer() = bytes
    }
    val image = object : Image() {
        override fun getFormat() = 1
        override fun getWidth() = width
        override fun getHeight() = height
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes() = arrayOf<Plane>(plane)
        override fun close() {}
    }
    // These proxies answer only the methods named here and return null for every other call, so
    // the analyzer can call nothing else that returns a primitive.
    val info = Proxy.newProxyInstance(ImageInfo::class.java.classLoader, arrayOf(ImageInfo::class.java)) { _, m, _ ->
        if (m.name == "getRotationDegrees") 0 else null
    } as ImageInfo
    return Proxy.newProxyInstance(ImageProxy::class.java.classLoader, arrayOf(ImageProxy::class.java)) { _, m, _ ->
        when (m.name) {
            "getImage" -> image
            "getImageInfo" -> info
            "getWidth" -> width
            "getHeight" -> height
            else -> null
        }
    } as ImageProxy
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AIAnalyzerTest {

    private fun edges(frame: ImageProxy, mode: Int = 1): Bitmap {
        AppSettings.aiCameraId = mode
        val vm = WatermarkViewModel()
        AIAnalyzer(vm).analyze(frame)
        // Idling the main looper runs any pending main-thread work before bitmapLive is read.
        ShadowLooper.idleMainLooper()
        return vm.bitmapLive.value!!
    }

    /**
     * A pixel counts as an edge when its red channel is above zero.
     */
    private fun isEdge(bmp: Bitmap, x: Int, y: Int) = Color.red(bmp.getPixel(x, y)) > 0

    @Test
    fun uniformFrameHasNoEdges() {
        val bmp = edges(rgbaFrame(32, 24) { _, _ -> Color.GRAY })
        assertTrue((0 until 32).none { x -> (0 until 24).any { y -> isEdge(bmp, x, y) } })
    }

    @Test
    fun stepGivesEdgesAlongIt() {
        val bmp = edges(rgbaFrame(32, 24) { x, _ -> if (x < 16) Color.BLACK else Color.WHITE })
        assertEquals(32, bmp.width)
        // The step lies between x 15 and x 16, so each row from 2 to 21 must show an edge within x
        // 14 to 17; the rows nearest the top and bottom are not checked.
        for (y in 2 until 22) assertTrue((14..17).any { x -> isEdge(bmp, x, y) })
        // Columns 5 and 26 lie well inside the flat halves, so any mark there would be a false
        // edge.
        assertTrue((0 until 24).none { y -> isEdge(bmp, 5, y) || isEdge(bmp, 26, y) })
    }

    /** Mode 2 draws the number of shapes it finds on the frame. */
    @Test
    fun countModeGivesAFrame() {
        OpenCVLoader.initDebug() // as MainActivity's start does
        val bmp = edges(rgbaFrame(32, 24) { x, y -> if (x in 8..15 && y in 8..15) Color.BLACK else Color.WHITE }, 2)
        assertEquals(32, bmp.width)
    }
}
