/*
 * Gets a content URI for the file from the app's FileProvider, puts it in an ACTION_SEND intent
 * typed as a zip, and opens a system chooser titled with the file name. The two callbacks report
 * whether that worked.
 */
package app.zip

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Sends a file to other apps with ACTION_SEND through the app's FileProvider.
 */
class ShareHelper(private val context: Context) {

    fun share(file: File, onSuccess: () -> Unit, onError: (String) -> Unit) {
        try {
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/zip"
                putExtra(Intent.EXTRA_STREAM, uri)
                // This flag lets the app the user picks read the content URI, which it otherwise
                // has no right to open.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(intent, file.name))
            // onSuccess means only that the chooser started, not that another app received the
            // file. Any exception from the URI lookup or startActivity goes to onError with its
            // message.
            onSuccess()
        } catch (e: Exception) {
            onError("分享失败: ${e.message}")
        }
    }
}
