/*
 * Drives the About page inside MainActivity to check the update check, the privacy policy viewer
 * and the app recommendation sheet. Each test records privacy consent and opens the page through
 * the navigation controller. The update tests first start a local HttpServer that serves update
 * JSON and point the nc.updater_url system property at it; tearDown stops the server and restores
 * the property. Dialogs are found by tag in the About fragment's child fragment manager, and
 * started intents are read from the activity's shadow. Results arrive asynchronously, so waitFor
 * polls while idling the main looper.
 */
package cn.calmebex.notecamera.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.settings.AlbumPreferences
import cn.calmebex.notecamera.MainActivity
import cn.calmebex.notecamera.MainApplication
import cn.calmebex.notecamera.R
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AboutPageTest {
    /**
     * Set only by checkAgainstServer; in the other tests it stays null, so tearDown skips the
     * stop.
     */
    private var server: HttpServer? = null
    /**
     * Read once when the test object is built, so that tearDown can put back the value the
     * property had before a test changed it.
     */
    private val updaterUrl = System.getProperty("nc.updater_url")

    @After
    fun tearDown() {
        server?.stop(0)
        System.setProperty("nc.updater_url", updaterUrl)
    }

    private fun openAbout(): MainActivity {
        // Consent is recorded before the activity is built, so the page is reached as it would be
        // by a user who has already accepted.
        AlbumPreferences.setPrivacyAccepted(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.aboutFragment)
        // Navigation commits the fragment through queued work, and idling makes the About views
        // exist before callers look them up.
        ShadowLooper.idleMainLooper()
        return activity
    }

    /**
     * Serves the update JSON with the given version code from 127.0.0.1, and checks for updates.
     * The page offers an update only while ads are on (AdConfig.isEnabled), which the app starts
     * from its second start on.
     */
    private fun checkAgainstServer(code: Int): MainActivity {
        // the second start: the first, Robolectric's, is counted
        (RuntimeEnvironment.getApplication() as MainApplication).onCreate()
        // Port 0 lets the system choose a free port; the actual port is read back from
        // server.address when the URL is built.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/updater.json") { exchange ->
                val body = """{"app":"NoteCamera","code":$code,"name":"2.59","url":"http://127.0.0.1/nc.apk","content":"fixes"}""".toByteArray()
                // The declared length is the exact byte count of the body, so the client receives
                // a complete fixed-length response.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        System.setProperty("nc.updater_url", "http://127.0.0.1:${server!!.address.port}/updater.json")
        val activity = openAbout()
        // Tapping resultLayout1 starts the update check, whose result arrives later, so callers
        // wait for it.
        activity.findViewById<View>(R.id.resultLayout1).performClick()
        return activity
    }

    /** Taps a card of the About page and returns the dialog that it shows under [tag]. */
    private fun openDialog(activity: MainActivity, card: Int, tag: String): DialogFragment {
        activity.findViewById<View>(card).performClick()
        ShadowLooper.idleMainLooper()
        // The About page is the nav host's primary fragment, and its dialogs live in that
        // fragment's own child fragment manager, not in the activity's.
        val about = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
        return about.childFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    private fun waitFor(done: () -> Boolean) {
        // After 100 rounds of 20 ms, about two seconds, it returns without failing, so the
        // assertion that follows reports the timeout.
        repeat(100) { if (done()) return; Thread.sleep(20); ShadowLooper.idleMainLooper() }
    }

    @Test
    fun newerVersionOffersTheDownload() {
        // 26 is one above the code that sameVersionIsUpToDate treats as current, so the page must
        // offer an upgrade snackbar.
        val activity = checkAgainstServer(26)
        waitFor { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals(activity.getString(R.string.new_version_available),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertEquals(activity.getString(R.string.upgrade_now),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_action).text.toString())
        // An activity is registered to resolve ACTION_VIEW for the APK URL, so the intent started
        // by the snackbar action has a handler.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "web"; name = "web.Browser" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/nc.apk")), browser)
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        // nextStartedActivity returns the intent the activity tried to start, so the action and
        // URL are checked without running a browser.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("http://127.0.0.1/nc.apk", started.dataString)
    }

    @Test
    fun sameVersionIsUpToDate() {
        val activity = checkAgainstServer(25)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.already_latest_version), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun policyViewShowsTheAssetPageOffline() {
        val activity = openAbout()
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        // Empty NetworkCapabilities make the active network report no capabilities, so the policy
        // dialog must fall back to the bundled asset page.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val dialog = openDialog(activity, R.id.resultCardView3, "show_privacy_policy_view_dlg")
        val webView = dialog.requireView().findViewById<WebView>(R.id.web_view)
        assertEquals("file:///android_asset/html/PrivacyPolicy_zh-CN.html", shadowOf(webView).lastLoadedUrl)
        // Beyond the loaded URL, the asset itself must exist and contain the expected heading
        // text.
        assertTrue(activity.assets.open("html/PrivacyPolicy_zh-CN.html").bufferedReader().readText().contains("隐私政策"))
    }

    @Test
    fun recommendationsListTheAppsAndOpenTheirStorePage() {
        val activity = openAbout()
        val sheet = openDialog(activity, R.id.resultCardView2, "AppRecommendationBottomSheet_TAG")
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.appList)
        // A RecyclerView creates view holders only after layout, so measuring and laying it out at
        // 1000 by 1000 makes row 0 available to findViewHolderForAdapterPosition.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("market://details?id=com.example.aFrame", shadowOf(activity).nextStartedActivity.dataString)
    }
}
