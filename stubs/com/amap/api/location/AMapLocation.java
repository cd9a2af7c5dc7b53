/* Stand-in for the AMap (Gaode) location SDK, which needs its maker's servers: the called members only.
 * A fix from Android's LocationManager, with the address parts that Android's Geocoder gives for it. */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
    /** AMap's code for "no fix could be had" (no permission, no provider, no location). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int errorCode;
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String address = "";
    private String poiName = "";

    public AMapLocation(Location fix, Address addr) {
        super(fix);
        if (addr != null) {
            country = text(addr.getCountryName());
            province = text(addr.getAdminArea());
            city = text(addr.getLocality());
            district = text(addr.getSubLocality());
            street = text(addr.getThoroughfare());
            streetNum = text(addr.getSubThoroughfare());
            address = addr.getMaxAddressLineIndex() >= 0 ? text(addr.getAddressLine(0)) : "";
            poiName = text(addr.getFeatureName());
        }
    }

    public AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }
}
