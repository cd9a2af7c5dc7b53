/*
 * Top dialog with three timer buttons, each given a TimerClickListener that holds this dialog and
 * an index.
 */
package cn.calmebex.notecamera.ui.options

import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calmebex.notecamera.R
import dialogs.TimerClickListener
import dialogs.TimerListener
import dialogs.WindowInsetsListener

class TimerOptionsDialog : BaseTopDialog() {

    /**
     * Set by whoever shows the dialog; the click listeners receive the dialog itself rather than
     * this value.
     */
    var listener: TimerListener? = null

    override fun getLayoutId(): Int {
        return R.layout.timer_options_dialog
    }

    override fun initViews(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.findViewById<ConstraintLayout>(R.id.layout_parent)
                .setOnApplyWindowInsetsListener(WindowInsetsListener(view, 3))
        }
        // Indices 0, 1 and 2 follow the off, 3 s and 10 s buttons in that order.
        view.findViewById<ImageView>(R.id.btn_timer_off)
            .setOnClickListener(TimerClickListener(this, 0))
        view.findViewById<ImageView>(R.id.btn_3s)
            .setOnClickListener(TimerClickListener(this, 1))
        view.findViewById<ImageView>(R.id.btn_10s)
            .setOnClickListener(TimerClickListener(this, 2))
    }
}
