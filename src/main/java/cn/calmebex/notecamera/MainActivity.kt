package cn.calmebex.notecamera

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelLazy
import app.camera.ads.WatermarkViewModel
import cn.calmebex.notecamera.databinding.ActivityMainBinding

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
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            safeInsetTop = insets.getInsets(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout()).top
            insets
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
