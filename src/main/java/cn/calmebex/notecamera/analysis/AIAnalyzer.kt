/*
 * Converts each RGBA camera frame into a processed bitmap for the view model, choosing the
 * pipeline from AppSettings.aiCameraId on every frame. Mode 1 runs OpenCV Canny edge detection.
 * Mode 2 binarizes the frame, traces outer contours and stamps the contour count in red. Any other
 * value posts null. Both modes copy the RGBA plane into a Bitmap sized for the row stride, convert
 * it to a Mat and rotate the result by the frame's rotation degrees before posting.
 */
package cn.calmebex.notecamera.analysis

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import cn.calmebex.notecamera.MainActivity
import app.camera.ads.WatermarkViewModel
import java.util.ArrayDeque
import config.AppSettings
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.Point
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import app.core.ImageUtils

/**
 * Turns RGBA analysis frames into processed bitmaps posted to vm.setBitmap, chosen by
 * AppSettings.aiCameraId.
 */
class AIAnalyzer(
    val vm: WatermarkViewModel
) : ImageAnalysis.Analyzer {

    @SuppressLint("UnsafeOptInUsageError")
    override fun analyze(image: ImageProxy) {
        try {
        // A null underlying Image throws here; the finally block still closes the proxy.
        val mediaImage = image.image!!
        val planes = mediaImage.planes
        val buffer = planes[0].buffer
        val pixelStride = planes[0].pixelStride
        // Bytes of padding at the end of each row: with width 640, pixel stride 4 and row stride
        // 2624, rowPadding is 2624 - 2560 = 64.
        val rowPadding = planes[0].rowStride - pixelStride * image.width

        when (AppSettings.aiCameraId) {
            1 -> {
                // Widening by rowPadding / pixelStride pixels makes the bitmap's rows as long as
                // the buffer's stride, so copyPixelsFromBuffer lines up; the example gives 640 +
                // 16 = 656 pixels. The padding columns stay in the output.
                val reusableBitmap = Bitmap.createBitmap(
                    image.width + rowPadding / pixelStride,
                    image.height,
                    Bitmap.Config.ARGB_8888
                )
                reusableBitmap.copyPixelsFromBuffer(buffer)

                // isCvReady is shared through MainActivity, so once OpenCV has loaded, later
                // frames skip initialization.
                if (MainActivity.isCvReady) {
                    val mat = Mat()
                    Utils.bitmapToMat(reusableBitmap, mat)

                    Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGB2GRAY)
                    Imgproc.Canny(mat, mat, 90.0, 90.0)

                    val bmp = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888)
                    Utils.matToBitmap(mat, bmp)
                    val bitmap = ImageUtils.rotateBitmap(bmp, image.imageInfo.rotationDegrees.toFloat())
                    vm.setBitmap(bitmap)
                } else {
                    // When OpenCV is not yet loaded this frame tries to load it; on failure
                    // nothing is posted and the next frame tries again. This path uses Canny
                    // thresholds of 50, the ready path 90.
                    MainActivity.isCvReady = OpenCVLoader.initDebug()
                    if (MainActivity.isCvReady) {
                        val mat = Mat()
                        Utils.bitmapToMat(reusableBitmap, mat)

                        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGB2GRAY)
                        Imgproc.Canny(mat, mat, 50.0, 50.0)

                        val bmp = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888)
                        Utils.matToBitmap(mat, bmp)
                        val bitmap = ImageUtils.rotateBitmap(bmp, image.imageInfo.rotationDegrees.toFloat())
                        vm.setBitmap(bitmap)
                    }
                }
            }

            2 -> {
                val reusableBitmap = Bitmap.createBitmap(
                    image.width + rowPadding / pixelStride,
                    image.height,
                    Bitmap.Config.ARGB_8888
                )
                reusableBitmap.copyPixelsFromBuffer(buffer)

                val mat = Mat()
                val angle = image.imageInfo.rotationDegrees.toFloat()
                Utils.bitmapToMat(reusableBitmap, mat)
                Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGB2GRAY)
                val kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, Size(3.0, 3.0), Point())
                Imgproc.dilate(mat, mat, kernel)
                // With THRESH_OTSU the 0.0 threshold is ignored and OpenCV picks one from the
                // histogram, leaving only 0 and 255 pixels.
                Imgproc.threshold(mat, mat, 0.0, 255.0, Imgproc.THRESH_BINARY or Imgproc.THRESH_OTSU)
                // Erode followed by dilate with the same 3x3 kernel is a morphological opening,
                // removing white specks smaller than the kernel.
                Imgproc.erode(mat, mat, kernel, Point())
                // 进行形态学操作
                Imgproc.dilate(mat, mat, kernel, Point())
                // 查找图像轮廓
                val contours = ArrayList<MatOfPoint>()
                // RETR_EXTERNAL keeps only outermost contours and CHAIN_APPROX_SIMPLE stores only
                // segment end points; the hierarchy Mat is discarded.
                Imgproc.findContours(mat, contours, Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE)
                // 遍历轮廓
                var contourIndex = 0
                for (itr in contours) {
                    Imgproc.contourArea(itr)
                    val colorMat = Scalar(255.0, 0.0, 0.0, 0.0)
                    // On this single-channel Mat only the first Scalar component counts, so each
                    // contour is drawn as a 1-pixel line of value 255.
                    Imgproc.drawContours(mat, contours, contourIndex, colorMat)
                    contourIndex++
                }
                val output = Bitmap.createBitmap(
                    mat.cols(),
                    mat.rows(),
                    Bitmap.Config.ARGB_8888,
                )
                Utils.matToBitmap(mat, output)

                // The number drawn is the count of outer contours, e.g. three separate blobs give
                // 3.
                val result = contours.size
                val c = Canvas(output)
                // 创建画笔
                val paint = Paint().apply {
                    textSize = 32f
                    color = Color.RED
                }
                // 计算旋转中心
                val centerX = output.width / 2f
                val centerY = output.height / 2f
                // Rotating by -angle about the center, between save and restore, turns the text
                // opposite to the +angle rotation that rotateBitmap applies afterwards; only
                // drawText is affected.
                c.save()  // 保存当前画布状态
                c.translate(centerX, centerY)  // 将原点移至图像中心
                c.rotate(-angle)  // 根据角度进行旋转
                c.translate(-centerX, -centerY)  // 恢复原点位置
                // drawText takes (x, y) as the left end of the baseline, so the number starts at
                // the center rather than being centered on it.
                c.drawText(result.toString(), centerX, centerY, paint)
                // 恢复画布状态
                c.restore()

                // Every branch reaches image.close() in the finally block, so the frame is never
                // left open to block further frames under STRATEGY_KEEP_ONLY_LATEST.
                val rotated = ImageUtils.rotateBitmap(output, image.imageInfo.rotationDegrees.toFloat())
                vm.setBitmap(rotated)
            }

            else -> vm.setBitmap(null)
        }
        } finally {
            image.close()
        }
    }

    init {
        // Neither the queue nor the builder is kept
        val mQueue: ArrayDeque<Long> = ArrayDeque(5)
        val analysis = ImageAnalysis.Builder()
            .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
    }
}
