/*
 * Helpers for UI code: inflating a ViewBinding by reflection, committing fragment transactions
 * with fixed animations, and opening this app's system details settings.
 */
package cn.calmebex.notecamera.utils.ktx

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding
import cn.calmebex.notecamera.R

inline fun <reified VB: ViewBinding> inflateBinding(
        layoutInflater: LayoutInflater
) = VB::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB

@Suppress("NOTHING_TO_INLINE")
inline fun FragmentManager.commitWithAnimation(body: FragmentTransaction.() -> Unit) {
    beginTransaction()
            .also {
                // Arguments are enter, exit, pop-enter and pop-exit, set before body runs so its
                // operations use them.
                it.setCustomAnimations(
                        R.anim.fragment_open_in,
                        R.anim.fragment_close_out,
                        R.anim.fragment_close_in,
                        R.anim.fragment_close_out
                )
                it.body()
            }
            .commit()
}

/**
 * Opens the system application details settings of this app.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun goToSettings(ctx: Context) {
    val pkgName = ctx.packageName
    ctx.startActivity(
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:$pkgName")
        ).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            // NEW_TASK lets a non-Activity context start the settings screen.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    )
}
