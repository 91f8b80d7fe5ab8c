/*
 * Computes map distances with the haversine formula on a spherical Earth.
 */
package hyz.app.gaodemaplibrary

import com.amap.api.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object MapNaviUtils {
    /**
     * Mean Earth radius in metres; every result scales linearly with it.
     */
    private const val EARTH_RADIUS = 6371008.8

    /** Great-circle (haversine) distance between two points, in metres. */
    fun calculateDistance(start: LatLng, end: LatLng): Double {
        val lat1 = Math.toRadians(start.latitude)
        val lat2 = Math.toRadians(end.latitude)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(end.longitude - start.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
        // h is capped at 1.0 because rounding can push it just past 1 for nearly opposite points,
        // where asin would give NaN. Example: two points 1° of latitude apart on one meridian give
        // about 111195 m.
        return 2 * EARTH_RADIUS * asin(sqrt(h.coerceAtMost(1.0)))
    }
}
