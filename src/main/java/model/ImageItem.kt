package model

import androidx.annotation.DrawableRes

/** One entry of the AI camera switch grid: its id, title and icon. */
data class ImageItem(val id: Int, val title: String, @DrawableRes val iconRes: Int)
