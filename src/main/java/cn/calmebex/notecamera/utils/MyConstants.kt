/*
 * Holds compile-time constants in a companion object, so they are read as MyConstants.NAME without
 * an instance. They cover preference file and key names, history and photo-selection limits, and
 * watermark bounds for size, angle, width, position and padding. A few are build-level switches.
 */
package cn.calmebex.notecamera.utils

class MyConstants {
    companion object {
        /**************** 参数配置 *****************/
        const val SP_NAME = "sp_calmebex_cm_options"

        const val listAdType = -100L    //列表首行广告type

        /**************** 参数配置 *****************/
        const val maxHistoryItem = 20

        const val appStartCountKeyName = "APP_START_COUNT"

        const val toDisplayAdOnStartCount: Int = 1// 启动多少次数后显示广告
        const val updateTipsInterval: Int = 2// 间隔多少次提示用户更新

        const val sInputHistoryFile = "input_history.dat"

        const val canSelectedMaxPhotos = 10000  //可选图片

        const val default_wm_text_min_size = 10 //默认最小水印字体
        const val max_wm_text_size = 200
        const val max_wm_text_angle = 360  //水印文字最大旋转角度
        const val max_wm_width = 98         //水印文字最大宽度占用全宽百分比
        const val min_wm_width = 1          //水印文字最小宽度占用全宽百分比
        const val wm_position_max = 98

        const val activity_result_max = 500     //intent result max value

        /**
         * Both switches are const, so any branch on them is fixed when the code is compiled.
         */
        const val isPersonal = true             //是否个人版
        const val bConnectWeb = false         //联网

        const val updater_url = "https://updates.example/nc/updater.json"

        /**
         * Watermark padding is bounded to the inclusive range 1 to 200.
         */
        const val wm_min_padding = 1
        const val wm_max_padding = 200
        const val boundsLineWidth = 3f
    }
}
