/*
 * Shows a location message's place as text. The caller passes the coordinates plus the name and
 * address of an optional SearchAddressEvent as extras. initView shows the name, or the address
 * when the name is empty, and a detail line of the address followed by the coordinates.
 */
package mmx.hzy.app.chat

import android.content.Context
import android.content.Intent
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

/** A place sent in a chat: its name, its address and its coordinates (no map renderer here). */
class ShowMapAddressActivity : AppBaseActivity() {

    companion object {
        /**
         * A null info sends both text extras as null.
         */
        fun newInstance(mContext: Context, latitude: Double, longitude: Double, info: SearchAddressEvent?) {
            mContext.startActivity(Intent(mContext, ShowMapAddressActivity::class.java)
                .putExtra("latitude", latitude)
                .putExtra("longitude", longitude)
                .putExtra("addressName", info?.addressName)
                .putExtra("address", info?.address))
        }
    }

    override fun getLayoutId(): Int = R.layout.chat_activity_show_map_address

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("位置")
        val name = intent.getStringExtra("addressName")
        val address = intent.getStringExtra("address")
        // An empty or missing name falls back to the address, which may itself be null.
        findViewById<TextViewApp>(R.id.address_name_text).text = if (name.isNullOrEmpty()) address else name
        // Missing coordinates read as 0.0. Example: "Park Rd" at 31.2, 121.5 gives "Park Rd", a
        // line break, then "31.2, 121.5".
        findViewById<TextViewApp>(R.id.address_detail_text).text =
            "${address ?: ""}\n${intent.getDoubleExtra("latitude", 0.0)}, ${intent.getDoubleExtra("longitude", 0.0)}"
    }
}
