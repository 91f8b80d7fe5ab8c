package hyz.app.gaodemaplibrary

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import hzy.app.networklibrary.basbean.Area

/**
 * The area choices, read once from assets/area.json (provinces, each with its cities, each with its
 * districts): areaList1[i] a province, areaList2[i][j] its cities, areaList3[i][j][k] their districts.
 */
object OptionData {
    val areaList1 = ArrayList<Area>()
    val areaList2 = ArrayList<ArrayList<Area>>()
    val areaList3 = ArrayList<ArrayList<ArrayList<Area>>>()

    @Synchronized
    fun getAreaList(context: Context?) {
        if (areaList1.isNotEmpty() || context == null) return
        val json = context.assets.open("area.json").bufferedReader().use { it.readText() }
        val provinces: ArrayList<Area> = Gson().fromJson(json, object : TypeToken<ArrayList<Area>>() {}.type)
        for (province in provinces) {
            val cities = ArrayList<Area>(province.child.orEmpty())
            areaList2.add(cities)
            areaList3.add(cities.mapTo(ArrayList()) { ArrayList<Area>(it.child.orEmpty()) })
        }
        areaList1.addAll(provinces)
    }
}
