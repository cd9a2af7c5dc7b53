/*
 * Holds mutable watermark text sizes and the text-box padding as shared global values.
 */
package cn.calmebex.notecamera.config

object WatermarkConfig {
    public var default_wm_text_size = 48f    // 界面上的标签初始大小
    public var nSignatureTextSize = 26f     //签名字体的大小

    /**
     * 文字标签框的Padding（这个值应该跟布局文件中设置的padding一致，后续再想办法如何获取界面中的值）
     */
    public var textPadding = 15

}
