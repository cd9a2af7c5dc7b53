/*
 * Shows a bottom-anchored dialog whose WebView displays one of several documents, chosen by an
 * integer type passed through the arguments. onCreate reads that type and checks once whether the
 * active network uses Wi-Fi or cellular. onViewCreated uses that flag to pick either a URL from
 * string resources or a bundled asset file, and it sets the loading caption and the title. The
 * WebViewClient switches the caption to the loading text when a page starts and to the title when
 * it finishes. onResume makes the window full width at the bottom of the screen.
 */
package ad.dialog

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import app.R
import app.binding.WebPageBinding

class AgreementDialog : DialogFragment() {


    /**
     * Set in onCreateView; reading b before that throws.
     */
    private var binding: WebPageBinding? = null

    /**
     * The webClient callbacks also go through b, so they rely on the view already being inflated.
     */
    private val b get() = binding!!

    /**
     * Defaults to 0, which is SHOW_PRIVACY_CONTENT_TYPE, so a dialog created without arguments
     * shows the privacy policy.
     */
    private var contentType: Int = 0

    private lateinit var connectivityManager: ConnectivityManager
    /**
     * Computed only once, in onCreate, so a change in connectivity after creation does not affect
     * which source is loaded.
     */
    private var hasNetwork = false

    /**
     * Written in onViewCreated and read later by the webClient callbacks, which swap the caption
     * between these two values.
     */
    private var loadingText: String = ""
    private var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取参数
        arguments?.let {
            contentType = it.getInt(SHOW_CONTENT_TYPE)
        }

        // 获取 ConnectivityManager 实例
        connectivityManager = requireContext().getSystemService(ConnectivityManager::class.java)

        // 判断初始网络状态
        val network = connectivityManager.activeNetwork
        // When there is no active network, capabilities is null and hasNetwork stays false, so the
        // bundled asset is loaded.
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        if (capabilities != null) {
            // Only Wi-Fi and cellular count as online; other transports, such as Ethernet, leave
            // hasNetwork false.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            ) {
                // 连接上了 WiFi 或者蜂窝网络
                hasNetwork = true
            }
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WebPageBinding.inflate(inflater, container, false)
        // In a DialogFragment the dialog exists by the time onCreateView runs, so its window can
        // be styled here.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return b.root
    }

    override fun onResume() {
        super.onResume()
        //通过给Window赋予width，height或gravity来完成对dialog视觉效果的修改
        val window = dialog?.window
        // Changes to the copied attributes reach the window only through setAttributes below;
        // doing this in onResume reapplies it each time the dialog resumes.
        val params = window?.attributes
        params?.apply {
            gravity = Gravity.BOTTOM
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog?.window?.setAttributes(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        b.webView.run {
            setBackgroundColor(Color.TRANSPARENT)
        }

        b.primaryImage.setOnClickListener { dismiss() }

        b.secondaryImage.setOnClickListener { dismiss() }

        /* WebView 客户端监听 */
        b.webView.webViewClient = webClient

        // Types with no branch below, such as 3 or 4, leave loadingText and title at their
        // previous values.
        var faceUp = ""
        when (contentType) {
            SHOW_PRIVACY_CONTENT_TYPE -> {
                loadingText = "从网络加载《隐私政策》中... "
                faceUp = if (hasNetwork) {
                    getString(R.string.url_privacy_policy)
                } else {
                    "file:///android_asset/html/PrivacyPolicy_zh-CN.html"
                }
                title = getString(R.string.privacy_policy)
            }

            SHOW_AGREEMENT_CONTENT_TYPE -> {
                loadingText = "从网络加载《服务协议》中... "
                faceUp = if (hasNetwork) {
                    getString(R.string.url_agreement)
                } else {
                    "file:///android_asset/html/UserAgreement_zh-CN.html"
                }
                title = "服务协议"
            }

            // Loads the same document and caption texts as SHOW_AGREEMENT_CONTENT_TYPE.
            SHOW_DETAIL_CONTENT_TYPE -> {
                loadingText = "从网络加载《服务协议》中... "
                faceUp = if (hasNetwork) {
                    getString(R.string.url_agreement)
                } else {
                    "file:///android_asset/html/UserAgreement_zh-CN.html"
                }
                title = "服务协议"
            }

            SHOW_INTRODUCE_CONTENT_TYPE -> {
                loadingText = "从网络加载《软件介绍》中... "
                faceUp = if (hasNetwork) {
                    getString(R.string.url_introduce)
                } else {
                    "file:///android_asset/html/NoteCamera_introduce.html"
                }
                title = "软件介绍"
            }
        }

        // 显示加载中...
        b.captionText.text = loadingText

        // Enabled before loadUrl so that the page's scripts can run on the first load.
        b.webView.settings.javaScriptEnabled = true
        b.webView.loadUrl(faceUp)
    }

    /**
     * Created with the fragment and attached in onViewCreated; onPageStarted fires again for each
     * navigation inside the WebView, so the caption reverts to the loading text every time.
     */
    private val webClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // 显示加载中...
            b.captionText.text = loadingText
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // 显示加载完成
            b.captionText.text = title
        }
    }


    companion object AgreementDialogCompanion {
        /**
         * 显示 隐私政策
         */
        const val SHOW_PRIVACY_CONTENT_TYPE = 0

        /**
         * 显示 服务协议
         */
        const val SHOW_AGREEMENT_CONTENT_TYPE = 1

        /**
         * 显示 服务协议
         */
        const val SHOW_DETAIL_CONTENT_TYPE = 2

        /**
         * 显示 软件介绍
         */
        const val SHOW_INTRODUCE_CONTENT_TYPE = 5


        /**
         * Private key; newInstance is the only shown code that writes it.
         */
        private const val SHOW_CONTENT_TYPE = "show_content_type"

        fun newInstance(showContentType: Int) = AgreementDialog().apply {
            arguments = Bundle().apply {
                putInt(SHOW_CONTENT_TYPE, showContentType)
            }
        }
    }

}
