/*
 * Shows a dialog of three image buttons that pick a timer mode for the caller. Results reach the
 * caller only through the listener set with setListener, and every button closes the dialog after
 * reporting. BaseDialog provides the layout and window styling, and it calls setupViews once the
 * view exists.
 */
package app.dialog

import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calmebex.notecamera.MainActivity
import model.TimerMode
import app.core.IdRes
import app.core.LayoutIds

/**
 * Three-option dialog; each tap reports a fixed TimerMode and then closes the dialog.
 */
class ActionDialog : BaseDialog() {
    interface ActionListener{
        fun onAction(option: TimerMode)
    }
    /**
     * This is optional; when it is null, a tap still dismisses the dialog but reports nothing.
     */
    private var listener:ActionListener?=null
    fun setListener(listener: ActionListener?){
        this.listener = listener
    }
    override val layoutResId: Int
        get() = LayoutIds.dialogAction

    private fun onFirstClick(view:View) {
        listener?.onAction(TimerMode.Off)
        dismiss()
    }
    private fun onSecondClick(view:View) {
        listener?.onAction(TimerMode.Three)
        dismiss()
    }
    private fun onThirdClick(view:View) {
        listener?.onAction(TimerMode.Ten)
        dismiss()
    }

    override fun setupViews(view: View) {
        // On API 28 and later, each time insets are applied, the top bar gets a top margin equal
        // to the status bar height and its other margins are set to zero. The insets are passed on
        // unconsumed.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            val container = view.findViewById<ConstraintLayout>(IdRes.dialogRoot)
            container.setOnApplyWindowInsetsListener { v, insets ->
                val layoutParams = view.findViewById<ConstraintLayout>(IdRes.actionTopBar).layoutParams as ConstraintLayout.LayoutParams
                val statusBarHeight = MainActivity.getStatusBarHeight()
                layoutParams.setMargins(0,statusBarHeight,0,0)
                insets
            }
        }

        view.findViewById<ImageView>(IdRes.actionFirst).setOnClickListener(::onFirstClick)
        view.findViewById<ImageView>(IdRes.actionSecond).setOnClickListener(::onSecondClick)
        view.findViewById<ImageView>(IdRes.actionThird).setOnClickListener(::onThirdClick)
    }


    companion object {

    }
}
