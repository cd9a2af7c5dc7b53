/* Stand-in for the AMap (Gaode) location SDK, which needs its maker's servers: the called members only. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
