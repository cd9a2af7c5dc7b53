/*
 * Shows a bottom-anchored dialog whose WebView loads the privacy policy, the service agreement or
 * the app introduction, chosen by the show_content_type argument. onCreate reads that argument and
 * checks once for a Wi-Fi or cellular network. onViewCreated then takes either the online URL from
 * string resources or a bundled asset HTML file, sets the title text and starts loading through
 * PrivacyWebClient. Cancel and agree clicks go to ViewClickListener with codes 0 and 1.
 */
package cn.calmebex.notecamera.dlg

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.databinding.FragmentPrivacyViewBinding

import support.PrivacyWebClient
import support.ViewClickListener

/**
 * 一个使用WebView展示指定内容的Fragment。
 *
 * 该Fragment接收一个表示内容类型的参数，并在界面上显示相应的标题和网页内容。
 * 支持的内容类型包括隐私政策、服务协议和软件介绍。
 *
 * @property binding 用于访问和管理视图的ViewBinding实例。
 * @property connectivityManager 用于查询当前的网络状态。
 * @property webClient 用于设置WebView的客户端，处理页面加载等事件。
 * @property showContentType 要展示的内容类型标识符。
 * @property hasNetwork 当前是否有网络可用。
 * @property loadingMessage 加载过程中显示的消息。
 * @property pageTitle 页面的标题，根据内容类型不同而变化。
 */
class PrivacyViewFragment: DialogFragment() {

    var binding: FragmentPrivacyViewBinding? = null
    private lateinit var connectivityManager: ConnectivityManager
    val webClient = PrivacyWebClient(this)

    var showContentType = 0
    var hasNetwork = false
    var loadingMessage = ""
    var pageTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key gives 0, so the privacy policy is the default page.
            showContentType = it.getInt("show_content_type")
        }

        requireContext().getSystemService(ConnectivityManager::class.java)?.let {
            connectivityManager = it
        }
        val activeNetwork: Network? = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        // Only Wi-Fi or cellular counts. No active network gives null capabilities, and any other
        // transport is also not counted; in both cases the offline asset page is chosen. The check
        // is made once per creation and is not watched afterwards.
        hasNetwork = capabilities != null &&
                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPrivacyViewBinding.inflate(inflater, container, false)

        // 设置DialogFragment的背景为全透明
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // 设置DialogFragment在屏幕底部显示
        val params = dialog?.window?.attributes
        // Applied again on every resume: the window is pinned to the bottom at full screen width,
        // with its height set by the content.
        if (params != null) {
            params.gravity = Gravity.BOTTOM // 设置在底部显示
            params.width = ViewGroup.LayoutParams.MATCH_PARENT // 宽度铺满屏幕
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT // 高度自适应内容
            dialog?.window?.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.wvContent.setBackgroundColor(Color.TRANSPARENT)
        binding!!.btCancel.setOnClickListener(ViewClickListener(this, 0))
        binding!!.btAgree.setOnClickListener(ViewClickListener(this, 1))
        binding!!.wvContent.webViewClient = webClient

        var url = ""
        when (showContentType) {
            0 -> {
                url = if (hasNetwork) getString(R.string.privacy_policy_url)
                else "file:///android_asset/html/PrivacyPolicy_zh-CN.html"

                loadingMessage = "从网络加载《隐私政策》中... "
                pageTitle = getString(R.string.privacy_agreement)
            }
            // Types 1 and 2 both open the service agreement and type 5 opens the introduction; any
            // other value leaves url and both texts empty.
            1, 2 -> {
                url = if (hasNetwork) getString(R.string.user_agreement_url)
                else "file:///android_asset/html/UserAgreement_zh-CN.html"
                loadingMessage = "从网络加载《服务协议》中... "
                pageTitle =  "服务协议"
            }
            5 -> {
                url = if (hasNetwork) getString(R.string.notecamera_intro_url)
                else "file:///android_asset/html/NoteCamera_introduce.html"
                loadingMessage = "从网络加载《软件介绍》中... "
                pageTitle = "软件介绍"
            }
        }
        //设置自己的title
        binding!!.tvTitle.text = loadingMessage
        // The client and JavaScript are both set before loadUrl, so they apply to the first page
        // load.
        binding!!.wvContent.settings.javaScriptEnabled = true
        binding!!.wvContent.loadUrl(url)
    }


}
