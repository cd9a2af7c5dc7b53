package media

import android.net.Uri

/**
 * 本地照片基本信息数据结构
 */
data class MediaItem(
    val uri: Uri, // 地址
    val isVideo : Boolean, // 是否视频类型
    val dateTaken: Long, // 时间
    val displayName: String, // 显示名称
    var checked: Boolean = false, // 是否选中
)
