/*
 * Opens the profile of a comment's author. It drops fast repeated taps and stops if the user is
 * not logged in, then starts UserInfoActivity for info.userInfo.userId.
 */
package mmx.hzy.app.video.comment

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.util.isNoLoginToLogin

class MainUserInfoClickListener(private val adapter: MainCommentAdapter, private val info: DataInfoBean) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick())
            return

        if (!isNoLoginToLogin(adapter.fragment.mContext))
            return

        UserInfoActivity.newInstance(adapter.fragment.mContext, info.userInfo.userId)
    }
}
