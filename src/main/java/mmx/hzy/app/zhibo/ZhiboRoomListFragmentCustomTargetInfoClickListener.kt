/*
 * Opens the profile screen for the PK opponent. It uses the userId held by the owning observer,
 * after the fast-click check.
 */
package mmx.hzy.app.zhibo

import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.mine.UserInfoActivity

class ZhiboRoomListFragmentCustomTargetInfoClickListener(
    private val owner: ZhiboRoomListFragmentCustomRequestTargetUserInfoObserver,
    val info: PersonInfoBean) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return

        UserInfoActivity.newInstance(owner.mContext, owner.userId)
    }
}
