// Stand-in for AMap's location fix (com.amap.api:location): a Location with the address fields.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;

    private String province = "";
    private String city = "";
    private String district = "";
    private String address = "";
    private String poiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 for a fix. */
    public int getErrorCode() { return LOCATION_SUCCESS; }

    /**
     * Fixed, like getErrorCode: every fix here reports success, while AMap's client fills the code
     * and message for each fix.
     */
    public String getErrorInfo() { return "success"; }

    public String getProvince() { return province; }

    public void setProvince(String province) { this.province = province; }

    public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }

    public String getDistrict() { return district; }

    public void setDistrict(String district) { this.district = district; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getPoiName() { return poiName; }

    public void setPoiName(String poiName) { this.poiName = poiName; }
}
