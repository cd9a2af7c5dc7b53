package cn.calmebex.notecamera.dt.wm

import android.content.Context
import android.view.Gravity

import cn.calmebex.notecamera.MainApplication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AddressWatermark : Watermark() {
    var latitude = 0.0
    var longitude = 0.0

    var addressAll = false
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_address_all", value)
        }

    var addressCountry = false
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_address_country", value)
        }

    var addressAdmin = false
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_address_admin", value)
        }
    var addressDistrict = false
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_address_district", value)
        }
    var addressRoad = false
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_address_road", value)
        }
    var secondaryText = ""
    var primaryText = ""
    /**
     * When this is empty, getText builds the text from primaryText and secondaryText.
     */
    private var customText = ""

    var addressLocal = true
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_address_local", value)
        }
    var addressFeature = true
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_address_feature", value)
        }
    /**
     * The base config is loaded after gravity, text and font size are set here, so stored values
     * can override these defaults.
     */
    init {
        gravity = Gravity.CENTER_HORIZONTAL;
        setText("")
        fontSize = 5
        super.loadBaseConfig();
        loadConfig()
    }
    override fun setText(text: String) {
        customText = text
    }
    // Custom text takes precedence; otherwise "primary-secondary" or just primary
    override fun getText(): String {
        if (customText.isEmpty()) {
            if (secondaryText.isEmpty()) {
                return primaryText
            }
            // Example: primary "A" and secondary "B" give "A-B".
            return primaryText + "-" + secondaryText
        }
        return customText
    }
    var configured = false;
    /**
     * Property initializers and init blocks run in declaration order, so this runs after the first
     * init block and its loadConfig call.
     */
    init {

        configured = true
    }

    /**
     * Reading each key through its setter writes the value straight back via saveConfig, so
     * loading persists every flag once. A missing key keeps its default: local and feature on, the
     * rest off.
     */
    fun loadConfig() {
        val sp =
            MainApplication.getInstanceHolder().getSharedPreferences(spName(), Context.MODE_PRIVATE)
        addressAll = sp.getBoolean("sp_calmebex_wm_config_key_address_all", false)
        addressCountry = sp.getBoolean("sp_calmebex_wm_config_key_address_country", false)
        addressAdmin = sp.getBoolean("sp_calmebex_wm_config_key_address_admin", false)
        addressLocal = sp.getBoolean("sp_calmebex_wm_config_key_address_local", true)
        addressRoad = sp.getBoolean("sp_calmebex_wm_config_key_address_road", false)
        addressFeature = sp.getBoolean("sp_calmebex_wm_config_key_address_feature", true)
        addressDistrict = sp.getBoolean("sp_calmebex_wm_config_key_address_district", false)
        // Loading clears any custom text, so getText falls back to the primary and secondary
        // parts.
        setText("")
    }

    companion object
}
