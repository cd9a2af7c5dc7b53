/*
 * Shows a top dialog built on BaseTopDialog; when its views are set up, its text view displays the
 * string resource passed in as messageResId.
 */
package cn.calmebex.notecamera.dlg

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.ui.options.BaseTopDialog

/**
 *
 * 顶部提示
 *
 */
class ShowTipsOnTopDlg(val messageResId:Int): BaseTopDialog(){

    override fun getLayoutId(): Int = R.layout.fragment_show_tips_on_top

    override fun initViews(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tv_show_text).text = getString(messageResId)
    }
}
