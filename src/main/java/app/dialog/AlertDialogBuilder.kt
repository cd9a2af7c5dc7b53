package app.dialog

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The app's alert builder (also imported as widget.AlertDialogBuilder and s6.AlertDialogBuilder):
 * a Material alert builder that takes the dialog theme as an optional second argument.
 */
class AlertDialogBuilder(context: Context, themeResId: Int = 0) :
    MaterialAlertDialogBuilder(context, themeResId)
