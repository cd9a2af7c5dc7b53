/*
 * Drives the real start path under Robolectric, with native graphics so drawing produces real
 * pixels. The splash activity runs first, and the activity it starts, if any, is built from that
 * very intent. The resulting window, plus any showing dialog, is painted into one bitmap and saved
 * as a PNG.
 */
package cn.calmebex.notecamera

import android.graphics.Bitmap
import android.graphics.Canvas
import cn.calmebex.notecamera.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Not a test: the README's start command. Starts the manifest's LAUNCHER activity in Robolectric,
 * follows the start chain, and writes the screen it reaches to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun start() {
        // The host has an internet connection, so the start chain goes on past the network check.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the clock by one second and runs whatever falls due, so a start the splash
        // posts with a delay of up to a second happens here.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        // When the splash started nothing, its own screen is the one captured.
        val activity = if (next == null) splash
        else Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        val root = activity.window.decorView
        // createBitmap rejects a zero width or height, so a window that has no size yet still
        // yields a 1x1 image instead of an exception.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // A dialog (the consent dialog on first start) has a window of its own: draw it on top.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
            // Centers the dialog on the screen: on a 1080-wide screen, a 900-wide dialog is
            // shifted right by (1080 - 900) / 2 = 90 pixels.
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Reached ${activity.javaClass.simpleName}; screen written to target/screen.png")
    }
}
