package model

import android.net.Uri

/**
 * A photo of the app's album: its content uri, its display name, and whether it is picked.
 */
data class SelectedImage(val uri: Uri, val name: String, val isSelected: Boolean = false)
