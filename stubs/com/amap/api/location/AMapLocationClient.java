// Stand-in for AMap's location client (com.amap.api:location), a device: each startLocation
// reports one fix on the main thread, taken from the system properties mmx.latitude,
// mmx.longitude, mmx.province, mmx.city, mmx.district and mmx.address (defaults: central Beijing).
// Unless the option asks for one fix, it repeats every interval until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (listener != null) listener.onLocationChanged(currentLocation());
            if (option.isOnceLocation()) started = false;
            else handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("device");
        location.setLatitude(Double.parseDouble(System.getProperty("mmx.latitude", "39.908823")));
        location.setLongitude(Double.parseDouble(System.getProperty("mmx.longitude", "116.397470")));
        location.setProvince(System.getProperty("mmx.province", "北京市"));
        location.setCity(System.getProperty("mmx.city", "北京市"));
        location.setDistrict(System.getProperty("mmx.district", "东城区"));
        location.setAddress(System.getProperty("mmx.address", ""));
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
