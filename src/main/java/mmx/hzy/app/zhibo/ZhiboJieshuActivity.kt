/*
 * Shows the summary screen for a live room that has ended, with the streamer's profile, fan and
 * follow counts, a follow toggle and a fan-group join button. The room data arrives as a sticky
 * EventBus event posted by the companion launcher, and the room id arrives as an intent extra. The
 * sticky handler stores the data in `info`, and initView fills the views only when `info` is set.
 * Joining the fan group takes two requests in a row: a gift-list page is fetched first, and its
 * first gift's id is sent with the join request.
 */
package mmx.hzy.app.zhibo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.util.requestCareUser

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ZhiboJieshuActivity : AppBaseActivity() {

    companion object {
        /**
         * The sticky event is posted before the activity starts so the new instance can still
         * receive it when it subscribes. A null `info` posts nothing, and the screen then keeps
         * its layout defaults.
         */
        fun newInstance(mContext: Context, zhiboRoomId: String, info: ZhiboRoomInfo?) {
            info?.let {
                val event = ZhiboJieshuInfoEvent()
                event.info = it
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(
                Intent(
                    mContext, ZhiboJieshuActivity::class.java
                ).putExtra("zhiboRoomId", zhiboRoomId)
            )
        }
    }

    /**
     * Set only by eventInfo. Changed locally after a successful fan-group join.
     */
    private var info: ZhiboRoomInfo? = null
    /**
     * Room id sent with the join request. It is empty until onCreate reads the extra.
     */
    private var zhiboRoomId: String = ""

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Because the subscription is sticky, the event posted before this activity existed is still
     * delivered when the subscriber registers. Delivery happens on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun eventInfo(event: ZhiboJieshuInfoEvent) {
        this.info = event.info
    }

    override fun onStart() {
        super.onStart()
        // This clears every sticky event, not only this type, so a later screen cannot receive
        // stale room data. Any delivery to eventInfo has to happen before this point.
        EventBusUtil.removeAllSticky()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extra is read before super.onCreate, so the id is already set for whatever the base
        // setup triggers.
        zhiboRoomId = intent.getStringExtra("zhiboRoomId")
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("")
        // If no event was delivered, only the empty header title is applied.
        info?.let {
            initViewData(it)
        }
    }

    private fun initViewData(info: ZhiboRoomInfo) {
        findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(
            info.roomUser.headIcon, AppUtil.dp2px(8f)
        )
        findViewById<TextViewApp>(R.id.name_text_user).text = info.roomUser.nickname
        findViewById<TextViewApp>(R.id.sex_age_text).apply {
            text = info.roomUser.age.toString()
            // Any nonzero sex value puts the view in the selected state. Zero leaves it
            // unselected.
            isSelected = info.roomUser.sex != 0
        }
        // Area first, otherwise "province city", otherwise just the city
        findViewById<TextViewApp>(R.id.address_text).text =
            info.roomUser.area?.takeIf { it.isNotEmpty() } ?: if (info.roomUser.province.isNullOrEmpty())
                (info.roomUser.city ?: "") else info.roomUser.province + " " + (info.roomUser.city ?: "")

        findViewById<TextViewApp>(R.id.fensi_num_text).text = "粉丝：${info.roomFans}"
        findViewById<TextViewApp>(R.id.guanzhu_num_text).text = "关注：${info.roomCare}"

        // INVISIBLE keeps the space in the layout while hiding the follow hint and button when the
        // streamer is the current user.
        findViewById<TextViewApp>(R.id.guanzhu_tip_text).visibility =
            if (info.roomUser.userId == getUserId(mContext)) View.INVISIBLE else View.VISIBLE
        findViewById<LinearLayout>(R.id.guanzhu_layout).apply {
            visibility =
                if (info.roomUser.userId == getUserId(mContext)) View.INVISIBLE else View.VISIBLE
            // The initial icon and label follow `isCare`: nonzero shows the followed drawable and
            // text.
            this@ZhiboJieshuActivity.findViewById<TextViewApp>(R.id.guanzhu_text).apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    if (info.isCare != 0) R.drawable.sy_yh_ygz else R.drawable.sy_yh_wgz, 0, 0, 0
                )
                text = if (info.isCare != 0) "已关注" else "加关注"
            }
            setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    // The streamer's id, `info` and the follow layout are passed along. The label
                    // refresh below reads `info.isCare` right after this call returns.
                    mContext.requestCareUser(this@ZhiboJieshuActivity,
                        info,
                        0,
                        info.roomUser.userId,
                        this@ZhiboJieshuActivity.findViewById(R.id.guanzhu_layout),
                        ""
                    )
                    this@ZhiboJieshuActivity.findViewById<TextViewApp>(R.id.guanzhu_text).apply {
                        setCompoundDrawablesWithIntrinsicBounds(
                            if (info.isCare != 0) R.drawable.sy_yh_ygz else R.drawable.sy_yh_wgz,
                            0, 0, 0
                        )
                        text = if (info.isCare != 0) "已关注" else "加关注"
                    }
                }
            })
        }
        findViewById<CircleImageView>(R.id.header_icon_img_bot).setCircleImageUrl(info.roomUser.headIcon)
        findViewById<TextViewApp>(R.id.name_text).text = info.roomUser.nickname + "的粉丝团"
        findViewById<TextViewApp>(R.id.fensi_tip_text).text = "亲密粉丝${info.fansGroupUNum}人"
        // Once joined, the button is GONE, so the "已加入" text is set but never shown.
        findViewById<TextViewApp>(R.id.confirm_text).apply {
            text = if (info.isFansGroup != 0) "已加入" else "加入"
            visibility = if (info.isFansGroup != 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
            setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                requestJoinFensituan()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int = R.layout.main_activity_zhibo_jieshu

    private fun requestJoinFensituan() {
        mContext.showDialogLoading(true)
        // First step: requests a gift-list page with arguments 0 and 2. Only the first entry's id
        // is used, and it is passed to joinFeisituan.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.giftList(0, 2), mContext, this, object : HttpObserver<BasePageInfoBean<GiftListInfoBean.GiftListBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<GiftListInfoBean.GiftListBean>>) {
                // A null body or an empty list skips the join and reports "暂不可入团" through the
                // common error path.
                if (t.data != null && t.data!!.list.isNotEmpty()) {
                    BaseRequestUtil.requestApiString(
                        BaseRequestUtil.httpApi.joinFeisituan(zhiboRoomId, getUserId(mContext),
                            info?.roomUser?.userId, t.data!!.list[0].id, 1),
                        mContext, this@ZhiboJieshuActivity,
                        object : HttpObserver<String>(mContext) {
                            override fun next(t2: BaseResponse<String>) {
                                // The join has succeeded at this point. The server message is
                                // shown as a centered toast.
                                BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboJieshuActivity, null, 1)
                                mContext.showToastCenterText(t2.msg)
                                info?.let {
                                    // Only the in-memory copy is marked as joined, so the button
                                    // state stays consistent if these views are filled again.
                                    it.isFansGroup = 1
                                }
                                findViewById<TextViewApp>(R.id.confirm_text).apply {
                                    text = "已加入"
                                    visibility = View.GONE
                                }

                            }

                            override fun error(errorInfo: String) {
                                BaseRequestUtil.errorInfoCommon(
                                    mContext, this@ZhiboJieshuActivity, errorInfo, null, 1
                                )
                            }
                        })
                    // Return here so a successful gift lookup does not also fall through to the
                    // "not available" error below.
                    return
                }
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboJieshuActivity, "暂不可入团", null, 1)
            }

            // A failure of the gift-list request ends the flow through the same common error
            // handler used for the join failure.
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboJieshuActivity, errorInfo, null, 1)
            }
        })
    }

    /**
     * Plain carrier for passing room data from newInstance to the sticky subscriber.
     */
    class ZhiboJieshuInfoEvent {
        var info: ZhiboRoomInfo? = null
    }

}
