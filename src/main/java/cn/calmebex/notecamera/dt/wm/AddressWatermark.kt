/*
 * An address watermark whose text is a custom override or, failing that, a primary/secondary
 * address pair. Each address-part toggle writes itself to preferences whenever it is assigned.
 * Construction sets the type and alignment, loads the base config, then reloads the toggles from
 * preferences, which also writes them back through their setters.
 */
package cn.calmebex.notecamera.dt.wm

import android.content.Context
import android.view.Gravity

import cn.calmebex.notecamera.MainApplication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AddressWatermark : Watermark() {
    var latitude = 0.0
    var longitude = 0.0

    /**
     * Every assignment, including those made by loadConfig during construction, calls saveConfig
     * with this property's key.
     */
    var isAddressAll = false
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_address_all", value)
        }

    var isAddressCountry = false
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_address_country", value)
        }

    var isAddressAdmin = false
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_address_admin", value)
        }
    var isAddressDistrict = false
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_address_district", value)
        }
    var isAddressRoad = false
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_address_road", value)
        }
    var secondaryText = ""
    var primaryText = ""
    var customText = ""

    var isAddressLocal = true
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_address_local", value)
        }
    var isAddressFeature = true
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_address_feature", value)
        }
    /**
     * Init blocks and property initializers run in source order, so loadConfig sees the defaults
     * above and runs before isConfigured is set.
     */
    init {
        wmType = 1
        setText("")
        align = 5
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
            // For example, primary "A" and secondary "B" give "A-B", and an empty secondary gives
            // just "A".
            return primaryText + "-" + secondaryText
        }
        return customText
    }
    var isConfigured = false;
    /**
     * This runs after the earlier init block, so isConfigured is still false throughout that first
     * loadConfig call.
     */
    init {

        isConfigured = true
    }

    fun loadConfig() {
        val sp =
            MainApplication.context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        isAddressAll = sp.getBoolean("sp_calmebex_wm_config_key_address_all", false)
        isAddressCountry = sp.getBoolean("sp_calmebex_wm_config_key_address_country", false)
        isAddressAdmin = sp.getBoolean("sp_calmebex_wm_config_key_address_admin", false)
        // Local and feature default to true, and the other parts default to false, matching the
        // field initializers.
        isAddressLocal = sp.getBoolean("sp_calmebex_wm_config_key_address_local", true)
        isAddressRoad = sp.getBoolean("sp_calmebex_wm_config_key_address_road", false)
        isAddressFeature = sp.getBoolean("sp_calmebex_wm_config_key_address_feature", true)
        isAddressDistrict = sp.getBoolean("sp_calmebex_wm_config_key_address_district", false)
        // Clearing the custom text makes getText fall back to the primary and secondary text.
        setText("")
    }

    companion object
}
