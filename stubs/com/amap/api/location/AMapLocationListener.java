/* Stand-in for the AMap (Gaode) location SDK: see AMapLocation. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
