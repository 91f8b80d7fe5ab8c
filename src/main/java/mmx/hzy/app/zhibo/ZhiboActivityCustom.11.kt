package mmx.hzy.app.zhibo

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import java.util.ArrayList
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ZhiboActivityCustom : AppBaseActivity() {

    internal var pkInfo: ZhiboRoomInfo?= null
    internal var zhiboInfo: ZhiboRoomInfo?= null

    private var isTouch: Boolean = false

    private var executorObjInstance: ExecutorObjInstance?= null

    private var timerUtilScroll: TimerUtil? = null

    private val mListComment: ArrayList<JPushBean> = ArrayList()
    private val requestScrollDelayDuration: Long
    private val requestScrollDuration: Long

    private fun startTimer(){
        // mContext must be an Activity. The delay and period are passed to TimerUtil unchanged.
        timerUtilScroll?.startTimer(mContext as Activity,requestScrollDelayDuration,requestScrollDuration)
    }

    private fun cancelTimer(){
        timerUtilScroll?.cancelTime()
    }

    private fun isSlideBot(recyclerView: RecyclerView): Boolean {
        //canScrollVertically(1)返回false表示不能继续向下滑了,已经到底部了
        return !recyclerView.canScrollVertically(1)
    }

    private fun isSlideTop(recyclerView: RecyclerView): Boolean {
        //canScrollVertically(-1)返回false表示不能继续向上滑了,已经到顶部了
        return !recyclerView.canScrollVertically(-1)
    }

    //单次触发一直触摸屏幕：down→move→move→up
    //触摸滑动离开,动画继续一段距离后再离开
    //多次触发:down→move→up→down→move→up

    private fun initTimer(recyclerView: RecyclerView){
        isTouch = false
        // Each tick moves the list by one pixel, and only when there are comments, the list is not
        // at its bottom, and no finger or fling is active, so auto-scroll never fights the user.
        timerUtilScroll = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if(mListComment.isNotEmpty()) {
                    if (!isSlideBot(recyclerView)) {//未滑动到底部
                        if(!isTouch)
                        recyclerView.scrollBy(0,1)
                    }
                }
            }
        })

        /**
         * [RecyclerView.SCROLL_STATE_IDLE]=0 :停止滑动
         * [RecyclerView.SCROLL_STATE_DRAGGING]=1 ：手指trigger未离开屏幕,控件正在滑动中
         * [RecyclerView.SCROLL_STATE_SETTLING]=2 ：手指trigger在离开屏幕前滑动,手指离开后,控件由于惯性继续滑动一段距离
         */
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                LogUtil.show("onScrollStateChanged:$newState","RecyclerView触摸")
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        //停止滑动
                        isTouch = false
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        //手指trigger未离开屏幕,控件正在滑动中
                        isTouch = true
                    }
                    // Settling counts as touched so the timer waits until the fling has stopped.
                    // Only IDLE clears the flag here.
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        //手指在离开屏幕前滑动,手指离开后,控件由于惯性继续滑动一段距离
                        isTouch = true
                    }
                }
            }
        })

        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener{
            private var downY : Float = 0f

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent?): Boolean {
                if(e != null) {
                    LogUtil.show("onInterceptTouchEvent:${e.action}===${MotionEvent.actionToString(e.action)}","RecyclerView触摸")
                    // The action is compared unmasked, so secondary-pointer actions match no
                    // branch.
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> {
                            isTouch = true
                            downY = e.rawY
                            // The parent must not take over vertical drags while a finger is on
                            // the list. The request is withdrawn on UP and CANCEL.
                            recyclerView.parent.requestDisallowInterceptTouchEvent(true)//不让可以拦截子view的事件
                        }
                        MotionEvent.ACTION_MOVE -> {
                            isTouch = true
                        }
                        MotionEvent.ACTION_UP -> {
                            isTouch = false
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                        }
                        // CANCEL leaves isTouch as it is. The scroll state listener clears it once
                        // the list reaches IDLE.
                        MotionEvent.ACTION_CANCEL -> {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
                // Returning false lets the RecyclerView keep handling its own scrolling. This
                // listener only watches events.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent?) {
                if(e != null) {
                    LogUtil.show("onTouchEvent:${e.action}===${MotionEvent.actionToString(e.action)}", "RecyclerView触摸")
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> {
                            isTouch = true
                            recyclerView.parent.requestDisallowInterceptTouchEvent(true)//不让可以拦截子view的事件
                        }
                        MotionEvent.ACTION_MOVE -> {
                            isTouch = true
                        }
                        MotionEvent.ACTION_UP -> {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                            isTouch = false
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }

            // Requests from children are only logged, so disallow state is driven by the calls
            // above.
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                LogUtil.show("onRequestDisallowInterceptTouchEvent","RecyclerView触摸")
            }
        })

        recyclerView.setOnTouchListener(RecyclerViewTouchListener)
    }

    private fun initVideoViewLayout(videoViewLayout: VideoViewLayout){
        videoViewLayout.setUpdateStatusListener(VideoViewUpdateStatusListener())
    }

    /**
     * 展示PK邀请等待布局
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ZhiboPkListFragment.SelectPkInfoEvent){
        // The invitation is sent before the waiting layout is shown. With a null pkInfo, only the
        // send is attempted.
        joinPkChatRoom(zhiboInfo, event.pkInfo,
            "PK邀请", -10, "PK邀请已发送")
        event.pkInfo?.apply {

            // The previous executor instance is stopped before a new waiting state begins.
            executorObjInstance?.destroy()

            findViewById<FrameLayout>(R.id.pk_dengdai_layout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.header_icon_img_pk).setImageURLRound(userInfo.headIcon,
                AppUtil.dp2px(8f))
            findViewById<TextViewApp>(R.id.pk_dengdai_text).visibility = View.VISIBLE
            findViewById<TextViewApp>(R.id.pk_jujue_text).visibility = View.INVISIBLE

            findViewById<FrameLayout>(R.id.pk_dengdai_layout).setOnClickListener(PkDengdaiClickListener(this@ZhiboActivityCustom, this, event))
        }
    }

    internal fun joinPkChatRoom(zhiboInfo: ZhiboRoomInfo?, pkInfo: ZhiboRoomInfo?,
                                content: String, msgType: Int, tipToast: String){
        pkInfo?.apply {
            // A null pkInfo or an empty id sends nothing and shows no toast.
            if(id.isNullOrEmpty()){
                return
            }

            // For -11 and -13, a message with a null target is sent first, then the one addressed
            // to the PK room.
            if(msgType == -11 || msgType == -13) {
                requestSendMsgChatRoom(null, content, msgType)
            }

            // The id is not null here because empty and null ids returned above.
            requestSendMsgChatRoom(id!!, content, msgType, null, zhiboInfo)

            (mContext as Activity).showToast(tipToast)

            // This uses the activity's pkInfo field, not the pkInfo argument.
            if(msgType == -11) {
                startPk(true, this@ZhiboActivityCustom.pkInfo)
            }
        }
    }

    private fun requestTargetUserInfo(userId: Int){
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(userId),mContext,this,
            TargetUserInfoObserver(this, userId, mContext))
    }

    /**
     * 切换PK状态布局
     */
    internal fun startPk(isStartRight: Boolean, pkInfo: ZhiboRoomInfo?, isSendTuichuMsg: Boolean = true, isFromClose: Boolean = false, isAuto: Boolean = false){
        // PK layout changes are ignored while the live info layout is hidden.
        if(findViewById<LinearLayout>(R.id.zhibo_info_layout).visibility != View.VISIBLE) {
            return
        }
        // With a null pkInfo, neither entering nor leaving PK does anything.
        pkInfo?.apply {
            if(isStartRight){
                // Entering PK shrinks the video area to 280dp high. Both halves get width 0 and
                // the same height.
                viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.zhibo_view_layout), ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dp2px(280f))
                viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.video_view_layout_left_layout), 0, AppUtil.dp2px(280f))
                viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.video_view_layout_right_layout), 0, AppUtil.dp2px(280f))
                findViewById<FrameLayout>(R.id.video_view_layout_right_layout).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.pk_person_list_layout).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.user_info_tip_layout_pk).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).visibility = View.VISIBLE
                // A soundStatus of 0 mutes the right-hand stream. The icon's selected state and
                // the pause or resume call both follow the resulting mute flag.
                findViewById<VideoViewLayout>(R.id.video_view_layout_right).setIsMuteAudio(soundStatus == 0)
                findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).isSelected = findViewById<VideoViewLayout>(R.id.video_view_layout_right).getIsMuteAudio()
                if(findViewById<VideoViewLayout>(R.id.video_view_layout_right).getIsMuteAudio()){
                    findViewById<VideoViewLayout>(R.id.video_view_layout_right).pauseAudio(false)
                }else {
                    findViewById<VideoViewLayout>(R.id.video_view_layout_right).resumeAudio(false)
                }
                findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).setOnClickListener(PkSoundClickListener(this@ZhiboActivityCustom, this))



                requestTargetUserInfo(userId)
                findViewById<VideoViewLayout>(R.id.video_view_layout_right).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.pk_tip_img_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.pk_tip_img).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.pk_chengfa_tip_layout).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.pk_start_img).setText("开始PK")
                findViewById<TextViewApp>(R.id.pk_start_img).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        // Repeated fast taps are dropped so the countdown request is sent once.
                        if(AppUtil.isFastClick()){
                            return
                        }
                        requesTongyiZhiboPkDaojishi()
                    }
                })

                requestZhiboPKInfo(pkId)

                findViewById<LinearLayout>(R.id.pk_tuichu_img_layout).visibility = View.VISIBLE
                initVideoViewData(this, isAuto)  // 初始化及切换至PK模式
                findViewById<TextViewApp>(R.id.pk_tuichu_img).setOnClickListener(PkTuichuClickListener(this@ZhiboActivityCustom, this))
            }else{
                // When an exit message is sent, only the request is made here and the layout is
                // left unchanged. The reset below runs only when isSendTuichuMsg is false.
                if (isSendTuichuMsg) {
                    requesTuichuZhiboPk(pkId, isFromClose)
                } else {
                    // Leaving PK restores the full-screen sizes that were set when PK was entered.
                    viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.zhibo_view_layout), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.video_view_layout_left_layout), 0, ViewGroup.LayoutParams.MATCH_PARENT)
                    viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.video_view_layout_right_layout), 0, ViewGroup.LayoutParams.MATCH_PARENT)

                    findViewById<LinearLayout>(R.id.pk_person_list_layout).visibility = View.GONE

                    findViewById<FrameLayout>(R.id.video_view_layout_right_layout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.user_info_tip_layout_pk).visibility = View.GONE
                    findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).visibility = View.GONE
                    findViewById<VideoViewLayout>(R.id.video_view_layout_right).setIsMuteAudio(false)
                    findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).isSelected = findViewById<VideoViewLayout>(R.id.video_view_layout_right).getIsMuteAudio()
                    findViewById<VideoViewLayout>(R.id.video_view_layout_right).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.pk_tip_img_layout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.pk_tip_img).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.pk_chengfa_tip_layout).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.pk_tuichu_img).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.pk_start_img).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.pk_pingju_tip_text).visibility = View.GONE
                    findViewById<ImageView>(R.id.pk_shengli_shibai_tip_img_left).visibility = View.GONE
                    findViewById<ImageView>(R.id.pk_shengli_shibai_tip_img_right).visibility = View.GONE

                    // INVISIBLE rather than GONE keeps the space this layout takes up.
                    findViewById<LinearLayout>(R.id.pk_tuichu_img_layout).visibility = View.INVISIBLE

                    releaseVideo()  // 关闭PK模式
                    // The qualified name is needed because the pkInfo parameter shadows the field.
                    // Clearing the field marks that PK has ended.
                    this@ZhiboActivityCustom.pkInfo = null
                }
            }
        }
    }
}
