/*
 * Imports the picked URI into the target file through the view model, then shows a toast for the
 * outcome on the main thread. The intent's data is cleared afterwards, whatever the result.
 */
package cn.calmebex.notecamera

import android.net.Uri
import app.core.AppConstants
import app.zip.ZipResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun MainActivity.importImage(
    pickedUri: Uri,
    targetFile: File,
    importedName: String
) {
    when (
        val importResult = viewModel
            .importFromUri(pickedUri, targetFile, AppConstants.readTemplateTag())
    ) {
        is ZipResult.Success -> withContext(Dispatchers.Main) {
            ImportSuccessNoQuoteToast(this@importImage, importedName).show()
        }
        is ZipResult.Failure -> when (importResult.errorCode) {
            ZipResult.ErrorCode.VERIFY_FALSE -> withContext(Dispatchers.Main) {
                VerifyFailedNoticeToast(this@importImage).show()
            }
            ZipResult.ErrorCode.UNKNOWN -> withContext(Dispatchers.Main) {
                InstallFailedNoticeToast(this@importImage).show()
            }
            else -> Unit
        }
    }
    // Runs after success and failure alike.
    intent.data = null
}
