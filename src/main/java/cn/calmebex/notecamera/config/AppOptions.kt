/*
 * Keeps app-wide settings in a singleton whose values live both in memory and in the
 * SharedPreferences file called name. Each persisted property's setter stores the field and then
 * passes the same key and value to toSaveLastValue, so assigning a property is how a change is
 * handed off for saving. The init block runs once, after all property initializers. It reads every
 * stored value with the same default as its initializer and assigns it through the setter, so each
 * loaded value is passed straight back to toSaveLastValue. mapType is the one property whose
 * getter can return something other than what was stored.
 */
package cn.calmebex.notecamera.config

import android.content.Context
import android.content.SharedPreferences
import cn.calmebex.notecamera.MainApplication
import cn.calmebex.notecamera.utils.isChinese
import cn.calmebex.notecamera.utils.toSaveLastValue

object AppOptions {
    const val name = "sp_calmebex_cm_optionsapp_options"      // SharedPreferences文件名
    private const val SP_OPTIONS_SAVE_LAST_CONFIG = "sp_calmebex_cm_options_save_last"
    private const val SP_OPTIONS_AGREEMENT_TO_USE = "sp_calmebex_cm_options_agreement"
    private const val SP_OPTIONS_MAP_TYPE = "sp_calmebex_cm_options_map_type"
    private const val SP_OPTIONS_SAVE_EXIF = "sp_calmebex_cm_options_save_exif"
    private const val SP_OPTIONS_BRIGHTNESS_MAX = "sp_calmebex_cm_options_brightness_max"
    private const val SP_OPTIONS_CAMERA_RATIO = "sp_calmebex_cm_options_camera_ratio"     // 相机比例，0 未设置，1 3:4，2 9:16
    private const val SP_OPTIONS_CAMERA_PLAY_SOUND = "sp_calmebex_cm_options_play_capture_sound"     // 拍照播放系统拍照声音
    private const val SP_OPTIONS_IS_FIRST_START = "sp_calmebex_cm_options_is_first_start"
    private const val SP_KEY_APP_START = "sp_calmebex_cm_options_start_count"  //SP_KEY of start
    private const val SP_OPTIONS_FULL_SCREEN_UI = "sp_calmebex_cm_options_full_screen_ui"  //SP_KEY of full screen UI

    /**
     * 控制出现插屏Ad的app启动次数
     */
    public const val whenStartCountShowAD = 2

    private const val SP_KEY_CAMERA_GRANT = "sp_calmebex_cm_options_camera_grant"     //拍照授权，包含编辑授权
    private const val SP_KEY_CAMERA_GRANT_ONLY_ONE = "sp_calmebex_cm_options_camera_grant_show_only_one"  //限制所有外围Activity只出现一个权限申请页

    /**
     * Stored in this object's file, but under the key defined by CamConfig rather than a key of
     * its own.
     */
    var nCamType = 0
        set(value) {
            field = value
            toSaveLastValue(name, CamConfig.SP_KEY_CAM_TYPE, value)
        }

    const val moveBoundsInner = 30

    var sDownloadAPKLink = "http://downloads.example/app-release.apk"
    var sDateFormat = "yyyy-MM-dd HH:mm E"

    var bSaveLastWmConfig = true        // 保存标签参数，默认： TRUE，时间等需要实时更新不缓存
        set(value) {
            field = value
            toSaveLastValue(name, SP_OPTIONS_SAVE_LAST_CONFIG, value)
        }

    var bAgreement = false           // 已经同意了解，可以直接使用软件
        set(value) {
            field = value
            toSaveLastValue(name, SP_OPTIONS_AGREEMENT_TO_USE, value)
        }

    var bFullScreenUI = false
        set(value) {
            field = value
            toSaveLastValue(name, SP_OPTIONS_FULL_SCREEN_UI, value)
        }

    // 获取设备的语言
    var mapType = 2            // 地图类型：0 谷歌、高德、百度以及其它国家或地区在上图。1 百度中文地图。2 高德中文地图
        get() {
            // Reads return 2 in a Chinese locale whatever was stored; for example, stored 0 with
            // isChinese() true gives 2. Otherwise the stored value comes back, and the setter
            // still saves whatever is assigned.
            return when {
                isChinese() -> {
                    2  // 强制使用高德中文地图
                }
                else -> {
                    return field
                }
            }
        }
        set(value) {
            field = value
            toSaveLastValue(name, SP_OPTIONS_MAP_TYPE, value)
        }

    var bSaveExif = false
        set(value) {
            field = value
            toSaveLastValue(name, SP_OPTIONS_SAVE_EXIF, value)
        }

    /**
     * Holds the numeric ratio code described above; init loads it with default 1, so a fresh
     * install starts at 3:4 rather than 0.
     */
    var cameraRatio = 1     // 0 未设置，1 3:4，2 9:16
        set(value) {
            field = value
            toSaveLastValue(name, SP_OPTIONS_CAMERA_RATIO, value)
        }

    var bBrightnessMax = true
        set(value) {
            field = value
            toSaveLastValue(name, SP_OPTIONS_BRIGHTNESS_MAX, value)
        }

    var bPlayCaptureSound = true
        set(value) {
            field = value
            toSaveLastValue(name, SP_OPTIONS_CAMERA_PLAY_SOUND, value)
        }

    var bFirstStart = true
        set(value) {
            field = value
            toSaveLastValue(name, SP_OPTIONS_IS_FIRST_START, value)
        }

    // 打开App的storage，并获取到最后的参数、配置
    init {
        // 获取存储器
        val option = MainApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE)
        // Keys missing from the file yield the same defaults as the initializers above, so a first
        // start leaves every setting at its initial value.
        bSaveLastWmConfig = option.getBoolean(SP_OPTIONS_SAVE_LAST_CONFIG, true)
        bAgreement = option.getBoolean(SP_OPTIONS_AGREEMENT_TO_USE, false)

        // Loading goes through the setter, so the stored number is kept even in a Chinese locale,
        // where the getter hides it.
        mapType = option.getInt(SP_OPTIONS_MAP_TYPE, 2)     // 默认使用高德中文地图

        bSaveExif = option.getBoolean(SP_OPTIONS_SAVE_EXIF, false)
        bBrightnessMax = option.getBoolean(SP_OPTIONS_BRIGHTNESS_MAX, true)
        cameraRatio = option.getInt(SP_OPTIONS_CAMERA_RATIO, 1)
        nCamType = option.getInt(CamConfig.SP_KEY_CAM_TYPE, 0)

        bPlayCaptureSound = option.getBoolean(SP_OPTIONS_CAMERA_PLAY_SOUND, true)
        bFirstStart = option.getBoolean(SP_OPTIONS_IS_FIRST_START, true)
    }

    fun save() {
        // Writes only bAgreement, into the preferences file sp_calmebex_cm_options.
        val option: SharedPreferences = MainApplication.context.getSharedPreferences("sp_calmebex_cm_options", Context.MODE_PRIVATE)
        val optionWrite = option.edit()
        optionWrite.putBoolean(SP_OPTIONS_AGREEMENT_TO_USE, bAgreement)
        optionWrite.commit()
        optionWrite.apply()
    }
}
