package mmx.hzy.app.zhibo

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.tencent.liteav.audiosettingkit.AudioEffectPanel
import com.tencent.liteav.demo.beauty.view.BeautyPanel
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.impl.V2TXLivePusherImpl
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.main.MangheShiwuFragment
import mmx.hzy.app.main.QuerySelectGoodListDialogFragment
import mmx.hzy.app.util.ModuleUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ZhiboActivityCustom : AppBaseActivity() {

    companion object {
        /**创建直播*/
        fun newInstance(mContext: FragmentActivity) {

            // The activity starts only after both camera and microphone are granted; on denial
            // nothing is started here.
            ModuleUtil.requestPermissions(
                mContext,
                object : BasePermission {
                    override fun onGranted() {
                        mContext.startActivity(Intent(mContext, ZhiboActivityCustom::class.java))
                    }

                },
                "视频直播，需要访问 \"摄像头和麦克风权限\"",
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
            )

        }
    }

    /**是否正在推流*/
    private var mIsPushing: Boolean = false
    /**
     * Set in initPush; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mLivePusher: V2TXLivePusher//推流实例
    private var mWaterMarkBitmap: Bitmap? = null//推流水印
    private var pkInfo: ZhiboRoomInfo? = null
    private var zhiboRoomId: String = ""
    private val mListGood = ArrayList<DataInfoBean>()
    private var content: String = ""

    private fun initPush() {
        //推流
        mLivePusher = V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)

        mLivePusher.getBeautyManager().setBeautyStyle(0)
        mLivePusher.getBeautyManager().setBeautyLevel(5.0f)
        mLivePusher.getBeautyManager().setWhitenessLevel(3.0f)
        mLivePusher.getBeautyManager().setRuddyLevel(2.0f)
        mWaterMarkBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.livepusher_watermark)

        // 美颜控件初始化
        findViewById<BeautyPanel>(R.id.mBeautyPanelView).setBeautyManager(mLivePusher.getBeautyManager());
        findViewById<BeautyPanel>(R.id.mBeautyPanelView).setOnBeautyListener(object : BeautyPanel.OnBeautyListener {
            override fun onClose(): Boolean {
                findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility = View.GONE
                return true
            }
        })
        //音效管理
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).setAudioEffectManager(mLivePusher.audioEffectManager)
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).setBackgroundColor(resources.getColor(R.color.black_1323f));
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).setOnAudioEffectPanelHideListener(object :
            AudioEffectPanel.OnAudioEffectPanelHideListener {
            override fun onClosePanel() {
                findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility = View.GONE
            }

        })

        initListener()
        // Runs after the panels and listeners are wired, with isPush false.
        startPush(isPush = false)

        //切换视频源
        findViewById<TextViewApp>(R.id.qiehuan_text).setOnClickListener {
            // Rapid repeated taps are dropped so one action is not started twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            qiehuanAction()
        }

        //商品列表
        findViewById<TextViewApp>(R.id.shangpin_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            shangpinAction()
        }
        //查询商品列表
        findViewById<ImageView>(R.id.zhibo_gwc_bot).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The current good list and room id are handed to the dialog with addType set.
            QuerySelectGoodListDialogFragment.newInstance(mListGood, zhiboRoomId, addType = true)
                .show(
                    supportFragmentManager,
                    QuerySelectGoodListDialogFragment::class.java.name
                )

        }
        //PK列表
        findViewById<ImageView>(R.id.zhibo_pk_img).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // A PK with pkId above zero blocks opening the PK list; a null record or a pkId of
            // zero or less opens it.
            if (pkInfo!=null&&pkInfo!!.pkId>0){
                mContext.showToast("正在PK中")
            }else{
                ViewPagerListActivity.newInstance(
                        mContext,
                        17,
                        0,
                        "搜索主播",
                        "PK列表",
                )
            }
        }


    }

    //商品列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MangheShiwuFragment.AddGoodMhEvent) {
        val info=event.info
        if (info!=null){
            var isAlter=false
            // A matching id in the list means the good is already attached, so the event removes
            // it; otherwise it is added. The list is not changed here, only the request is chosen.
            for ( it in mListGood.size-1 downTo 0){
                val good=mListGood[it]
                if (good.id==info.id){
                    isAlter=true
                    break
                }
            }

            if (isAlter){
                requestDeleteZhiboGood(info)
            }else{
                requestAddZhiboGood(info)
            }
        }

    }

    /**
     * Calls the framework back handling directly, skipping the panel checks and the end-live
     * dialog in onBackPressed.
     */
    private fun backPress(){
        super.onBackPressed()
    }

    override fun onBackPressed() {
        // Each back press closes at most one panel, audio effects before beauty, and returns
        // without leaving the screen.
        if (findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility != View.GONE) {//音效面板显示
            findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility = View.GONE
            findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).hideAudioPanel()
            return
        }
        if (findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility != View.GONE) {//美颜面板显示
            findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility = View.GONE
            return
        }
        // Back leaves directly only when the info layout is hidden and no push is running; in any
        // other state it asks for confirmation first.
        if (findViewById<LinearLayout>(R.id.zhibo_info_layout).visibility!=View.VISIBLE&&!mIsPushing){
             backPress()
        }else{
            //停止直播弹出提示框
            AppTipDialogFragment.newInstance("确定结束直播吗？", "结束直播")
                .apply {
                    mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            // With a PK record present, confirming ends the PK through startPk
                            // instead of calling requestCloseZhibo directly.
                            if (pkInfo!=null){
                                //结束PK
                                startPk(false, pkInfo, true, true)
                            }else{
                                requestCloseZhibo()
                            }

                        }

                    }
                }
                .show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }

    }

    /**申请登记后刷新数据*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShenqingDengjiActivity.ShenqingDengjiActionEvent) {

        // Reloads after registration with isStartZhibo false, so the refresh is automatic rather
        // than a start request.
        requestData(isStartZhibo = false, isAuto = true)

    }

}
