/*
 * Averages the bytes of plane 0 of each frame and passes the result to every registered listener,
 * keeping a short queue of arrival timestamps.
 */
package cn.calmebex.notecamera.analysis

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import java.util.ArrayDeque
import o0.b

class LuminosityAnalyzer : ImageAnalysis.Analyzer {
    val mQueue: ArrayDeque<Long> = ArrayDeque(5)
    val listeners = ArrayList<b>()

    override fun analyze(image: ImageProxy) {
        if (listeners.isEmpty()) {
            image.close()
            return
        }

        val currentTime = System.currentTimeMillis()

        mQueue.push(currentTime)

        // push adds at the head, so the oldest entries are dropped from the tail, capping the
        // queue at seven.
        while (mQueue.size >= 8) {
            mQueue.removeLast()
        }
        val timestampFirst = mQueue.peekFirst()
        val timestampLast = mQueue.peekLast()
        val size = mQueue.size
        val first = mQueue.first

        val buffer = image.planes[0].buffer
        buffer.rewind()
        val data = ByteArray(buffer.remaining())
        buffer.get(data)
        // byte 数组的平均值
        val luminosity = data.map { it.toInt() and 0xFF }.average()
        listeners.forEach { it.invoke(luminosity) }

        image.close()
    }
}
