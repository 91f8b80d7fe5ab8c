/*
 * Opened through newInstance, which puts the city, event tag and hint into the intent extras.
 * initView reads those extras to fill the screen, and both click paths end in choose. choose
 * builds the SearchAddressEvent, posts it and closes the screen. Province and district always come
 * from the stored location settings, whichever place was picked.
 */
package hyz.app.gaodemaplibrary

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLocationPoiName
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getProvinceLocation
import mmx.hzy.app.R

/**
 * Choose a place: the place the location service last reported, or a place name typed in the
 * search city. There is no map renderer here (the map is a device-side service), so the screen is a
 * plain list. The choice goes to the opening screen as a SearchAddressEvent tagged with eventType.
 */
class SearchAddressActivity : BaseActivity() {

    companion object {
        /**
         * The city goes into the search hint and, when it is not empty, becomes the event's city.
         * eventType is copied unchanged onto the posted event.
         */
        fun newInstance(mContext: Context, city: String, eventType: String, hint: String = "搜索地点") {
            mContext.startActivity(Intent(mContext, SearchAddressActivity::class.java)
                .putExtra("city", city).putExtra("eventType", eventType).putExtra("hint", hint))
        }
    }

    override fun getLayoutId(): Int = R.layout.gaodemap_activity_search_address

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun initView() {
        val city = intent.getStringExtra("city") ?: ""
        // The last stored place name. When it is empty, the row is hidden and cannot be tapped.
        val located = getLocationPoiName(this)
        findViewById<TextView>(R.id.located_text).apply {
            text = located
            visibility = if (located.isEmpty()) View.GONE else View.VISIBLE
            // Picking the located place sends the stored coordinates along with it.
            setOnClickListener { choose(located, getLatitude(this@SearchAddressActivity), getLongitude(this@SearchAddressActivity)) }
        }
        val edit = findViewById<EditText>(R.id.search_edit)
        // Example: hint "搜索地点" and city "A" give "搜索地点（A）". A missing city extra leaves empty
        // brackets.
        edit.hint = "${intent.getStringExtra("hint")}（$city）"
        findViewById<Button>(R.id.confirm_text).setOnClickListener {
            // Blank input does nothing. Typed text is trimmed and sent with latitude and longitude
            // 0.0, since a typed name carries no coordinates.
            if (edit.text.isNotBlank()) choose(edit.text.toString().trim(), 0.0, 0.0)
        }
    }

    private fun choose(name: String, latitude: Double, longitude: Double) {
        val event = SearchAddressEvent()
        event.eventType = intent.getStringExtra("eventType")
        event.addressName = name
        event.address = name
        event.addressProvince = getProvinceLocation(this)
        // A non-empty city extra wins; otherwise the stored location city is used.
        event.addressCity = intent.getStringExtra("city").takeUnless { it.isNullOrEmpty() } ?: getCityLocation(this)
        event.addressArea = getDistrictLocation(this)
        event.latitude = latitude
        event.longitude = longitude
        EventBusUtil.post(event)
        finish()
    }
}
