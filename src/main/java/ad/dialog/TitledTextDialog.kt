package ad.dialog

import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import app.R
import app.dialog.BaseDialog

/**
 * Shows one string resource in the titled-text layout, resolved when the views are set up.
 */
class TitledTextDialog(
    @StringRes private val textResId: Int
) : BaseDialog() {


    override val layoutResId: Int get() = R.layout.dialog_titled_text

    override fun setupViews(rootView: View) {
        rootView.findViewById<AppCompatTextView>(R.id.tv_text).text = getString(textResId)

    }

    companion object TitledTextDialogCompanion
}
