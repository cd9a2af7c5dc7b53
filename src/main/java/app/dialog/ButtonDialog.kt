/*
 * Shows a dialog of three image buttons; each reports an integer option to ButtonListener and then
 * closes the dialog. It shares the window styling and the status-bar spacing of the top bar with
 * the other dialogs built on BaseDialog.
 */
package app.dialog

import android.os.Build
import android.view.View
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calmebex.notecamera.MainActivity
import app.core.IdRes
import app.core.LayoutIds

class ButtonDialog : BaseDialog() {
    interface ButtonListener {
        fun onButtonClick(option: Int)
    }
    private var listener: ButtonListener? = null
    fun setListener(listener: ButtonListener?) {
        this.listener = listener
    }
    override val layoutResId: Int
        get() = LayoutIds.dialogButton

    /**
     * The codes do not follow button order: the first button reports 2, the second 0 and the third
     * 1.
     */
    private fun onFirstClick(view: View) {
        listener?.onButtonClick(2)
        dismiss()
    }

    private fun onSecondClick(view: View) {
        listener?.onButtonClick(0)
        dismiss()
    }

    private fun onThirdClick(view: View) {
        listener?.onButtonClick(1)
        dismiss()
    }



    override fun setupViews(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val container = view.findViewById<ConstraintLayout>(IdRes.dialogRoot)
            // On API 28 and later the top bar is pushed below the status bar on each inset pass,
            // and the insets are returned unconsumed.
            container.setOnApplyWindowInsetsListener { _, insets ->
                val layoutParams = view.findViewById<ConstraintLayout>(IdRes.buttonTopBar)
                    .layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0, MainActivity.getStatusBarHeight(), 0, 0)
                insets
            }
        }
        view.findViewById<ImageButton>(IdRes.buttonFirst).setOnClickListener(::onFirstClick)
        view.findViewById<ImageButton>(IdRes.buttonSecond).setOnClickListener(::onSecondClick)
        view.findViewById<ImageButton>(IdRes.buttonThird).setOnClickListener(::onThirdClick)
    }

    companion object {
    }
}
