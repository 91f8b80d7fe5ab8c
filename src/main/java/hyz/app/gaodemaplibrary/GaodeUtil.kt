/*
 * Runs one AMap location request and handles its result. initLocation builds a client on
 * App.instance(), configures it, attaches the listener and starts it. LocationListener, when
 * passed as that listener, saves a successful fix through setLocation and then posts it on
 * EventBus, so subscribers can read the stored place as soon as they see the event.
 */
package hyz.app.gaodemaplibrary

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.setLocation
import org.greenrobot.eventbus.EventBus

class GaodeUtil {
    /** Asks for one fix, told to listener; the client returned starts (startLocation) or stops it again. */
    fun initLocation(listener: AMapLocationListener?): AMapLocationClient {
        val client = AMapLocationClient(App.instance())
        // setOnceLocation(true) makes the client deliver a single fix. setNeedAddress(true) asks
        // for the province, city, district, POI and address fields that the listener saves.
        client.setLocationOption(AMapLocationClientOption().setOnceLocation(true).setNeedAddress(true))
        client.setLocationListener(listener)
        client.startLocation()
        return client
    }

    /** Keeps each fix in the settings and posts RefreshLocation (latitude 0 when locating failed). */
    class LocationListener(private val context: Context) : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation?) {
            // A null location or any error code other than success counts as a failure, and
            // nothing is saved.
            if (location == null || location.errorCode != AMapLocation.LOCATION_SUCCESS) {
                EventBus.getDefault().post(RefreshLocation())
                return
            }
            setLocation(context, location.latitude, location.longitude, location.province, location.city,
                location.district, location.poiName.ifEmpty { location.address })
            EventBus.getDefault().post(RefreshLocation(location.latitude, location.longitude))
        }
    }
}
