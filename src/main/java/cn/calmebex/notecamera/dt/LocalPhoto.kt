package cn.calmebex.notecamera.dt

import android.net.Uri

/**
 * 本地照片基本信息数据结构
 */
data class LocalPhoto(
    val uri: Uri, // 地址
    val isVideo : Boolean, // 是否视频类型
    val date: Long, // 时间
    val displayNme: String, // 显示名称
)
