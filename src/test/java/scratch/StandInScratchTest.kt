package scratch

import android.graphics.BitmapFactory
import androidx.activity.ComponentActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import standin.camera.StandInCamera

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class StandInScratchTest {
    @Test
    fun capture() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        ProcessCameraProvider.configureInstance(StandInCamera.config())
        val f = ProcessCameraProvider.getInstance(activity)
        var n = 0
        while (!f.isDone && n++ < 200) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        val provider = f.get()
        val ic = ImageCapture.Builder().setFlashMode(1).build()
        provider.bindToLifecycle(activity, CameraSelector.DEFAULT_BACK_CAMERA, ic)
        var size = ""
        var err: Throwable? = null
        ic.takePicture(ContextCompat.getMainExecutor(activity), object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                val b = image.planes[0].buffer
                val bytes = ByteArray(b.remaining()); b.get(bytes)
                val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                size = "${bmp.width}x${bmp.height} ${Integer.toHexString(bmp.getPixel(5, 5))}"
                image.close()
            }
            override fun onError(exception: ImageCaptureException) { err = exception }
        })
        n = 0
        while (size.isEmpty() && err == null && n++ < 300) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        err?.let { throw it }
        assertEquals("640x480 ff888888", size)
        assertEquals(listOf(1), StandInCamera.flashModes)
    }
}
