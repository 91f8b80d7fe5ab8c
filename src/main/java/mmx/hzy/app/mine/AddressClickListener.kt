/*
 * Click handler for the address row: it ignores rapid repeat clicks via AppUtil.isFastClick, then
 * hands the address_text row's content text to the fragment's showChoose.
 */
package mmx.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutTextWithContent

import mmx.hzy.app.R

internal class AddressClickListener(private val rootView: View,private val fragment: ShenqingTuanzhangFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        fragment.showChoose(rootView.findViewById<LayoutTextWithContent>(R.id.address_text).contentText)
    }
}
