/*
 * Delayed callback that removes a room's warning tip: it drops a leading warning entry from the
 * fragment's comment list and hides the tip text.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.FrameLayout
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R

class ZhiboRoomListFragmentCustomWarnTipCallBack(private val layout: View, private val fragment: ZhiboRoomListFragmentCustom, private val roomInfo: ZhiboRoomInfo, private val isAuto: Boolean) : ExecutorObj.DelayCallBack {

    override fun callBack() {
        // Only the first entry is checked, so the list is left unchanged when its head has no
        // warning flag.
        if (fragment.mListComment.isNotEmpty() && fragment.mListComment[0].isZhiboWarnTip != 0) {
            fragment.mListComment.removeAt(0)
            fragment.notifyCommentData()
        }
        layout.findViewById<TextViewApp>(R.id.zhibo_warn_tip_text).visibility = View.GONE
    }
}
