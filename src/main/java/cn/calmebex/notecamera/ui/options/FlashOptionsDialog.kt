/*
 * Top dialog with three flash buttons, each given a FlashClickListener that holds this dialog and
 * an index.
 */
package cn.calmebex.notecamera.ui.options

import android.os.Build
import android.view.View
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calmebex.notecamera.R
import dialogs.FlashClickListener
import dialogs.FlashListener
import dialogs.WindowInsetsListener

class FlashOptionsDialog : BaseTopDialog() {

    /**
     * Set by whoever shows the dialog; the click listeners receive the dialog itself rather than
     * this value.
     */
    var listener: FlashListener? = null

    override fun getLayoutId(): Int {
        return R.layout.flash_options_dialog
    }

    override fun initViews(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.findViewById<ConstraintLayout>(R.id.layout_parent)
                .setOnApplyWindowInsetsListener(WindowInsetsListener(view, 1))
        }
        // Indices 0, 1 and 2 follow the on, off and auto buttons in that order.
        view.findViewById<ImageButton>(R.id.btn_on)
            .setOnClickListener(FlashClickListener(this, 0))
        view.findViewById<ImageButton>(R.id.btn_off)
            .setOnClickListener(FlashClickListener(this, 1))
        view.findViewById<ImageButton>(R.id.btn_auto)
            .setOnClickListener(FlashClickListener(this, 2))
    }
}
