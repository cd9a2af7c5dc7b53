package util

/** Tells a content:// URI string from a plain file path. */
object UriUtils {
    fun isContentUri(uri: String?): Boolean = uri?.startsWith("content://") == true
}
