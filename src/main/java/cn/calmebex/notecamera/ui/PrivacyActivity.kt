/*
 * Activity that shows the privacy policy or the user agreement from HTML files bundled in the
 * app's assets. The page type comes from the intent extra `ARG_TYPE`. Once the activity is
 * started, it sets the matching title and loads the page into the web view. The toolbar arrow
 * finishes the activity.
 */
package cn.calmebex.notecamera.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.databinding.ActivityPrivacyBinding

class PrivacyActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPrivacyBinding

    private var nType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra gives 0, the privacy policy; any value other than 0 or 1 loads an empty
        // URL.
        nType = intent.getIntExtra(ARG_TYPE, 0)

        lifecycleScope.launchWhenStarted {
            var strUrl : String
            when (nType) {
                0 -> {
                    binding.tvPolicyTitle.text = getString(R.string.word_policy)
                    strUrl = "file:///android_asset/html/PrivacyPolicy_zh-CN.html"
                }
                1 -> {
                    binding.tvPolicyTitle.text = "服务协议"
                    strUrl = "file:///android_asset/html/UserAgreement_zh-CN.html"
                }
                else -> { strUrl = "" }
            }
            binding.webviewPolicy.loadUrl(strUrl)
        }

        binding.ivPolicyToolbarBack.setOnClickListener {
            finish()
        }
    }

    companion object {
        const val ARG_TYPE = "policy_type"
    }
}
