/*
 * Shows one WatermarkTextureView with the default watermark template, after setting up
 * edge-to-edge system bars. onCreate picks a WindowStyler for the SDK level and caches it in
 * DeviceConfig. It adds a hidden probe view to the decor view at most once, runs the setup and
 * applies the styler. It then inflates the layout, binds the template and posts drawTask to the
 * main-thread handler. onDestroy undoes this: it removes drawTask, releases the renderer and
 * recycles the bitmap, leaving the view with neither.
 */
package cn.calmebex.notecamera.template

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.template.widget.WatermarkTextureView
import unnamed.ActivityAction
import unnamed.BaseActivity
import unnamed.DeviceConfig
import unnamed.EdgeToEdgeSetup
import unnamed.InsetsBounds
import unnamed.InsetsProbeView
import unnamed.InsetsRect
import unnamed.UpdateTask
import unnamed.WatermarkTemplate
import unnamed.WatermarkTemplates
import unnamed.WindowInsetsCallback
import unnamed.WindowInsetsHelper
import unnamed.WindowStyler
import unnamed.WindowStylerApi28
import unnamed.WindowStylerApi29
import unnamed.WindowStylerApi30
import unnamed.WindowStylerApi35

class TemplateTestActivity : BaseActivity() {
    companion object {
        const val defaultMode = 0
    }

    /**
     * Bound to the main looper, so drawTask runs on the UI thread; the same handler must remove it
     * in onDestroy.
     */
    val uiHandler = Handler(Looper.getMainLooper())

    lateinit var textureView: WatermarkTextureView
    lateinit var template: WatermarkTemplate

    /**
     * Created once per activity, so removeCallbacks in onDestroy matches the exact instance posted
     * in onCreate.
     */
    val drawTask = UpdateTask(21, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge setup of the system bars
        val statusBarStyle = InsetsBounds(0, 0, InsetsRect(22))
        val navigationBarStyle = InsetsBounds(DeviceConfig.lightScrim, DeviceConfig.darkScrim, InsetsRect(22))
        val decorView = window.decorView
        // Only the first creation checks SDK_INT; later activities reuse the cached styler.
        // Example: on API 31 the chain fails the 35 test and picks WindowStylerApi30.
        var styler: WindowStyler? = DeviceConfig.windowStyler
        if (styler == null) {
            val sdk = Build.VERSION.SDK_INT
            styler = if (sdk >= 35) {
                WindowStylerApi35()
            } else if (sdk >= 30) {
                WindowStylerApi30()
            } else if (sdk >= 29) {
                WindowStylerApi29()
            } else if (sdk >= 28) {
                WindowStylerApi28()
            } else {
                WindowStyler()
            }
            DeviceConfig.windowStyler = styler
        }
        val setup = EdgeToEdgeSetup(styler, statusBarStyle, navigationBarStyle, this, decorView)
        val decorGroup = decorView as ViewGroup
        // Add a hidden probe view to the decor view unless one is already attached
        var index = 0
        // A child tagged with a WindowStyler counts as an existing probe, so repeated onCreate
        // calls on the same decor view add none. Only when the scan passes the last child is a new
        // probe added, tagged so later scans find it; GONE and setWillNotDraw keep it out of
        // layout and drawing.
        while (true) {
            if (index >= decorGroup.childCount) {
                val probeView: View = InsetsProbeView(setup, decorGroup.context)
                probeView.tag = styler
                probeView.visibility = View.GONE
                probeView.setWillNotDraw(true)
                decorGroup.addView(probeView)
                break
            }
            val child = decorGroup.getChildAt(index++) ?: throw IndexOutOfBoundsException()
            if (child.tag is WindowStyler) {
                break
            }
        }
        setup.run()
        styler.applyTo(window)
        setContentView(R.layout.activity_template_test)

        val rootView = findViewById<View>(R.id.main)
        WindowInsetsHelper.setInsetsListener(rootView, WindowInsetsCallback(20))

        textureView = findViewById(R.id.textureView)

        template = WatermarkTemplates.defaultTemplate()
        textureView.setTemplate(template)
        textureView.onWatermarkClickListener = ActivityAction(13, this)

        // Posted rather than run directly, so the first draw happens after onCreate returns.
        uiHandler.post(drawTask)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removed first, so a queued drawTask cannot run after the teardown below.
        uiHandler.removeCallbacks(drawTask)
        val viewHolder = textureView.renderer
        viewHolder?.release()
        textureView.renderer = null
        // Nulling the bitmap after recycling makes onDraw return early and onMeasure fall back to
        // default sizing instead of touching a recycled bitmap.
        textureView.watermarkBitmap?.recycle()
        textureView.watermarkBitmap = null
    }
}
