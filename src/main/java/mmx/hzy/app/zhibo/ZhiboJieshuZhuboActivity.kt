/*
 * Shows the figures of a closed room, taken from the ZhiboRoomInfo passed in the Intent, and
 * leaves when the confirm button is tapped.
 */
package mmx.hzy.app.zhibo

import android.content.Context
import android.content.Intent
import android.view.View
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.image.setCircleImageUrl
import kotlinx.android.synthetic.main.main_activity_zhibo_jieshu_zhubo.*
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

/** The anchor's end screen: the closed room's figures as closeZhibo answered them. */
class ZhiboJieshuZhuboActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, info: ZhiboRoomInfo) {
            // The room info travels as a Serializable extra under "info".
            mContext.startActivity(Intent(mContext, ZhiboJieshuZhuboActivity::class.java).putExtra("info", info))
        }
    }

    override fun getLayoutId(): Int = R.layout.main_activity_zhibo_jieshu_zhubo

    override fun getEmptyLayout(): View = root_layout

    override fun initView() {
        layout_header.setTitle("直播结束")
        // If the extra is missing or has another type, the screen keeps only its title, and the
        // confirm button gets no listener.
        val info = intent.getSerializableExtra("info") as? ZhiboRoomInfo ?: return
        header_icon_img.setCircleImageUrl(info.userInfo?.headIcon)
        // With no user info the name is left blank, and the head image gets a null URL.
        name_text.text = info.userInfo?.nickname ?: ""
        guanzhong_num_text.text = "观看人数：" + info.audienceNum
        dianzan_num_text.text = "本场点赞：" + info.likeNum
        fensi_num_text.text = "粉丝团：" + info.fansGroupUNum
        // Confirm only closes this screen.
        confirm_text.setOnClickListener { finish() }
    }
}
