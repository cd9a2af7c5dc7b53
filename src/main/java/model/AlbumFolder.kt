package model

import android.net.Uri

/**
 * 照片 相册信息结构
 */
data class AlbumFolder(
    var name: String = "", // 相册名称
    var firstImageUri: Uri = Uri.parse(""), // 相册显示时候显示的第一张图片Uri
    var photoCount: Int = 0 // 图片数量
)
