package cn.calmebex.notecamera.model

import com.squareup.moshi.JsonClass

/**
 * 输入框最近输入的历史列表
 */
@JsonClass(generateAdapter = true)
data class InputHistory(
        var list: MutableList<String> = mutableListOf()
)
