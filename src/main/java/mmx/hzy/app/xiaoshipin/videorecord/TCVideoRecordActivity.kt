package mmx.hzy.app.xiaoshipin.videorecord

import android.content.Intent

import com.tencent.qcloud.ugckit.module.effect.bgm.TcMusicListActivity

import hzy.app.networklibrary.bean.TxOperateEvent
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The publish entry: shoot (the camera is a device this build has not: it says so), pick from the
 * album (TxOperateEvent 2), go live (3), read the posting notice (1); MainActivity answers those.
 * A music chosen here (TcMusicListActivity) or before (sticky TxOperateEvent 5) is kept in
 * StringUtil; event 4 closes the screen.
 */
class TCVideoRecordActivity : AppBaseActivity() {

    override fun getLayoutId(): Int = R.layout.xiaoshipin_activity_video_record

    override fun initView() {
        findViewById<TextViewApp>(R.id.record_text).setOnClickListener { showToast(mContext, "相机不可用") }
        findViewById<TextViewApp>(R.id.album_text).setOnClickListener { post(2) }
        findViewById<TextViewApp>(R.id.zhibo_text).setOnClickListener { post(3) }
        findViewById<TextViewApp>(R.id.xuzhi_text).setOnClickListener { post(1) }
        findViewById<TextViewApp>(R.id.music_text).setOnClickListener {
            startActivityForResult(Intent(mContext, TcMusicListActivity::class.java), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1 && data != null) {
            StringUtil.setVodMusicId(data.getIntExtra("bgm_id", 0))
            findViewById<TextViewApp>(R.id.music_text).text = data.getStringExtra("bgm_name")
        }
    }

    private fun post(operateType: Int) {
        val event = TxOperateEvent()
        event.operateType = operateType
        event.activity = this
        EventBusUtil.post(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: TxOperateEvent) {
        when (event.operateType) {
            4 -> finish()
            5 -> event.musicInfo?.let {
                EventBus.getDefault().removeStickyEvent(event)
                StringUtil.setVodMusicId(it.id)
                findViewById<TextViewApp>(R.id.music_text).text = it.name
            }
        }
    }

}
