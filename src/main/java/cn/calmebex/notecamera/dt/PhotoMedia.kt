package cn.calmebex.notecamera.dt

import android.net.Uri

/**
 * 相册中的一个图片项目
 */
data class PhotoMedia(
    var id: Long = 0,
    var displayName: String = "",
    var contentUri: Uri = Uri.parse(""),
    var albumName: String = ""
)
