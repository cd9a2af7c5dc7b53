/*
 * Holds the camera screen's state: one shared WatermarkManager set, the capture mode, location and
 * GPS data, a minute clock synced from a server, and six banner-ad holders, all exposed as
 * LiveData or StateFlow. Most setters change the settings object in place and then post that same
 * object again so observers redraw, which is why so many paths end in reemitSettings. syncTime, or
 * a given base time, starts a coroutine that posts the time at each minute boundary until stop is
 * called. Ads load through the ad SDK into one holder per slot and are destroyed once marked
 * expired or older than 55 minutes.
 */
package app.camera.ads

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppUtils
import app.core.ImageUtils
import app.model.AdHolder
import app.settings.AlbumPreferences
import app.watermark.WatermarkManager
import app.zip.ZipManager
import app.zip.ZipResult
import cn.calmebex.notecamera.MainApplication
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.config.WatermarkConfig
import cn.calmebex.notecamera.dt.GpsAddress
import cn.calmebex.notecamera.dt.wm.DateTimeWatermark
import cn.calmebex.notecamera.dt.wm.Watermark
import com.amap.api.location.AMapLocation
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WatermarkViewModel : ViewModel() {
    /**
     * Destinations for a captured or picked image; the four cases are stateless singletons, so
     * clearEvent can test for them with ==.
     */
    sealed class UriTarget(private val uri: Uri? = null) {
        object CaptureTarget : UriTarget()
        object AlbumTarget : UriTarget()
        object NoneTarget : UriTarget()
        object SaveTarget : UriTarget()
    }

    /**
     * The running clock coroutine; startTimer cancels any previous one before launching another,
     * and stop cancels and drops it.
     */
    private var refreshJob: Job? = null
    /**
     * One WatermarkManager for the whole screen; it is changed in place and posted again, so
     * observers keep receiving the same object and must read its current fields.
     */
    val settings = MutableLiveData<WatermarkManager?>().apply { value = WatermarkManager() }
    /**
     * Starts from the stored mode; setMode replaces any value other than 1 or 2 with a locale
     * default.
     */
    private val mode = MutableLiveData<Int>().apply { value = AlbumPreferences.getMode() }
    private val locationData = MutableLiveData<AMapLocation?>().apply { value = null }

    private val gpsData = MutableLiveData<GpsAddress>().apply { value = GpsAddress() }
    // no initial value is set for the address list
    val addressList = MutableLiveData<List<String>>().apply { emptyList<String>() }
    val watermarkData = MutableLiveData<Watermark?>().apply { value = Watermark() }
    /**
     * -1 means no time yet; syncTime posts it while fetching, and updateTimeWatermarks treats any
     * time of 0 or below as none and blanks the texts.
     */
    private val timeData = MutableLiveData<Long>().apply { value = -1L }
    /**
     * Cleared by stop; the clock loop checks it after each minute's delay and ends when it is
     * false.
     */
    private var active = true
    /**
     * Set to 100 when the time server cannot be reached; resetTicks puts it back to 0.
     */
    private val tickState = MutableStateFlow(0)
    val tickFlow = tickState.asStateFlow()
    /**
     * Milliseconds of the clock, advanced by the coroutine in startTimer; -1 until a base is
     * fetched or given.
     */
    private var baseTime = -1L
    private val bitmapData = MutableLiveData<Bitmap?>()

    /**
     * Latest image Uri from setUri; uriLive is a read-only view of it.
     */
    private val uriSource = MutableLiveData<Uri?>()
    private val uriLive: LiveData<Uri?> = uriSource
    private val targetSource = MutableLiveData<UriTarget>()
    val targetLive: LiveData<UriTarget> = targetSource

    // 广告持有状态
    private val adTopState = MutableStateFlow(AdHolder())
    private val adMidState = MutableStateFlow(AdHolder())
    val adBottomState = MutableStateFlow(AdHolder())
    val adNoteState = MutableStateFlow(AdHolder())
    val adCameraState = MutableStateFlow(AdHolder())
    val adWatermarkState = MutableStateFlow(AdHolder())

    val settingsLive: LiveData<WatermarkManager?> get() = settings
    val modeLive: LiveData<Int> get() = mode
    val locationLive: LiveData<AMapLocation?> get() = locationData
    val gpsLive: LiveData<GpsAddress> get() = gpsData
    val addressLive: LiveData<List<String>> get() = addressList
    val watermarkLive: LiveData<Watermark?> get() = watermarkData
    val timeLive: LiveData<Long> get() = timeData
    val bitmapLive: LiveData<Bitmap?> get() = bitmapData

    val adTopFlow: StateFlow<AdHolder> get() = adTopState
    val adBottomFlow: StateFlow<AdHolder> get() = adBottomState
    val adNoteFlow: StateFlow<AdHolder> get() = adNoteState
    val adCameraFlow: StateFlow<AdHolder> get() = adCameraState
    val adWatermarkFlow: StateFlow<AdHolder> get() = adWatermarkState

    /**
     * Only 1 and 2 are kept. Any other value, such as 0, becomes 2 under a Chinese locale and 1
     * otherwise, and that value is stored, so later calls with the default argument read it back.
     */
    fun setMode(i: Int = AlbumPreferences.getMode()) {
        if (i == 1 || i == 2) {
            mode.postValue(i)
        } else {
            val v = if (AppUtils.isChinaLocale()) 2 else 1
            AlbumPreferences.setMode(v)
            mode.postValue(v)
        }
    }

    /**
     * Posts the unchanged mode so its observers run again.
     */
    fun reemitMode() {
        mode.postValue(mode.value)
    }

    fun setLocation(location: AMapLocation) {
        locationData.postValue(location)
    }

    /**
     * Enabling posts the GPS data and settings only when latitude or longitude is above 0; a
     * position with both at 0 or below triggers no redraw here. setMode then rereads the stored
     * mode. Disabling always posts both. settings must be non-null.
     */
    fun setGpsEnabled(enabled: Boolean) {
        val preferences = settings.value!!
        preferences.isDefaultAddress = enabled
        if (enabled) {
            if (gpsData.value!!.lat > 0 || gpsData.value!!.lon > 0) {
                gpsData.postValue(gpsData.value)
                settings.postValue(preferences)
            }
            setMode()
        } else {
            gpsData.postValue(gpsData.value)
            settings.postValue(preferences)
        }
    }

    /**
     * Runs on the main dispatcher. A flag that is turned off drops its watermark, so
     * updateTimeWatermarks builds a new one with the default style if the flag comes back. While
     * either flag is on, the current time is posted again so its observers receive it.
     */
    fun updateWatermarkFlags(date: Boolean, time: Boolean) {
        viewModelScope.launch {
            val preferences = settings.value!!
            preferences.isDefaultDate = date
            preferences.isDefaultTime = time
            if (!time) {
                preferences.timeWatermark = null
            }
            if (!date) {
                preferences.dateWatermark = null
            }
            if (time || date) {
                timeData.postValue(timeData.value)
            }

            reemitSettings()
        }
    }

    fun resetTicks() {
        tickState.value = 0
    }

    /**
     * A negative base fetches the time from a server on the IO dispatcher; a base of 0 or more
     * starts the clock from it at once.
     */
    fun syncTime(base: Long = -1L) {
        refreshJob?.cancel()
        if (base < 0L) {
            viewModelScope.launch(Dispatchers.IO) {
                timeData.postValue(-1L)
                try {
                    // The URL comes from the nc.time_url system property when it is set, otherwise
                    // from the app's string resource. baseTime is taken from the response's Date
                    // header, which URLConnection reports as 0 when the header is missing.
                    val urlConnection = URL(System.getProperty("nc.time_url", MainApplication.context.getString(R.string.time_server_url))).openConnection()
                    urlConnection.connectTimeout = 5000
                    urlConnection.readTimeout = 5000
                    urlConnection.connect()
                    baseTime = urlConnection.date
                    startTimer()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    tickState.value = 100
                }
            }
        } else {
            baseTime = base
            startTimer()
        }
    }

    /**
     * Posts the base time at once, then waits until the next whole minute. For baseTime 125000 the
     * remainder is 5000, so it waits 55000 ms and moves to 180000; from then on it posts and
     * redraws every 60000 ms. A base that already sits on a minute waits a full 60000 ms.
     */
    private fun startTimer() {
        refreshJob?.cancel()
        active = true
        refreshJob = viewModelScope.launch(Dispatchers.IO) {
            timeData.postValue(baseTime)
            val remainder = baseTime % 60000L
            delay(60000L - remainder)
            baseTime += 60000L - remainder
            while (true) {
                timeData.postValue(baseTime)
                reemitSettings()
                delay(60000L)
                baseTime += 60000L

                // Checked only after a delay, so stop also cancels the job to end a clock that is
                // waiting.
                if (!active) {
                    break
                }
            }
        }
    }

    /**
     * Targets are posted, so clearEvent, which reads targetSource.value, does not see a target
     * until it has been delivered.
     */
    fun setCaptureTarget() {
        targetSource.postValue(UriTarget.CaptureTarget)
    }

    fun setAlbumTarget() {
        targetSource.postValue(UriTarget.AlbumTarget)
    }

    /**
     * The settings take the new position right away, while gpsData reaches its observers only when
     * the post is delivered. settings must be non-null.
     */
    fun updateGps(gps: GpsAddress, sPoi: String) {
        gpsData.postValue(gps)
        settings.value!!.updateLocation(gps, sPoi)
        reemitSettings()
    }

    /**
     * Splits formatted on single spaces: the second token is the time, and the date is the first
     * token plus the third when there is one. For "A B C" the time is "B" and the date "A C"; for
     * "A B" the date is "A"; a single token leaves both empty. Only watermarks whose flag is on
     * are touched.
     */
    fun updateTimeWatermarks(timeMillis: Long, formatted: String, isLegal: Boolean) {
        var timeStr = ""
        var dateStr = ""
        var stamp = isLegal
        if (timeMillis > 0L) {
            val preferences = settings.value!!
            val fragments = formatted.split(" ")
            if (fragments.size > 1) {
                timeStr = fragments[1]
                dateStr = if (fragments.size > 2) {
                    fragments[0] + " " + fragments[2]
                } else {
                    fragments[0]
                }
            }
            // isLegal is kept only for a date watermark created in this call; an existing one gets
            // false, and that false also carries to the time watermark below.
            if (preferences.isDefaultDate) {
                if (preferences.dateWatermark == null) {
                    val watermark = DateTimeWatermark("Date")
                    watermark.setTextSize(WatermarkConfig.default_wm_text_size)
                    watermark.setTextColor(Color.WHITE)
                    watermark.setAlign(5)
                    watermark.wmType = 2
                    preferences.dateWatermark = watermark
                } else {
                    stamp = false
                }
                val dateObj = preferences.dateWatermark!!
                dateObj.timeMillis = timeMillis
                dateObj.setText(dateStr)
                dateObj.isLegal = stamp

            }
            // The time watermark takes stamp only when it is created here. With isLegal true: date
            // existing and time new gives date false and time false; both new gives both true.
            if (preferences.isDefaultTime) {
                var atEnd = false
                if (preferences.timeWatermark == null) {
                    val watermark = DateTimeWatermark("Time")
                    watermark.setTextSize(WatermarkConfig.default_wm_text_size * 2)
                    watermark.setTextColor(Color.RED)
                    watermark.setBold(true)
                    watermark.setAlign(5)
                    watermark.wmType = 7
                    preferences.timeWatermark = watermark
                    atEnd = stamp
                }
                val timeObj = preferences.timeWatermark!!
                timeObj.timeMillis = timeMillis
                timeObj.setText(timeStr)
                timeObj.isLegal = atEnd

            }
            reemitSettings()
        } else {
            // A time of 0 or below blanks the existing date and time watermarks (time -1, empty
            // text, not legal) and creates none.
            val preferences = settings.value!!
            if (preferences.isDefaultDate && preferences.dateWatermark != null) {

                val dateObj = preferences.dateWatermark!!
                dateObj.timeMillis = -1L
                dateObj.setText("")
                dateObj.isLegal = false
            }
            if (preferences.isDefaultTime && preferences.timeWatermark != null) {
                val timeObj = preferences.timeWatermark!!
                timeObj.timeMillis = -1L
                timeObj.setText("")
                timeObj.isLegal = false
            }
            reemitSettings()
        }
    }


    /**
     * In mode 2 the first address goes into the address watermark's secondary text when the
     * default address is on and the list is non-empty; other modes only post the list. Settings
     * are emitted again in every case.
     */
    fun updateAddress(list: List<String>) {
        addressList.postValue(list)
        val v = mode.value
        if (v == 1) {
            // mode 1 leaves the address watermark unchanged
        } else if (v == 2) {
            val preferences = settings.value!!
            if (preferences.isDefaultAddress && preferences.addressWatermark != null && list.isNotEmpty()) {
                val addressObj = preferences.addressWatermark!!
                addressObj.secondaryText = list[0]
            }
        }
        reemitSettings()
    }

    fun setUri(uri: Uri) {
        uriSource.postValue(uri)
    }

    fun setNoneTarget() {
        targetSource.postValue(UriTarget.NoneTarget)
    }

    /**
     * Does nothing when settings is null; otherwise the image is added and the same object is
     * posted again.
     */
    fun addBitmap(bmp: Bitmap, uri: String) {
        settings.value?.let {
            it.addImageFromBitmap(bmp, uri)
            settings.postValue(it)
        }
    }

    /**
     * The defaults (background on, align 5, up true) are passed straight to addStyledText.
     */
    fun setText(text: String, bg: Boolean = true, align: Int = 5, up: Boolean = true) {
        settings.value?.let {
            it.addStyledText(text, bg, align, up)
            settings.postValue(it)
        }
    }

    /**
     * After this the clock runs again only when syncTime is called.
     */
    fun stop() {
        active = false
        refreshJob?.cancel()
        refreshJob = null
    }

    /**
     * Passes the bitmap to the current settings' drawWatermarks, then saves that same bitmap
     * through ImageUtils at quality 100 with the given MIME type and name, and returns the
     * resulting Uri. settings must be non-null.
     */
    suspend fun saveBitmap(
        bitmap: Bitmap,
        context: Context,
        displayName: String,
        mimeType: String
    ): Uri {
        val preferences = settings.value!!
        preferences.drawWatermarks(bitmap)
        return ImageUtils.saveBitmapToGallery(
            bitmap,
            100,
            mimeType,
            displayName,
            context
        )
    }


    // 广告加载方法
    fun loadTopAd(context: Context, force: Boolean = false) {
        // All four banners request a 320 by 50 express view; only the code resource differs.
        loadAd(context, adTopState, context.getString(R.string.top_banner_code), 320f, 50f, force)
    }

    fun loadBottomAd(context: Context, force: Boolean = false) {
        loadAd(
            context,
            adBottomState,
            context.getString(R.string.bottom_banner_code),
            320f,
            50f,
            force
        )
    }

    fun loadCameraAd(context: Context, force: Boolean = false) {
        loadAd(
            context,
            adCameraState,
            context.getString(R.string.camera_banner_code),
            320f,
            50f,
            force
        )
    }

    fun loadNoteAd(context: Context, force: Boolean = false) {
        loadAd(
            context,
            adNoteState,
            context.getString(R.string.note_banner_code),
            320f,
            50f,
            force
        )
    }

    /**
     * Only logs when the SDK is not ready. A held ad is destroyed when its holder is marked
     * expired or was loaded more than 55 minutes ago (1000*60*55 = 3300000 ms); a fresh ad is kept
     * and no request is made. force also asks the SDK for its permissions before loading.
     */
    private fun loadAd(
        context: Context,
        stateFlow: MutableStateFlow<AdHolder>,
        codeId: String,
        width: Float,
        height: Float,
        force: Boolean
    ) {
        if (TTAdSdk.isSdkReady()) {
            if (stateFlow.value.ad != null) {
                val timeMillis = System.currentTimeMillis()
                if (stateFlow.value.expired || (timeMillis - stateFlow.value.loadTime) > 1000 * 60 * 55) {
                    // The ad is cleared inside the existing holder and no new holder is assigned,
                    // so collectors see a change only when the listener stores the next one.
                    stateFlow.value.ad!!.destroy()
                    stateFlow.value.ad = null
                }
            }
            if (stateFlow.value.ad == null) {
                val adNative = TTAdSdk.getAdManager().createAdNative(context)
                if (force) {
                    TTAdSdk.getAdManager().requestPermissionIfNecessary(context)
                }
                // Requests a single banner, with deep links allowed, at the given size.
                val adSlot = AdSlot.Builder()
                    .setCodeId(codeId)
                    .setAdCount(1)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(width, height)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build()
                adNative.loadBannerExpressAd(adSlot, NativeAdListener(codeId, stateFlow))
            }
        } else {
            AppUtils.logMessage("AdSdk isn't ready")
        }
    }

    /**
     * Applies the same 55-minute rule to the watermark ad. It returns false and keeps an ad that
     * is still fresh; it destroys a stale ad and returns true, and also returns true when no ad is
     * held.
     */
    fun needsAdReload(): Boolean {
        if (adWatermarkState.value.ad != null) {
            val timeMillis = System.currentTimeMillis()
            if (adWatermarkState.value.expired || (timeMillis - adWatermarkState.value.loadTime) > 1000 * 60 * 55) {
                adWatermarkState.value.ad!!.destroy()
                adWatermarkState.value.ad = null
            } else {
                adWatermarkState.value = adWatermarkState.value
                return false
            }
        }
        return true
    }

    /**
     * Clears the ad and the expired flag of a holder in place; a holder with no ad is left as it
     * is.
     */
    private fun destroyAd(stateFlow: MutableStateFlow<AdHolder>) {
        if (stateFlow.value.ad != null) {
            stateFlow.value.ad!!.destroy()
            stateFlow.value.ad = null
            stateFlow.value.expired = false
            stateFlow.value.loadTime
        }
    }

    fun destroyAllAds() {
        destroyAd(adTopState)
        destroyAd(adMidState)
        destroyAd(adBottomState)
        destroyAd(adCameraState)
        destroyAd(adNoteState)
        destroyAd(adWatermarkState)
    }

    /**
     * Posts the current settings object from the main dispatcher, so observers redraw with
     * whatever was changed in place; a null settings is posted as null.
     */
    private fun reemitSettings() {
        viewModelScope.launch {
            val preferences = settings.value
            preferences?.isDefaultAddress
            settings.postValue(settings.value)
        }
    }

    /**
     * Stores a loaded banner in the holder flow it was created for; errors are only logged and
     * leave that holder as it was.
     */
    private class NativeAdListener(
        private val codeId: String,
        private val stateFlow: MutableStateFlow<AdHolder>
    ) : TTAdNative.NativeExpressAdListener {
        override fun onError(errorCode: Int, message: String) {
            AppUtils.logMessage("load ad error: warning->$errorCode : $codeId : $message")
        }

        /**
         * Only the first ad is kept, stamped with the load time and not expired; assigning a new
         * holder makes the StateFlow emit. The banner rotates every 30 s.
         */
        override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd?>) {
            if (list.isEmpty()) {
                AppUtils.logMessage("load ad: ads is empty")
                return
            }
            val holder = AdHolder(list[0], System.currentTimeMillis(), false)
            holder.ad!!.setSlideIntervalTime(30 * 1000)
            stateFlow.value = holder
        }
    }

    /**
     * The one refresh after an edit: re-emits the edited watermark and the set, and keeps the
     * set's style in settings (what callers name notifyWatermarkChanged, refreshWatermark,
     * refreshPreview).
     */
    fun refresh() {
        // When settings is null the save is skipped, but the watermark is still posted again.
        settings.value?.save()
        watermarkData.postValue(watermarkData.value)
        reemitSettings()
    }

    fun setWatermark(watermark: Watermark) {
        watermarkData.postValue(watermark)
    }

    fun setBitmap(bitmap: Bitmap?) {
        bitmapData.postValue(bitmap)
    }

    /**
     * Replaces the watermark holder outright, so collectors of adWatermarkFlow receive it; the
     * previous ad is not destroyed here.
     */
    fun setAdWatermarkState(data: AdHolder) {
        adWatermarkState.value = data
    }

    // the exit dialog shows the note ad; the splash preloads the camera screen's ad.
    fun loadExitAd(context: Context) = loadNoteAd(context)

    /**
     * Uses the application context, so no Activity is needed.
     */
    fun loadSplashAd() = loadCameraAd(MainApplication.context)

    // a template zip opened from another app is unpacked into file (MainActivity.importImage)
    fun importFromUri(uri: Uri, file: File, tag: String): ZipResult =
        ZipManager.create(MainApplication.context).extractZip(uri, file, tag)

    // observers redraw the set after a template has been loaded into it
    fun notifyTemplateApplied() = reemitSettings()

    // the address options take effect on the last location
    fun reloadWatermark() {
        // Reloads the address watermark's config, then posts the last location again (which may be
        // null) so location observers run.
        settings.value?.addressWatermark?.loadConfig()
        locationData.postValue(locationData.value)
    }

    // the preview's new layout after the camera binds (the date and time watermarks are
    // rebuilt for it and the set redrawn), tips to show, the pending location
    // request (one at start), the interstitial shown at capture, and clearing a handled target
    val layoutChanged = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 1)
    /**
     * With no replay, a tip emitted while nothing collects is lost; the one extra buffer slot lets
     * tryEmit succeed without suspending.
     */
    private val tipEvents = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val tips: SharedFlow<String> get() = tipEvents
    /**
     * Starts at 1, so the first observer sees one pending request.
     */
    val locationRequest = MutableLiveData(1)

    // set on the main thread, not posted, so that a time posted and not yet delivered still wins
    fun relayout() {
        // Throws off the main thread, because the LiveData value setter checks the thread.
        timeData.value = timeData.value
        reemitSettings()
    }

    fun showMessage(text: String, long: Boolean) {
        tipEvents.tryEmit(text)
    }

    /**
     * True only while the camera holder has no ad; setAd fills it, and destroyAllAds empties it.
     */
    fun canShowAd(): Boolean = adCameraState.value.ad == null

    fun setAd(ad: TTNativeExpressAd) {
        // Stamps the ad with the current time so the 55-minute rule in loadAd applies to it.
        adCameraState.value = AdHolder(ad, System.currentTimeMillis(), false)
    }

    fun clearEvent() {
        // Only the camera's own events are cleared: a NoneTarget is left for the text editor
        if (targetSource.value == UriTarget.CaptureTarget || targetSource.value == UriTarget.AlbumTarget) targetSource.value = null
    }
}
