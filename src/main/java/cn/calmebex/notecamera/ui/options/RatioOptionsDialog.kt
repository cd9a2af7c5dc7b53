/*
 * Top dialog offering three aspect ratios; each label gets a RatioClickListener that holds this
 * dialog and an index, and no insets listener is set.
 */
package cn.calmebex.notecamera.ui.options

import android.view.View
import android.widget.TextView
import cn.calmebex.notecamera.R
import dialogs.RatioClickListener

class RatioOptionsDialog : BaseTopDialog() {

    override fun getLayoutId(): Int {
        return R.layout.ratio_options_dialog
    }

    override fun initViews(view: View) {
        // Indices 0, 1 and 2 follow the 4:3, 16:9 and 1:1 labels in that order.
        view.findViewById<TextView>(R.id.ratio_4_3).setOnClickListener(
            RatioClickListener(
                this,
                0
            )
        )
        view.findViewById<TextView>(R.id.ratio_16_9).setOnClickListener(
            RatioClickListener(
                this,
                1
            )
        )
        view.findViewById<TextView>(R.id.ratio_1_1).setOnClickListener(
            RatioClickListener(
                this,
                2
            )
        )
    }
}
