package mmx.hzy.app.video

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import mmx.hzy.app.mine.UserInfoActivity

internal class UserInfoAvatarClickListener(private val adapter: VideoPlayMainAdapter, private val info: DataInfoBean) : View.OnClickListener {

    override fun onClick(view: View) {

        // Repeated quick taps are dropped so only one profile screen opens.
        if (AppUtil.isFastClick()) {
            return
        }

        // Throws if baseActivity or userInfo is null.
        UserInfoActivity.newInstance(adapter.baseActivity!!, info.userInfo!!.userId)
    }

}
