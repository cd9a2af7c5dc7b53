/*
 * Checks the first steps after launch on the Robolectric main looper. launch follows the splash
 * into MainActivity. splashFragment and consentDialog find the current navigation screen and its
 * consent dialog in the fragment tree. Each test then accepts the consent, declines it, or only
 * looks.
 */
package cn.calmebex.notecamera

import android.Manifest
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import app.settings.AlbumPreferences
import cn.calmebex.notecamera.ui.SplashActivity
import cn.calmebex.notecamera.ui.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartChainTest {

    /** The launcher starts MainActivity, whose graph opens on the splash (consent) screen. */
    private fun launch(): MainActivity {
        // The host has an internet connection, so the start chain goes on past the network check.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The one-second clock step lets a delayed start from the splash fall due before
        // nextStartedActivity is read, which the assertions below depend on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
        // Building MainActivity from the captured intent passes on whatever extras the splash put
        // into it.
        val activity = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun splashFragment(activity: MainActivity): SplashFragment {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The NavHostFragment marks its current destination's fragment as the primary navigation
        // fragment; the cast throws ClassCastException if that is not the splash screen.
        return host.childFragmentManager.primaryNavigationFragment as SplashFragment
    }

    /**
     * The consent dialog lives under this tag in the splash fragment's child fragment manager, not
     * in the activity's.
     */
    private fun consentDialog(activity: MainActivity): DialogFragment =
        splashFragment(activity).childFragmentManager.findFragmentByTag("privacy_policy_tips_dlg") as DialogFragment

    @Test
    fun launcherReachesSplashFragment() {
        val activity = launch()
        assertEquals(R.id.splashFragment, splashFragment(activity).findNavController().currentDestination?.id)
        // isVisible needs the dialog added and its view attached, so the dialog must already be up
        // when launch returns.
        assertTrue(consentDialog(activity).isVisible)
        // this start is counted for the launch-count prompts
        assertEquals(1L, activity.getSharedPreferences("sp_calmebex_cm_options", 0).getLong("APP_START_COUNT", 0))
    }

    @Test
    fun agreeStoresAcceptanceAndAsksForPermissions() {
        val activity = launch()
        // Clicking subtitle_text agrees; the idle lets the work that follows finish before the
        // preference is read.
        consentDialog(activity).requireView().findViewById<View>(R.id.subtitle_text).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(AlbumPreferences.isPrivacyAccepted())
        val open = splashFragment(activity).requireView().findViewById<View>(R.id.second_card)
        assertTrue(open.isShown)
        open.performClick()
        // The order of the requested permissions is part of the check: camera first, then coarse
        // and fine location.
        assertEquals(
            listOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
        )
        // a cancelled request answers with no permissions: the screen stays, with its open button
        activity.onRequestPermissionsResult(shadowOf(activity).lastRequestedPermission.requestCode, arrayOf(), intArrayOf())
        ShadowLooper.idleMainLooper()
        assertTrue(open.isShown)
    }

    @Test
    fun disagreeFinishes() {
        val activity = launch()
        // Clicking title_text declines; no idle is needed because the activity is already
        // finishing when the click returns.
        consentDialog(activity).requireView().findViewById<View>(R.id.title_text).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(AlbumPreferences.isPrivacyAccepted())
    }
}
