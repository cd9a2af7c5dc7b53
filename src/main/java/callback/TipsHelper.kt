/*
 * The dialog's host implements this, and each method stands for one button's outcome.
 */
package callback

/**
 * What the privacy tips dialog reports: the user chose to exit, or agreed.
 */
interface TipsHelper {
    fun onClickExit()
    fun onClickAgreement()
}
