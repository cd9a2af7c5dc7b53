/*
 * Wraps the ad SDK's global setup and ad loading in one singleton. init builds the SDK config and
 * stores in sInit whether initialization succeeded. start must come after that, and it runs its
 * loadAd callback only once the SDK reports ready, either at once or after the SDK's asynchronous
 * start succeeds. The load helpers check readiness themselves, request banner or feed ads, and
 * hand the first returned ad to the caller wrapped in an AdEx stamped with the load time. Errors
 * and empty results are only logged, so on failure the caller gets no callback rather than an
 * exception.
 */
package cn.calmebex.notecamera.ad

import android.content.Context
import android.util.Log
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.dt.AdEx
import cn.calmebex.notecamera.utils.showLogEx
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

object TTAdManagerHolder {
    const val TAG = "TTAdManagerHolder"

    /**
     * Set only from the result of TTAdSdk.init; once it is true, later init calls do nothing.
     */
    private var sInit = false

    /**
     * Returns the SDK's manager directly, without checking sInit.
     */
    fun get(): TTAdManager {
        return TTAdSdk.getAdManager()
    }

    fun init(context: Context) {
        doInit(context)
    }

    fun isInitialized(): Boolean {
        return sInit
    }

    /**
     * A failed init leaves sInit false, so the next init call tries again.
     */
    private fun doInit(context: Context) {
        if (!sInit) {
            sInit = TTAdSdk.init(context, buildConfig(context))
        }
    }

    /**
     * Becomes true when start passes the sInit check and goes back to false only if the SDK
     * reports a start failure.
     */
    internal var sStart = false
    /**
     * Returns without doing anything before a successful init. If the SDK is already ready, loadAd
     * runs synchronously inside this call; otherwise it runs from the success callback, and never
     * runs if the start fails.
     */
    fun start(loadAd: () -> Unit) {
        if (!sInit) {
            return
        }
        sStart = true
        if (TTAdSdk.isSdkReady()) {
            loadAd()
            return
        }
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                loadAd()
            }

            override fun fail(code: Int, msg: String) {
                sStart = false
                showLogEx("TTAdManagerHolder", "fail:  code = $code msg = $msg")
            }
        })
    }

    /**
     * The app id and app name both come from string resources.
     */
    private fun buildConfig(context: Context): TTAdConfig {
        val appname = context.getString(R.string.app_name)
        return TTAdConfig.Builder()
            .appId(
                context.getString(R.string.bd_ad_app_code_id)
            )
            .appName(appname)
            .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
            .allowShowNotify(true)
            .directDownloadNetworkType(7)
            .supportMultiProcess(false)
            .customController(object : TTCustomController() {
                // Always reports false to the SDK, whatever the base implementation returns.
                override fun alist(): Boolean {
                    super.alist()
                    return false
                }
            })
            .build()
    }

    /**
     * Requests a single banner express ad of the given width and height; when the SDK is not ready
     * it only logs, and setAd is never called.
     */
    private fun loadExpressAdPermission(
        ctx: Context,
        sCodeId: String,
        width: Float,
        height: Float,
        requestPermission: Boolean = false,
        setAd : (AdEx) -> Unit
    ) {
        if (TTAdSdk.isSdkReady()) {
            val ttan: TTAdNative = TTAdSdk.getAdManager()
                .createAdNative(ctx)
            // Permission requests happen only when the caller opts in; the default is false.
            if (requestPermission) {
                TTAdSdk.getAdManager().requestPermissionIfNecessary(ctx)
            }
            val codeId: String = sCodeId
            val adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build()

            ttan.loadBannerExpressAd(
                adSlot, object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String) {
                        Log.d("AdSdk", "warning->$code : $sCodeId : $message")
                    }

                    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                        if (ads.isEmpty()) {
                            Log.d("AdSdk", "ads is empty.")
                            return
                        }
                        val adex = AdEx(ads[0], System.currentTimeMillis(), false)
                        // 30 * 1000 evaluates to 30000 before it is passed as the slide interval.
                        adex.ad!!.setSlideIntervalTime(30 * 1000)
                        setAd(adex)
                    }
                })

        } else {
            showLogEx("sdk isn't ready")
        }
    }

    /**
     * When the SDK is not ready this returns silently, with no callback and no log.
     */
    fun loadListInfoAd(context: Context, setAd : (AdEx) -> Unit) {
        val codeId = context.getString(R.string.bd_ad_list_info)
        if (TTAdSdk.isSdkReady()) {
            loadListAd(context, codeId, setAd)
        }
    }

    /**
     * Asks for three feed ads with an accepted size of 350 by 0. Only the first ad in the returned
     * list reaches setAd, and the rest are dropped.
     */
    private fun loadListAd(ctx: Context, codeId: String, setAd: (AdEx) -> Unit) {
        val slot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(350f, 0f)
            .setAdCount(3)
            .build()

        TTAdSdk.getAdManager().createAdNative(ctx).loadNativeExpressAd(slot,
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String) {
                    showLogEx("list load error: $codeId: $message")
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                    if (ads.isEmpty()) {
                        showLogEx("list is empty")
                        return
                    }
                    val adex = AdEx(ads[0], System.currentTimeMillis(), false)
                    adex.ad!!.setSlideIntervalTime(30 * 1000)
                    setAd(adex)
                }

            })
    }
}
