/*
 * Address watermark whose display flags are restored from shared preferences at construction and
 * handed to toSaveLastValue with their key on every assignment. Construction sets type 1 and align
 * 5, runs the inherited restore() and then restoreEx(), and finally turns the address icon on. The
 * shown text is either an explicit string from setText or, when that is empty, built from
 * addressContent and poi.
 */
package cn.calmebex.notecamera.dt

import android.content.Context

import cn.calmebex.notecamera.MainApplication

class AddressWatermark : Watermark() {
    companion object {
        const val SP_ITEM_ALL = "sp_calmebex_wm_config_key_address_all"
        const val SP_ITEM_COUNTRY = "sp_calmebex_wm_config_key_address_country"
        const val SP_ITEM_PROVINCE = "sp_calmebex_wm_config_key_address_admin"
        const val SP_ITEM_DISTRICT = "sp_calmebex_wm_config_key_address_district"
        const val SP_ITEM_ROAD = "sp_calmebex_wm_config_key_address_road"
        const val SP_ITEM_CITY = "sp_calmebex_wm_config_key_address_local"
        const val SP_ITEM_POI = "sp_calmebex_wm_config_key_address_feature"
        const val SP_ITEM_ADDRESS_TEXT = "sp_calmebex_wm_config_key_address_text"
    }

    /**
     * Not persisted; init sets it to true after restoring, so it starts true despite the false
     * default.
     */
    var bShowAddressIcon = false
    var bShowAll = false
        set(value) {
            field = value
            toSaveLastValue(SP_ITEM_ALL, value)
        }

    var bShowCountry = false
        set(value) {
            field = value
            toSaveLastValue(SP_ITEM_COUNTRY, value)
        }
    var bShowProvince = false
        set(value) {
            field = value
            toSaveLastValue(SP_ITEM_PROVINCE, value)
        }
    var bShowDistrict = false
        set(value) {
            field = value
            toSaveLastValue(SP_ITEM_DISTRICT, value)
        }

    var bShowRoad = false
        set(value) {
            field = value
            toSaveLastValue(SP_ITEM_ROAD, value)
        }

    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var poi: String = ""
    var addressContent = ""
    /**
     * Explicit override text; empty means getText builds the text from addressContent and poi.
     */
    private var text: String = ""

    /**
     * City and POI default to true both here and in restoreEx, unlike the other address parts.
     */
    var bShowCity: Boolean = true
        set(value) {
            field = value
            toSaveLastValue(SP_ITEM_CITY, value)
        }
    var bShowPOI: Boolean = true
        set(value) {
            field = value
            toSaveLastValue(SP_ITEM_POI, value)
        }

    /**
     * Order matters: restoreEx runs after restore(), so its flag reads and its setText("") are the
     * final values for those members.
     */
    init {
        setWmType(1)
        setText("")
        setAlign(5)
        restore()
        restoreEx()

        bShowAddressIcon = true
    }

    override fun setText(text: String) {
        this.text = text
    }

    // Without explicit text, the address is shown, followed by the POI when there is one
    override fun getText(): String {
        if (text.isEmpty()) {
            if (poi.isEmpty()) {
                return addressContent
            }

            // For example addressContent "Main St" and poi "Cafe" give "Main St-Cafe"; an empty
            // addressContent still leaves the leading dash.
            return "$addressContent-${poi}"
        }

        return text
    }

    private fun restoreEx() {
        // Reads from the preferences file named by the inherited name property.
        val sp = MainApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE)

        // Each assignment goes through its setter, so every restored value is passed straight back
        // to toSaveLastValue.
        bShowAll = sp.getBoolean(SP_ITEM_ALL, false)
        bShowCountry = sp.getBoolean(SP_ITEM_COUNTRY, false)
        bShowProvince = sp.getBoolean(SP_ITEM_PROVINCE, false)
        bShowCity = sp.getBoolean(SP_ITEM_CITY, true)
        bShowRoad = sp.getBoolean(SP_ITEM_ROAD, false)
        bShowPOI = sp.getBoolean(SP_ITEM_POI, true)
        bShowDistrict = sp.getBoolean(SP_ITEM_DISTRICT, false)

        // Clears any explicit text so getText falls back to the address and POI.
        setText("")
    }


}
