/*
 * Callers branch on the two subclasses. Success holds the written files, and Failure pairs one
 * ErrorCode category with free-form message text.
 */
package app.zip

import java.io.File

/**
 * Outcome of ZipManager.zipDirectory / extractZip: the files written, or an error code with a
 * message.
 */
sealed class ZipResult {
    data class Success(val files: List<File>) : ZipResult()

    data class Failure(val errorCode: ErrorCode, val message: String) : ZipResult()

    enum class ErrorCode {
        FILE_NOT_FOUND,
        PERMISSION_DENIED,
        INVALID_PATH,
        STORAGE_FULL,
        IO_EXCEPTION,
        CORRUPTED_FILE,
        VERIFY_FALSE,
        UNKNOWN
    }
}
