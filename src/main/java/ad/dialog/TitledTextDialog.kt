package ad.dialog

import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import app.R
import app.dialog.BaseDialog

/**
 * Shows one string resource in the titled-text layout, resolved when the views are set up. The
 * resource id is kept in the arguments, so a dialog that the system recreates shows it too.
 */
class TitledTextDialog() : BaseDialog() {

    constructor(@StringRes textResId: Int) : this() {
        arguments = bundleOf(TEXT_RES_ID to textResId)
    }

    override val layoutResId: Int get() = R.layout.dialog_titled_text

    override fun setupViews(rootView: View) {
        rootView.findViewById<AppCompatTextView>(R.id.tv_text).text = getString(requireArguments().getInt(TEXT_RES_ID))

    }

    companion object TitledTextDialogCompanion {
        private const val TEXT_RES_ID = "textResId"
    }
}
