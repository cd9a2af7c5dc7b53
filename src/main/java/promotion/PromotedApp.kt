package promotion

/**
 * 推广应用数据类
 */
data class PromotedApp(
    val packageName: String,      // 应用包名
    val name: String,             // 应用名称
    val description: String,      // 应用描述/标语
    val iconResName: String = "", // 本地图标资源名
    val iconUrl: String = "",     // 远程图标链接
    val rating: Float = 0f,       // 评分
    val installCount: String = "", // 安装量
    val webUrl: String = ""       // 官网链接
) {
    val marketUrl: String
        get() = "market://details?id=$packageName"
}
