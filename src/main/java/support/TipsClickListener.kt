/*
 * Closes the dialog before acting. Code 0 stores the agreement flag and then calls the helper's
 * agreement path; every other code, not only 1, takes the exit path.
 */
package support

import android.view.View
import cn.calmebex.notecamera.config.AppOptions
import cn.calmebex.notecamera.dlg.PrivacyPolicyTipsDlg

/**
 * The tips dialog's buttons: code 0 agrees (the agreement is kept), 1 exits.
 */
class TipsClickListener(private val dlg: PrivacyPolicyTipsDlg, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        dlg.dismiss()
        if (code == 0) {
            AppOptions.bAgreement = true
            dlg.tipsHelper.onClickAgreement()
        } else {
            dlg.tipsHelper.onClickExit()
        }
    }
}
