/*
 * Holds one watermark template's settings: which of address, date, time and coordinates to show,
 * their styles, lists of text and image watermarks, invisible text, and the background size used
 * when the template was made. Every property is mutable and has a default, so missing JSON keys
 * fall back to these values.
 */
package cn.calmebex.notecamera.model.wm

import com.squareup.moshi.JsonClass

/**
 * Moshi locates TemplateConfigJsonAdapter through this class's name, so renaming either one breaks
 * the lookup.
 */
@JsonClass(generateAdapter = true)
data class TemplateConfig(
    /**
     * 生成水印时的软件版本号
     */
    var generatedAppVersion: Int = -1,

    /**
     * 启用地址显示
     */
    var bShowAddress: Boolean = false,

    var bShowDate: Boolean = false,
    var bShowTime: Boolean = false,
    var bShowLatLon: Boolean = false,

    /**
     * 文字水印列表
     */
    var listTexts: List<Watermark>? = null,

    var listImages: List<ImageWatermark>? = null,

    /**
     * 地址水印样式
     */
    var addressStyle: AddressWatermark? = null,

    /**
     * 显示时间水印的样式
     */
    var timeStyle: DateTimeWatermark? = null,

    /**
     * 日期样式
     */
    var dateStyle: DateTimeWatermark? = null,

    /**
     * 不可见的水印文本
     */
    var sInvisibleWMText: String = "",

    // --------- 制作模板时原始背景图的大小 -----------
    var tpWidth: Int = 0,
    var tpHeight: Int = 0,

    /**
     * 文件数目
     */
    var nFileCount: Int = 0,

    var jsonSHA: String = ""
)
