package app.model

/** One entry of the AI camera grid: the camera mode's id, its title and its icon. */
data class ImageItem(val id: Int, val title: String, val iconRes: Int)
