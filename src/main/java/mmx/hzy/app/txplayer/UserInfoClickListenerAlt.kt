package mmx.hzy.app.txplayer

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.util.isNoLoginToLogin

class UserInfoClickListenerAlt internal constructor(
    private val adapter: MainRecyclerAdapter,
    private val info: DataInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        if (!adapter.fragment.mContext.isNoLoginToLogin(false)) return
        UserInfoActivity.newInstance(
            adapter.baseActivity, info.userInfo.userId
        )
    }
}
