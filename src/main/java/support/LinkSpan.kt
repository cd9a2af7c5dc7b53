/*
 * Maps code through the table before starting PrivacyActivity: code 0 sends ARG_TYPE 1, code 1
 * sends 0, and code 2 sends 2. Any other code throws ArrayIndexOutOfBoundsException on click.
 */
package support

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.Fragment
import cn.calmebex.notecamera.ui.PrivacyActivity

/**
 * A link in the tips text: code 0 opens the user agreement, 1 the privacy policy, 2 the app
 * introduction, each in PrivacyActivity.
 */
class LinkSpan(private val host: Fragment, private val code: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        host.startActivity(
            Intent(host.requireContext(), PrivacyActivity::class.java)
                .putExtra(PrivacyActivity.ARG_TYPE, intArrayOf(1, 0, 2)[code])
        )
    }
}
