/* Stand-in for the AMap (Gaode) location SDK: see AMapLocation. Fixes come from LocationManager's
 * network/GPS providers (the last known one first when the cache is on); the address from Geocoder.
 * Error code 12 (no location permission) and 4 (no fix) follow AMap's codes. */
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

/**
 * Each fix is geocoded on the calling thread, and live fixes arrive on the main looper.
 */
public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    /**
     * One listener instance serves both providers, so a single removeUpdates call stops both.
     */
    private final LocationListener updates = this::deliver;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        try {
            if (option.isLocationCacheEnable()) {
                Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (last == null) last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (last != null) {
                    deliver(last);
                    // A cached fix with once-location set skips the live request entirely.
                    if (option.isOnceLocation()) return;
                }
            }
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, 5000L, 8f, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // Only a permission failure reaches the listener as an error; the failed fix has an
            // empty provider and zero coordinates.
            AMapLocation failed = new AMapLocation(new Location(""));
            failed.setErrorCode(12);
            if (listener != null) listener.onLocationChanged(failed);
        }
    }

    public void stopLocation() {
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location fix) {
        if (option.isOnceLocation()) stopLocation();
        AMapLocation location = new AMapLocation(fix);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    location.setCountry(text(a.getCountryName()));
                    location.setProvince(text(a.getAdminArea()));
                    location.setCity(text(a.getLocality()));
                    location.setDistrict(text(a.getSubLocality()));
                    location.setStreet(text(a.getThoroughfare()));
                    location.setStreetNum(text(a.getSubThoroughfare()));
                    location.setAddress(text(a.getAddressLine(0)));
                    location.setPoiName(text(a.getFeatureName()));
                }
            } catch (Exception ignored) {
                // no address: the fix is delivered without one
            }
        }
        if (listener != null) listener.onLocationChanged(location);
    }

    private static String text(String s) { return s == null ? "" : s; }
}
