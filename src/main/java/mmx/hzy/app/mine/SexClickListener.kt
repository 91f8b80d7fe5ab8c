/*
 * Click handler for the xingbie row: it drops rapid repeat clicks via AppUtil.isFastClick, then
 * passes that row's content text to the fragment's changeSex.
 */
package mmx.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutTextWithContent

import mmx.hzy.app.R

 internal class SexClickListener(private val rootView: View,private  val fragment: ShenqingTuanzhangFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        fragment.changeSex(rootView.findViewById<LayoutTextWithContent>(R.id.xingbie).contentText)
    }
}
