/* Stand-in for the AMap (Gaode) location SDK: see AMapLocation. */
package com.amap.api.location;

/**
 * Holds only the three flags AMapLocationClient reads, with no interval or mode settings.
 */
public class AMapLocationClientOption {
    private boolean onceLocation = false;
    private boolean needAddress = true;
    private boolean locationCacheEnable = true;

    public boolean isOnceLocation() { return onceLocation; }
    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }
    public boolean isNeedAddress() { return needAddress; }
    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public boolean isLocationCacheEnable() { return locationCacheEnable; }
    public void setLocationCacheEnable(boolean locationCacheEnable) { this.locationCacheEnable = locationCacheEnable; }
}
