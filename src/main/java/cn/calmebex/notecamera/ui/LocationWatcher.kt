/*
 * Turns each location observed on the view model into an address string and POI name, then passes
 * them with the coordinates to updateGps. invoke only registers an observer bound to the view
 * lifecycle and returns, so updates stop when the view is destroyed. applyAddressWatermark does
 * the mapping and can also be called directly.
 */
package cn.calmebex.notecamera.ui

import cn.calmebex.notecamera.dt.wm.AddressWatermark
import com.amap.api.location.AMapLocation
import cn.calmebex.notecamera.dt.GpsAddress as GpsLocation
import kotlinx.coroutines.CoroutineScope

internal class LocationWatcher(
    private val fragment: CameraFragment
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.viewModel.locationLive.observe(fragment.viewLifecycleOwner) { location: AMapLocation? ->
            applyAddressWatermark(location, fragment)
        }
    }

    companion object {

        fun applyAddressWatermark(
            location: AMapLocation?,
            fragment: CameraFragment
        ) {
            // A null location is ignored and leaves the last GPS value in place.
            if (location != null) {
                val addressWatermark = AddressWatermark()
                val address: String
                // In all-address mode the flags below are not consulted, and the POI name is
                // always passed.
                if (addressWatermark.isAddressAll) {
                    // The parts are joined with no separator, so a country "X" and a province "Y"
                    // begin the string as "XY". This mode uses location.address, while the partial
                    // mode uses street and street number.
                    address = location.country + location.province + location.city +
                            location.district + location.address
                    fragment.viewModel.updateGps(
                        gps = GpsLocation(
                            lat = location.latitude,
                            lon = location.longitude,
                            address = address
                        ),
                        sPoi = location.poiName
                    )
                } else {
                    // Enabled parts are appended in a fixed order: country, province, city,
                    // district, road. For example, with only country and district enabled the
                    // result is country + district, and with every flag off the address is empty.
                    var s = ""
                    if (addressWatermark.isAddressCountry) {
                        s += location.country
                    }
                    if (addressWatermark.isAddressAdmin) {
                        s += location.province
                    }
                    if (addressWatermark.isAddressLocal) {
                        s += location.city
                    }
                    if (addressWatermark.isAddressDistrict) {
                        s += location.district
                    }
                    if (addressWatermark.isAddressRoad) {
                        s += location.street
                        s += location.streetNum
                    }
                    // The POI name is sent only when the feature flag is set, otherwise an empty
                    // string is sent.
                    val f = if (addressWatermark.isAddressFeature) {
                        location.poiName
                    } else {
                        ""
                    }
                    fragment.viewModel.updateGps(
                        gps = GpsLocation(
                            lat = location.latitude,
                            lon = location.longitude,
                            address = s,
                        ),
                        sPoi = f
                    )
                }
            }
        }
    }
}
