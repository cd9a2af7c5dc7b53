/*
 * Starts with an empty name, a zero count and Uri.EMPTY until filled.
 */
package model

import android.net.Uri

/**
 * A MediaStore bucket as the picker lists it: its name, its photo count and its cover.
 */
class Album {
    var name = ""
    var count = 0
    var cover: Uri = Uri.EMPTY
}
