package cn.calmebex.notecamera

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.camera.ads.WatermarkViewModel
import cn.calmebex.notecamera.databinding.ActivityMainBinding
import java.io.File
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.opencv.android.OpenCVLoader

/**
 * These strings are used as keys, so changing them breaks any sender or receiver still using the
 * old value.
 */
const val KEY_EVENT_ACTION = "key_event_action"
const val KEY_EVENT_EXTRA = "key_event_extra"

/**
 * Hosts the navigation graph (splash, camera, album, settings, about) and the activity-scoped view
 * model that the fragments share.
 */
class MainActivity : AppCompatActivity() {

    val viewModel: WatermarkViewModel by ViewModelLazy(
        WatermarkViewModel::class,
        ViewModelStoreProvider(this),
        DefaultFactoryProvider(this),
        CreationExtrasProvider(null, this)
    )

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // OpenCV's native library, for the edge filter at capture and the AI camera's analyzer
        if (!isCvReady) isCvReady = OpenCVLoader.initDebug()
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            safeInsetTop = insets.getInsets(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout()).top
            insets
        }
        // a template zip that another app opens with this one goes into templates/default
        intent.data?.takeIf { intent.action == Intent.ACTION_VIEW }?.let { uri ->
            val name = URLDecoder.decode(uri.toString(), "UTF-8").substringAfterLast(File.separator).substringBeforeLast('.')
            val target = File(getExternalFilesDir(null), "templates${File.separator}default${File.separator}$name")
            viewModel // made here on the main thread (its LiveData needs it); importImage reads it on IO
            lifecycleScope.launch(Dispatchers.IO) { importImage(uri, target, name) }
        }
    }

    companion object {
        var safeInsetTop = 0
        var isCvReady = false

        fun getStatusBarHeight(): Int {
            val res = MainApplication.context.resources
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) res.getDimensionPixelSize(id) else 0
        }
    }
}
