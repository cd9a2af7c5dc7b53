/*
 * Models an address watermark whose text is the stored address with the FeatureFlags address
 * prefix in front. It also carries coordinates and on/off switches for parts of the address. Each
 * switch saves itself to SharedPreferences through savePref when set, and loadSettings restores
 * them under the same keys with matching defaults. Construction sets the layout, clears the text,
 * loads the base preferences and then these switches.
 */
package cn.calmebex.notecamera.model.wm

import android.content.Context
import cn.calmebex.notecamera.MainApplication
import com.squareup.moshi.JsonClass
import unnamed.FeatureFlags

/**
 * 地址水印
 */
@JsonClass(generateAdapter = true)
class AddressWatermark(
        val sId: String = "_address_wm_1"
) : Watermark(sId) {

    var latitude = 0.0
    var longitude = 0.0

    var address: String = ""
        private set

    override fun setText(s: String) {
        address = s
    }

    override fun getText(): String {
        // An empty address still yields the prefix on its own.
        return FeatureFlags.addressPrefix() + address
    }

    var allEnabled = false // 全部
        set(value) {
            field = value
            savePref("sp_calmebex_wm_config_key_address_all", value)
        }
    var countryEnabled = false // 国家
        set(value) {
            field = value
            savePref("sp_calmebex_wm_config_key_address_country", value)
        }
    var adminEnabled = false // 行政区
        set(value) {
            field = value
            savePref("sp_calmebex_wm_config_key_address_admin", value)
        }

    var localEnabled = true // 局地
        set(value) {
            field = value
            savePref("sp_calmebex_wm_config_key_address_local", value)
        }

    var districtEnabled = true // 分区
        set(value) {
            field = value
            savePref("sp_calmebex_wm_config_key_address_district", value)
        }

    var roadEnabled = true // 道路
        set(value) {
            field = value
            savePref("sp_calmebex_wm_config_key_address_road", value)
        }

    var featureEnabled = true // 目标
        set(value) {
            field = value
            savePref("sp_calmebex_wm_config_key_address_feature", value)
        }

    var prefix: String = ""

    companion object {
    }

    init {
        this.vertical(1)
        this.setText("")
        this.align(5)
        // loadSettings runs last, so stored switch values replace the field initializers.
        super.loadPrefs()
        loadSettings()
    }

    var addressEnabled = true

    /**
     * 读取设置
     */
    fun loadSettings() {
        // Each assignment below goes through its setter, so every value read is also written back
        // through savePref.
        val prefs = MainApplication.app.getSharedPreferences(
                prefsName,
                Context.MODE_PRIVATE
        )
        // These defaults match the field initializers: all, country and admin are off, and the
        // rest are on.
        allEnabled = prefs.getBoolean("sp_calmebex_wm_config_key_address_all", false)
        countryEnabled = prefs.getBoolean("sp_calmebex_wm_config_key_address_country", false)
        adminEnabled = prefs.getBoolean("sp_calmebex_wm_config_key_address_admin", false)
        localEnabled = prefs.getBoolean("sp_calmebex_wm_config_key_address_local", true)
        roadEnabled = prefs.getBoolean("sp_calmebex_wm_config_key_address_road", true)
        featureEnabled = prefs.getBoolean("sp_calmebex_wm_config_key_address_feature", true)
        districtEnabled = prefs.getBoolean("sp_calmebex_wm_config_key_address_district", true)
        // Clears the address, so any earlier text is dropped whenever settings are reloaded.
        setText("")
    }
}
