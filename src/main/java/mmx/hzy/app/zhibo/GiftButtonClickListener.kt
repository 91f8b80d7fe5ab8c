/*
 * When the gift button is tapped, opens the gift dialog for the room's host and skips taps that
 * come too quickly. It attaches a listener that turns a confirmed gift into a chat room message.
 */
package mmx.hzy.app.zhibo

import android.view.View

import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.main.GiftDialogFragment

/**
 * 发送礼物按钮的监听
 */
class GiftButtonClickListener (val activity:ZhiboActivity, val info:ZhiboRoomInfo): View.OnClickListener{

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            //点击过快时不响应点击事件
            return
        }

        //打赏礼物
        val fragment = GiftDialogFragment.newInstance(0,
            info.userInfo!!.userId, info.id ?: "")
        fragment.mOnDismissListener = GiftDismissListener(this)
        fragment.show(activity.supportFragmentManager, GiftDialogFragment::class.java.name)
    }
}
