/*
 * Shows a full-screen splash, then decides whether to open MainActivity. Once the activity starts,
 * it reads network state (forced to connected in debug builds). When isChinese() holds and
 * AppOptions.bAgreement is false, it first shows a privacy dialog whose callbacks either exit or
 * continue. Continuing with a network starts a short countdown that launches MainActivity and
 * closes the splash; without one, the screen switches to a no-network message and stays there.
 */
package cn.calmebex.notecamera.ui

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import cn.calmebex.notecamera.MainActivity
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.config.AppOptions
import cn.calmebex.notecamera.databinding.ActivitySplashBinding
import cn.calmebex.notecamera.dlg.PrivacyPolicyTipsDlg
import cn.calmebex.notecamera.utils.checkNetIsEnable
import cn.calmebex.notecamera.utils.isChinese
import cn.calmebex.notecamera.utils.isDebug

class SplashActivity : AppCompatActivity() {


    private lateinit var binding: ActivitySplashBinding
    /**
     * Reuses a dialog the fragment manager already holds under "pp tips" (for example after
     * recreation) before building a new one, so the listener set in onCreate reaches the dialog
     * actually on screen; the tag must match the one passed to show.
     */
    private val dlg by lazy {
        (supportFragmentManager.findFragmentByTag("pp tips") as? PrivacyPolicyTipsDlg)
            ?: PrivacyPolicyTipsDlg()
    }

    /**
     * Countdown length in milliseconds; with a 50 ms tick, toStart reaches onFinish after about 50
     * ms.
     */
    private val startTime : Long = 50
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        hideSystemUI()

        // Network state is read only once here; the listener and coroutine capture this value, so
        // later connectivity changes are not noticed.
        var isNetWorkConnected = checkNetIsEnable(this);

        if (isDebug()) {
            isNetWorkConnected = true;
        }

        dlg.setListener(object : PrivacyPolicyTipsDlg.DlgListener {
            override fun onClickExit() {
                finish()
            }
            override fun onClickAgreement() {
                if (isNetWorkConnected) {
                    toStart()
                } else {
                    isNetWork(false)
                }
            }

        })

        // launchWhenStarted runs the block only while the activity is at least started, so showing
        // the dialog or starting the countdown waits until the screen is visible.
        lifecycleScope.launchWhenStarted {
            if (isChinese()) {
                if (AppOptions.bAgreement) {
                    if (isNetWorkConnected) {
                        toStart()
                    } else {
                        isNetWork(false)
                    }
                } else {
                    // The isAdded check stops a second copy from being added when a restored
                    // dialog is already attached; making it non-cancelable forces a choice between
                    // exit and agreement.
                    if (!dlg.isAdded) dlg.show(supportFragmentManager, "pp tips")
                    dlg.isCancelable = false
                }
            } else {
                //如果没网络就提示没网络
                if (isNetWorkConnected) {
                    toStart()
                } else {
                    isNetWork(false)
                }
            }
        }
    }

    //启动软件
    private fun toStart() {
        // onTick is empty; only onFinish matters, which opens the main screen.
        object : CountDownTimer(startTime, 50) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                goMainActivity()
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    //启动主界面
    private fun goMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so going back from MainActivity does
        // not return here.
        finish();
    }

    /**
     * 是否有网络
     */
    private fun isNetWork(isNet: Boolean) {
        // Within this class it is only called with false, so the no-network branch is the one
        // reached.
        if (isNet) {
            binding.ivSplashIcon.setImageResource(R.mipmap.ic_launcher)
            binding.tvSplashTitle.text = getString(R.string.app_name);
            binding.tvSplashSubTitle.text = getString(R.string.sub_name)
            object : CountDownTimer(startTime, 100) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    goMainActivity()
                }
            }.start()
        } else {
            binding.ivSplashIcon.setImageResource(R.drawable.ic_no_network_connect)
            binding.tvSplashTitle.text = getString(R.string.tips_no_network_connect)
            binding.tvSplashSubTitle.text = ""
        }
    }

    private fun hideSystemUI() {
        // Draw edge to edge and hide the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // Both the bar hiding and the cutout mode are applied only on API 28 and above; older
        // devices keep just the edge-to-edge layout and transparent status bar.
        if (Build.VERSION.SDK_INT >= 28) {
            ViewCompat.getWindowInsetsController(window.decorView)?.let {
                it.hide(WindowInsetsCompat.Type.systemBars())
                it.hide(WindowInsetsCompat.Type.navigationBars())
                it.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }

            val params = window.attributes
            params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            // The edited attributes take effect only once they are assigned back to the window.
            window.attributes = params
        }
    }
}
