package mmx.hzy.app.zhibo

import android.view.View
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil

/** "退出PK": leaves the PK with this opponent (tuichuZhiboPK, then the end message). */
class PkTuichuClickListener(private val custom: ZhiboActivityCustom, private val pkInfo: ZhiboRoomInfo) : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        custom.startPk(false, pkInfo)
    }
}
