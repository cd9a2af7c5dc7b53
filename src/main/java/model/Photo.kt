/*
 * Mutable holder whose fields start as 0, empty strings and Uri.EMPTY.
 */
package model

import android.net.Uri

/**
 * An image of the device's MediaStore, grouped into albums by its bucket.
 */
class Photo {
    var id = 0L
    var bucket = ""
    var uri: Uri = Uri.EMPTY
    var name = ""
}
