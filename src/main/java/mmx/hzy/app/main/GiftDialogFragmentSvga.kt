/*
 * A bottom dialog for sending gifts: it loads gift kinds, then the gifts and the user's balance
 * for the chosen kind, and sends a gift either by a count (minus, plus, typed number and the send
 * button) or by tapping the selected gift again and again as a combo. onCreateView builds the root
 * layout and calls initData, which requests the kind list; its observer selects the first kind and
 * calls requestData, whose two observers fill goldNum and mList and preselect the first gift.
 * Touches on a gift cell reach GestureListener through a GestureDetector, which calls
 * continuousClick and then clickGift. Those two share the combo state (lianjiNum, lianjiNumReal,
 * isFirstClickSelected, lastClickTime) with the delayed callbacks. Pending combo taps are sent
 * through requestSendGift either by the delayed flush or in onDestroy. Every network observer
 * holds the activity and fragment through weak references and does nothing once either is gone.
 */
package mmx.hzy.app.main

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getBanlanceMmb
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import java.lang.ref.WeakReference
import java.net.URL

import mmx.hzy.app.R
import mmx.hzy.app.common.InputContentDialogFragment
import mmx.hzy.app.mine.QianbaoActivity
import mmx.hzy.app.util.isNoLoginToLogin

import rx.android.schedulers.AndroidSchedulers

/**
 * 礼物赠送面板-svga版本
 */
class GiftDialogFragmentSvga : BaseDialogFragment() {
    private var headIcon: String = ""//用户头像
    private var name: String = ""//用户昵称
    private var zhiboRoomId: String = ""//直播间id
    /**
     * Runs the delayed reset of lianjiNum that continuousClick schedules with DURATION on each
     * combo tap; created in initView and destroyed in onDestroy.
     */
    private var executorObjInstance: ExecutorObjInstance? = null
    /**
     * Runs the delayed flush that sends lianjiNumReal after DURATION_DELAY; it has the same
     * lifetime as executorObjInstance.
     */
    private var executorObjInstanceReal: ExecutorObjInstance? = null
    /**
     * When true, the next tap on the selected gift starts a combo whatever the time since
     * lastClickTime; clickGift, the gift list response and the flush callback set it.
     */
    private var isFirstClickSelected: Boolean = false//是否第一次点击了礼物
    private val DURATION = 2000L//多久未点击礼物,会将连击参数重置
    private val DURATION_DELAY = 2000L//多久未点击礼物,会发送后台礼物赠送接口
    /**
     * Only the number shown in the combo tip; it drops back to 0 after DURATION without affecting
     * what is sent.
     */
    private var lianjiNum = 0//连击数
    /**
     * The count that is actually sent; non-zero means a combo is pending, and clickGift refuses to
     * switch gifts until it is 0 again.
     */
    private var lianjiNumReal = 0//真实的礼物连击真实数
    private val num = floatArrayOf(-20f, -10f, 0f, 10f, 20f)
    private val dp10 = AppUtil.dp2px(10f)
    private var lastClickTime = 0L //最后一次点击礼物的时间
    /**
     * Computed from measured item heights in initView and applied to content_root_layout in
     * onStart.
     */
    private var totalHeight: Int =0
    /**
     * 0 means no gift is selected; clickSendGift and onDestroy both check for it.
     */
    private var giftId: Int = 0//礼物ID
    /**
     * Starts at 0.0 and is only set from the user info response, so clickSendGift rejects any
     * positive total until that response arrives.
     */
    private var goldNum: Double = 0.0//个人金币数
    /**
     * Unit price of the selected gift, copied from its sellPrice; calcPrice and clickSendGift
     * multiply it by the count.
     */
    private var price: Double = 0.0
    /**
     * Target of the send request when no live room id was given.
     */
    private var objectId: Int = 0//赠送礼物关联的对象id

    private var objectType: Int = 0

    /**
     * Receiver id passed to the live-room send request.
     */
    private var hisId: Int = 0//用户id
    /**
     * The selected gift; after a successful send its giftNum is set and it is handed to
     * mOnDismissListener.
     */
    private var giftInfo: GiftListInfoBean.GiftListBean? = null
    private var isCancel: Boolean = true//是否允许外部点击消失

    private var tabPosition: Int = 0//当前选中的标签位置
    /**
     * When false, continuousClick returns at once, so taps on a gift only select it.
     */
    private var isAllowDoubleLike: Boolean = true//是否允许连击

    private var mAdapter: BaseRecyclerAdapter<GiftListInfoBean.GiftListBean>? = null
    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * Filled in place by MyHttpObserverGiftList, so the gift adapter keeps working on the same
     * list instance.
     */
    private val mList: ArrayList<GiftListInfoBean.GiftListBean> = ArrayList()
    /**
     * Filled in place by MyHttpObserverGiftKind and shown by the kind adapter.
     */
    private val mListKind: ArrayList<KindInfoBean> = ArrayList()

    /**
     * Gives the base class content_layout as the view its empty and loading calls work on.
     */
    override fun getEmptyLayout(): View? {
        return mView.findViewById<LinearLayout>(R.id.content_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.gift_fragment_dialog_gift_svga
    }

    /**
     * Reads the keys written by newInstance; missing strings fall back to "", and a missing
     * boolean or int reads as false or 0 from the Bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            headIcon = arguments!!.getString("headIcon") ?: ""
            zhiboRoomId = arguments!!.getString("zhiboRoomId") ?: ""
            name = arguments!!.getString("name") ?: ""
            isCancel = arguments!!.getBoolean("isCancel")
            clearAlpha = arguments!!.getBoolean("isClearAlpha")
            hisId = arguments!!.getInt("hisId")
            objectId = arguments!!.getInt("objectId")
            objectType = arguments!!.getInt("objectType")
        }
    }


    /**
     * When the dialog becomes visible after its view exists but before the root layout is set up,
     * it builds the layout and starts loading here.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    /**
     * The SVGA view is cleared and hidden before the base dismiss runs.
     */
    override fun dismiss() {
        mView.findViewById<SVGAImageView>(R.id.svga_imageview_gift).clear()//停止之前的svga动画
        mView.findViewById<SVGAImageView>(R.id.svga_imageview_gift).visibility = View.GONE
        super.dismiss()
    }

    /**
     * Stops the animation and the two delayed executors first. If combo taps are still unsent and
     * a gift is selected, it then sends them without the loading dialog. For example, three quick
     * taps followed by closing the panel within DURATION_DELAY send a count of 3.
     */
    override fun onDestroy() {
        mView.findViewById<SVGAImageView>(R.id.svga_imageview_gift).clear()//停止之前的svga动画
        mView.findViewById<SVGAImageView>(R.id.svga_imageview_gift).visibility = View.GONE
        super.onDestroy()
        executorObjInstance?.destroy()
        executorObjInstanceReal?.destroy()

        if (lianjiNumReal == 0) return//真实的礼物连击数为0
        if (giftId == 0) return
        requestSendGift(giftId, lianjiNumReal, true)
        lianjiNumReal = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root layout must exist before initData, because the loading state and the requests
        // write into mView.
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        // The executors are created before the gift list is built, because continuousClick uses
        // them as soon as a cell is tapped.
        executorObjInstance = ExecutorObjInstance()
        executorObjInstanceReal = ExecutorObjInstance()

        val root_view = mView.findViewById<FrameLayout>(R.id.root_layout)
        // Measuring with 0 (an unspecified spec) gives each view its natural height without a
        // parent.
        root_view.measure(0, 0)
        val gift_item_view = LayoutInflater.from(mContext).inflate(R.layout.gift_item_gift_dialog_svga, null)
        gift_item_view.measure(0, 0)
        val kind_item_view = LayoutInflater.from(mContext).inflate(R.layout.gift_item_gift_kind_list, null)
        kind_item_view.measure(0, 0)
        // Adds the fixed part, two rows of gift cells, one kind row, and the two dp10 top paddings
        // that the gift and kind lists set. For example, with root 300, gift 100, kind 40 and dp10
        // 30, the total is 300 + 200 + 30 + 40 + 30 = 600 px.
        totalHeight = root_view.measuredHeight + gift_item_view.measuredHeight * 2 + dp10 + kind_item_view.measuredHeight + dp10

        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, so back cannot close the dialog when isCancel is
        // false.
        dialog.setOnKeyListener { di, i, event ->
            i == KeyEvent.KEYCODE_BACK && !isCancel
        }

        // A touch-down on the area outside the content closes the dialog only when isCancel is
        // true; returning false leaves the event unconsumed.
        mView.findViewById<View>(R.id.view_temp_gift_dialog).setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN && isCancel) {
                dismiss()
            }
            false
        }
        // An empty click listener makes the content area clickable, so taps on it are handled
        // there.
        mView.findViewById<LinearLayout>(R.id.content_root_layout).setOnClickListener {}

        //列表
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view_gift)
        mAdapter = initGiftRecyclerAdapter(mContext, recyclerView, mList)

        val recyclerViewKind = mView.findViewById<RecyclerView>(R.id.recycler_view_kind)
        mAdapterKind = initMainKindRecyclerAdapter(recyclerViewKind, mListKind)

        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            dismiss()
        }

        val img_icon_person: CircleImageView = mView.findViewById(R.id.img_icon_person)
        img_icon_person.setCircleImageUrl(headIcon)

        val name_text: TextViewApp = mView.findViewById(R.id.name_text)
        name_text.text = name

        val shengyu_bi: TextViewApp = mView.findViewById(R.id.shengyu_bi)
        // Shows the stored balance at once; the user info response later overwrites this text
        // along with goldNum.
        shengyu_bi.text = AppUtil.formatPrice(getBanlanceMmb(mContext!!))

        tabPosition = 0
        val tab_layout_title: XTabLayout = mView.findViewById(R.id.tab_layout_title)
        tab_layout_title.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: XTabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: XTabLayout.Tab?) {

            }

            // Only records the tab index; changing tabs does not reload anything here.
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                tab?.apply {
                    tabPosition = position
                }
            }
        })

        // Opens an input dialog prefilled with the current count. An empty confirmation resets the
        // count to "1", and any other text is parsed with toInt and priced.
        mView.findViewById<TextViewApp>(R.id.num_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val num = mView.findViewById<TextViewApp>(R.id.num_text).text.toString()
            InputContentDialogFragment.newInstance(
                    "",
                    "输入数量",
                    num,
                    6,
                    true,
                    false,
                    false,
                    true,
                    1
                    ).apply {
                this.clearAlpha = false
                mOnDismissListener = object : OnDismissListener {
                    override fun onConfirmClick(content: String) {
                        if (content.isEmpty()) {
                            mView.findViewById<TextViewApp>(R.id.num_text).text = "1"
                        } else {
                            mView.findViewById<TextViewApp>(R.id.num_text).text = content
                        }
                        val num = mView.findViewById<TextViewApp>(R.id.num_text).text.toString().toInt()
                        calcPrice(num)
                    }
                }
                show(this@GiftDialogFragmentSvga.childFragmentManager, InputContentDialogFragment::class.java.name)
            }
        }

        // Opens the wallet screen and closes the gift panel.
        mView.findViewById<LinearLayout>(R.id.chongzhi_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            QianbaoActivity.newInstance(mContext, "钱包")
            dismiss()
        }

        mView.findViewById<TextViewApp>(R.id.fasong).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            clickSendGift()
        }

        // The count never goes below 1, but the total is recalculated either way.
        mView.findViewById<ImageButton>(R.id.jian_img).setOnClickListener {
            val num = mView.findViewById<TextViewApp>(R.id.num_text).text.toString().toInt()
            var temp = num
            if (num > 1) {
                temp = (num - 1)
                mView.findViewById<TextViewApp>(R.id.num_text).text = temp.toString()
            }
            calcPrice(temp)
        }
        // The count has no upper limit here; the balance check happens only when sending.
        mView.findViewById<ImageButton>(R.id.jia_img).setOnClickListener {
            val num = mView.findViewById<TextViewApp>(R.id.num_text).text.toString().toInt()
            val temp = (num + 1)
            mView.findViewById<TextViewApp>(R.id.num_text).text = temp.toString()
            calcPrice(temp)
        }

    }

    //检查余额后赠送礼物
    internal fun clickSendGift(isFromClickItem: Boolean = false) {
        // Rejects the send when no gift is selected or when the count times price exceeds goldNum.
        // For example, 5 × 2.0 = 10.0 against a balance of 8.0 shows the top-up toast.
        // isFromClickItem true skips the loading dialog in requestSendGift.
        if (giftId == 0) {
            showToast(mContext as Activity, "请选择礼物")
            return
        }
        val num = mView.findViewById<TextViewApp>(R.id.num_text).text.toString().toInt()
        val data = num * price
        if (data > goldNum) {
            showToast(mContext as Activity, "余额不足，请先充值")
            return
        }
        requestSendGift(giftId, num, isFromClickItem)
    }

    //计算金额
    internal fun calcPrice(num: Int) {
        // The total is the unit price times the count, formatted by AppUtil.formatPrice. For
        // example, a price of 2.5 and a count of 4 give 10.0.
        mView.findViewById<TextViewApp>(R.id.select_total_text).text = "总计：" + AppUtil.formatPrice(price * num)
    }

    override fun onStart() {
        super.onStart()
        val content_root_layout = mView.findViewById<LinearLayout>(R.id.content_root_layout)
        // Applies the height computed in initView; the dialog itself is then sized to the full
        // screen content height.
        content_root_layout.viewSetLayoutParamsWh(-1, totalHeight)
        val dialogH: Int = AppUtil.getRealFullScreenContentHeight()
        setDialogHeight(dialogH)
    }

    private fun initData() {
        showEmptyLoading()
        requestKindList()
    }

    /**
     * Retry repeats the same chain as initData, starting again from the kind list.
     */
    override fun retry() {
        showEmptyLoading()
        requestKindList()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    //按下已选中的礼物时计为连击，否则切换选中的礼物
    private class GestureListener constructor(root_view: FrameLayout, fragment: GiftDialogFragmentSvga, val info: GiftListInfoBean.GiftListBean,
                                              val lianji_tip_layout: LinearLayout,
                                              val lianji_tip_text: TextView,
                                              val zengsong_tip_layout: LinearLayout
    ) : GestureDetector.SimpleOnGestureListener() {
        /**
         * The fragment and the cell are held weakly; if either has been collected, onDown only
         * logs.
         */
        val weakReference: WeakReference<GiftDialogFragmentSvga> = WeakReference(fragment)
        val weakReferenceLayout: WeakReference<FrameLayout> = WeakReference(root_view)

        /**
         * The order matters: continuousClick runs only when the gift is already selected, and
         * clickGift then returns early for it. So the first tap on an unselected gift only selects
         * it, and later taps count toward the combo. SimpleOnGestureListener.onDown returns false,
         * so the detector does not claim the rest of the gesture, and each new tap arrives as a
         * fresh ACTION_DOWN.
         */
        override fun onDown(e: MotionEvent): Boolean {
            val layout = weakReferenceLayout.get()
            val fragment = weakReference.get()
            if (fragment != null && layout != null) {
                if (info.isSelectBase) {
                    fragment.continuousClick(e, layout, info, lianji_tip_layout, lianji_tip_text, zengsong_tip_layout)
                }
                fragment.clickGift(info)
            }
            LogUtil.show("===onDown=====", "GestureListener")
            return super.onDown(e)
        }
    }

    /**
     * A tap counts toward the combo when isFirstClickSelected is set or the previous tap was at
     * most DURATION ago. For example, taps at 0 ms (flag set), 1500 ms and 3000 ms count as 1, 2
     * and 3. A tap that comes later than DURATION with the flag clear resets both counters without
     * sending anything and shows the send tip again.
     */
    private fun continuousClick(event: MotionEvent, root_view: FrameLayout, info: GiftListInfoBean.GiftListBean,
                                lianji_tip_layout: LinearLayout,
                                lianji_tip_text: TextView,
                                zengsong_tip_layout: LinearLayout) {
        if (!isAllowDoubleLike) return//不允许连击
        if (isFirstClickSelected || System.currentTimeMillis() - lastClickTime <= DURATION) {
            isFirstClickSelected = false
            lianjiNum += 1
            lianjiNumReal += 1
            LogUtil.show("=======连续点击屏幕==lianjiNum:$lianjiNum lianjiNumReal:$lianjiNumReal", "multiClick")
            lianji_tip_layout.visibility = View.VISIBLE
            zengsong_tip_layout.visibility = View.GONE
            lianji_tip_text.text = "${lianjiNum}"
            // Schedules lianjiNum back to 0 after DURATION, so the shown number restarts while
            // lianjiNumReal keeps the total still to be sent.
            executorObjInstance?.delayInvoke(mContext as Activity, DURATION, object : ExecutorObj.DelayCallBack {
                override fun callBack() {
                    lianjiNum = 0
                }
            })
            // After DURATION_DELAY, it marks the next tap as a fresh start, swaps the tips back,
            // and sends the accumulated lianjiNumReal for giftId without the loading dialog; the
            // counter is then cleared.
            executorObjInstanceReal?.delayInvoke(mContext as Activity, DURATION_DELAY, object : ExecutorObj.DelayCallBack {
                override fun callBack() {
                    isFirstClickSelected = true//表示上一次点击的不是当前项
                    lianji_tip_layout.visibility = View.GONE
                    zengsong_tip_layout.visibility = View.VISIBLE
                    requestSendGift(giftId, lianjiNumReal, true)
                    lianjiNumReal = 0
                }
            })
        } else {
            LogUtil.show("=======不是连续点击屏幕==lianjiNum:$lianjiNum lianjiNumReal:$lianjiNumReal", "multiClick")
            lianjiNum = 0
            lianjiNumReal = 0
            lianji_tip_layout.visibility = View.GONE
            zengsong_tip_layout.visibility = View.VISIBLE
        }
        // Updated on both branches, so the next tap's gap is always measured from this tap.
        lastClickTime = System.currentTimeMillis()
    }

    private fun clickGift(info: GiftListInfoBean.GiftListBean) {
        // Taps on the already selected gift, and any switch while lianjiNumReal is non-zero, leave
        // the selection alone, so a pending combo is always sent for the gift it was counted on.
        if (info.isSelectBase) return
        if (lianjiNumReal != 0) return
        // Selection is single: every gift is cleared before this one is marked, and
        // notifyDataSetChanged redraws the tips.
        mList.forEach {
            it.isSelectBase = false
        }
        info.isSelectBase = true
        lianjiNum = 0
        isFirstClickSelected = true//表示上一次点击的不是当前项
        price = info.sellPrice
        giftId = info.id
        giftInfo = info
        mAdapter?.notifyDataSetChanged()

        // Reprices the current count at the new gift's price.
        val num = mView.findViewById<TextViewApp>(R.id.num_text).text.toString().toInt()
        calcPrice(num)
    }

    private fun initGiftRecyclerAdapter(baseActivity: BaseActivity,
                                        recyclerView: RecyclerView,
                                        list: ArrayList<GiftListInfoBean.GiftListBean>
    ): BaseRecyclerAdapter<GiftListInfoBean.GiftListBean> {
        val paddingLR = AppUtil.dp2px(4f)
        recyclerView.clipToPadding = false
        recyclerView.setPadding(paddingLR, dp10, paddingLR, 0)
        // Four cells fit across the screen minus the side padding; for example, a width of 1080
        // with 12 px padding gives (1080 − 24) / 4 = 264 px per cell.
        val itemWidth = (AppUtil.getDisplayW() - paddingLR * 2) / 4
        val kindAdapter = object : BaseRecyclerAdapter<GiftListInfoBean.GiftListBean>(R.layout.gift_item_gift_dialog_svga, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val itemView = holder.itemView
                    // Each bind hides the combo tip. A selected cell shows the send tip instead of
                    // the gift name.
                    itemView.findViewById<FrameLayout>(R.id.gift_layout).viewSetLayoutParamsWh(itemWidth, -2)
                    itemView.findViewById<ImageView>(R.id.img_gift).setImageURL(info.url)
                    itemView.findViewById<FrameLayout>(R.id.gift_layout).isSelected = info.isSelectBase
                    itemView.findViewById<TextViewApp>(R.id.gift_name).text = info.name
                    itemView.findViewById<TextViewApp>(R.id.gift_num).text = "${AppUtil.formatPrice(info.sellPrice)}萌马币"
                    itemView.findViewById<LinearLayout>(R.id.lianji_tip_layout).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.zengsong_tip_layout).visibility = if (info.isSelectBase) View.VISIBLE else View.GONE
                    itemView.findViewById<TextViewApp>(R.id.gift_name).visibility = if (info.isSelectBase) View.GONE else View.VISIBLE
                    // Tapping the send tip sends the current count for the selected gift without
                    // the loading dialog.
                    itemView.findViewById<LinearLayout>(R.id.zengsong_tip_layout).setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener
                        clickSendGift(true)
                    }

                    // A new GestureDetector and listener are built on every bind, tied to the gift
                    // at this position.
                    itemView.findViewById<FrameLayout>(R.id.gift_layout).setOnTouchListener(object : View.OnTouchListener {
                        override fun onTouch(view: View, event: MotionEvent): Boolean {
                            return detector.onTouchEvent(event)
                        }

                        val detector: GestureDetector = GestureDetector(this@GiftDialogFragmentSvga.mContext as Context, GestureListener(itemView.findViewById<FrameLayout>(R.id.gift_layout),
                                this@GiftDialogFragmentSvga, info,
                                itemView.findViewById<LinearLayout>(R.id.lianji_tip_layout),
                                itemView.findViewById<TextViewApp>(R.id.lianji_tip_text),
                                itemView.findViewById<LinearLayout>(R.id.zengsong_tip_layout)

                                ))
                    })
                }
            }
        }
        // More than six gifts use two rows that scroll sideways; otherwise a four-column vertical
        // grid is used. The choice is made once, when this runs; initView calls it with mList
        // before any gift response fills it.
        if (list.size > 6) {
            val layoutManager = GridLayoutManager(baseActivity, 2)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = layoutManager
        } else {
            val layoutManager = GridLayoutManager(baseActivity, 4)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            recyclerView.layoutManager = layoutManager
        }

        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 makes the selection redraw after notifyDataSetChanged happen
        // without a crossfade.
        itemAnimator.changeDuration = 0 //设置动画时间为0
        recyclerView.adapter = kindAdapter

        return kindAdapter
    }


    /**
     * A horizontal list of gift kinds. Clicking a kind selects only that kind and calls
     * requestData with its id, which reloads both the balance and that kind's gifts.
     */
    private fun initMainKindRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.clipToPadding = false
        val paddingLR = AppUtil.dp2px(4f)
        recyclerView.setPadding(paddingLR, dp10, paddingLR, 0)
        lateinit var kindAdapter: BaseRecyclerAdapter<KindInfoBean>
        kindAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.gift_item_gift_kind_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val itemView = holder.itemView
                    // The kind text turns bold when selected; the selected state comes from
                    // isSelectBase.
                    itemView.findViewById<TextViewApp>(R.id.text_item_gift_kind).setBoldBySelected(true)
                    itemView.findViewById<TextViewApp>(R.id.text_item_gift_kind).isSelected = info.isSelectBase
                    itemView.findViewById<TextViewApp>(R.id.text_item_gift_kind).text = info.name
                }
            }
        }
        kindAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                list.forEach {
                    it.isSelectBase = false
                }
                info.isSelectBase = true
                kindAdapter.notifyDataSetChanged()
                requestData(info.id)
            }
        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0 //设置动画时间为0
        recyclerView.adapter = kindAdapter
        return kindAdapter
    }


    private fun requestKindList() {
        // The response goes to MyHttpObserverGiftKind, which starts the gift list load.
        BaseRequestUtil.requestApiList(BaseRequestUtil.httpApi.giftListKind(), mContext,this, MyHttpObserverGiftKind(mContext,this))
    }

    /**
     * Sends two independent requests, both observed on the main thread and added to the activity's
     * subscription. The first fetches the user info, which gives the balance. The second fetches
     * the gift list for kindId, passing 1 when zhiboRoomId is set and 0 otherwise.
     */
    private fun requestData(kindId: Int) {
        mContext.subscription.add(BaseRequestUtil.httpApi.userInfo(getUserId(mContext as Context))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserverUserInfo(mContext,this)))

        mContext.subscription.add(BaseRequestUtil.httpApi.giftList(0, if (zhiboRoomId.isNotEmpty()) 1 else 0, kindId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserverGiftList(mContext,this)))
    }

    private class MyHttpObserverUserInfo(mContext: BaseActivity, fragment: GiftDialogFragmentSvga) : HttpObserver<PersonInfoBean>(mContext) {
        val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        val weakReferenceFragment: WeakReference<GiftDialogFragmentSvga> = WeakReference(fragment)

        /**
         * When data is present, the available balance becomes goldNum and is shown in shengyu_bi;
         * a null body changes nothing.
         */
        override fun next(t: BaseResponse<PersonInfoBean>) {
            var activity = weakReferenceActivity.get()?:return
            var fragment = weakReferenceFragment.get()?:return
            val data = t.data
            if (data != null) {
                fragment.goldNum = data.getWalletInfo().getAvailableMmb()
                fragment.mView.findViewById<TextViewApp>(R.id.shengyu_bi).text = AppUtil.formatPrice(fragment.goldNum)
            }
        }

        override fun error(errorInfo: String?) {
            val activity = weakReferenceActivity.get()?:return
            showToast(activity, errorInfo)
        }
    }

    private class MyHttpObserverGiftList(mContext: BaseActivity, fragment: GiftDialogFragmentSvga) : HttpObserver<BasePageInfoBean<GiftListInfoBean.GiftListBean>>(mContext) {
        val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        val weakReferenceFragment: WeakReference<GiftDialogFragmentSvga> = WeakReference(fragment)

        /**
         * It replaces mList and preselects the first gift. It also clears both combo counters,
         * sets the count back to "1" and reprices, so a new kind never inherits the previous
         * combo. An empty list shows a toast and closes the panel, and a null body leaves the old
         * list in place.
         */
        override fun next(t: BaseResponse<BasePageInfoBean<GiftListInfoBean.GiftListBean>>) {
            var activity = weakReferenceActivity.get()?:return
            var fragment = weakReferenceFragment.get()?:return
            fragment.showEmptyContentView()
            val data = t.data
            if (data != null) {
                fragment.mList.clear()
                fragment.mList.addAll(data.list)
                if (fragment.mList.isNotEmpty()) {
                    val info = fragment.mList[0]
                    info.isSelectBase = true
                    fragment.isFirstClickSelected = true//表示上一次点击的不是当前项
                    fragment.lianjiNumReal = 0
                    fragment.lianjiNum = 0
                    fragment.price = info.sellPrice
                    fragment.giftId = info.id
                    fragment.giftInfo = info
                    fragment.mView.findViewById<LinearLayout>(R.id.bottom_layout_gift).visibility = View.VISIBLE
                    fragment.mView.findViewById<TextViewApp>(R.id.num_text).text = "1"
                    fragment.calcPrice(1)
                } else {
                    showToastCenterText(activity as Activity, "礼物列表空空如也~")
                    fragment.dismiss()
                }
                fragment.mAdapter?.notifyDataSetChanged()
            }
        }

        /**
         * A failed gift list request shows the error and closes the panel.
         */
        override fun error(errorInfo: String?) {
            val activity = weakReferenceActivity.get()?:return
            val fragment = weakReferenceFragment.get()?:return
            showToast(activity, errorInfo)
            fragment.dismiss()
        }
    }

    private class MyHttpObserverGiftKind(mContext: BaseActivity, fragment: GiftDialogFragmentSvga) : HttpObserver<List<KindInfoBean>>(mContext) {
        val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        val weakReferenceFragment: WeakReference<GiftDialogFragmentSvga> = WeakReference(fragment)

        /**
         * It replaces mListKind, marks the first kind as selected and loads its gifts. An empty
         * list closes the panel, and any request error does the same.
         */
        override fun next(t: BaseResponse<List<KindInfoBean>>) {
            var activity = weakReferenceActivity.get()?:return
            var fragment = weakReferenceFragment.get()?:return
            val data = t.data
            if (data != null) {
                fragment.mListKind.clear()
                fragment.mListKind.addAll(data)
                if (fragment.mListKind.isNotEmpty()) {
                    val info = fragment.mListKind[0]
                    info.isSelectBase = true
                    fragment.requestData(info.id)
                } else {
                    showToastCenterText(activity as Activity, "礼物列表空空如也~")
                    fragment.dismiss()
                }
                fragment.mAdapterKind?.notifyDataSetChanged()
            }
        }

        override fun error(errorInfo: String?) {
            val activity = weakReferenceActivity.get()?:return
            val fragment = weakReferenceFragment.get()?:return
            showToast(activity, errorInfo)
            fragment.dismiss()
        }
    }



    private class MyHttpObserverSendGift(mContext: BaseActivity, fragment: GiftDialogFragmentSvga, val isFromClickItem: Boolean, val giftNum: Int) : HttpObserver<String>(mContext) {
        val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        val weakReferenceFragment: WeakReference<GiftDialogFragmentSvga> = WeakReference(fragment)

        /**
         * Hides the loading dialog. The "sent" toast appears only for gifts without an animation
         * URL. The selected gift is passed to mOnDismissListener with giftNum set to the count
         * actually sent, which is the combo total when the send comes from a flush. The panel then
         * closes.
         */
        override fun next(t: BaseResponse<String>) {
            val activity = weakReferenceActivity.get()?:return
            val fragment = weakReferenceFragment.get()?:return
            activity.showDialogLoading(false)
            if(fragment.giftInfo != null &&  fragment.giftInfo!!.gifUrl.isNullOrEmpty()){
                showToastCenterText(activity as Activity,"礼物已赠送")
            }
            if(fragment.giftInfo != null){
                fragment.giftInfo!!.giftNum = giftNum
                fragment.mOnDismissListener?.onConfirmClick(fragment.giftInfo!!)
            }
            fragment.dismiss()
        }

        override fun error(errorInfo: String?) {
            val activity = weakReferenceActivity.get()?:return
            val fragment = weakReferenceFragment.get()?:return
            activity.showDialogLoading(false)
            showToast(activity,errorInfo)
            // When the error message contains 不足 the panel stays open after the toast; any other
            // error closes it.
            if (errorInfo != null && errorInfo.contains("不足")) {

            } else {
                fragment.dismiss()
            }
        }
    }

    private fun requestSendGift(giftId: Int, num: Int, isFromClickItem: Boolean = false) {
        // A user who is not logged in gets the panel closed instead of a request.
        if (!isNoLoginToLogin(mContext!!)) {
            dismiss()
            return
        }
        // Only sends from the send button show the loading dialog, with a 72dp bottom margin;
        // combo flushes and send tip taps go out silently.
        if (!isFromClickItem) {
            mContext.showDialogLoading(true)
            mContext.setLayoutDialogMargin(0,0,0,AppUtil.dp2px(72f))
        }
        // A live room id selects the live-room endpoint with sender, receiver hisId, gift and
        // count; otherwise the gift is sent to objectId.
        if (zhiboRoomId.isNotEmpty()) {
            //直播间赠送礼物
            mContext.subscription.add(BaseRequestUtil.httpApi.sendGiftZhibo(zhiboRoomId, getUserId(mContext), hisId, giftId, num)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MyHttpObserverSendGift(mContext, this, isFromClickItem, num)))
        } else {
            //非直播间赠送礼物
            mContext.subscription.add(BaseRequestUtil.httpApi.sendGift(objectId, giftId, num)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MyHttpObserverSendGift(mContext, this, isFromClickItem, num)))
        }
    }

    /**
     * The SVGA view is made visible even when the gift has no animation URL. A new animation is
     * not started while one is still playing. Once decoding finishes, the animation is set and
     * played from frame 0. The catch block covers failures such as an invalid URL; decoding errors
     * only log.
     */
    fun loadGiftAnimation(info: GiftListInfoBean.GiftListBean) {
        mView.findViewById<SVGAImageView>(R.id.svga_imageview_gift).visibility = View.VISIBLE
        val url = info.gifUrl

        if (!url.isNullOrEmpty()) {
            try {
                val isAnimating = mView.findViewById<SVGAImageView>(R.id.svga_imageview_gift).isAnimating
                LogUtil.show("加载动画 isAnimating:$isAnimating", "SVGA")

                if (isAnimating) return

                val parser = SVGAParser(mContext as Context)
                parser.decodeFromURL(URL(url
                ), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        mView.findViewById<SVGAImageView>(R.id.svga_imageview_gift).setVideoItem(videoItem)
                        mView.findViewById<SVGAImageView>(R.id.svga_imageview_gift).stepToFrame(0, true)
                    }

                    override fun onError() {
                        LogUtil.show("加载动画错误", "SVGA")
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Packs every parameter into the arguments Bundle under the keys that onCreate reads back.
         * Only objectId and hisId are required; the other parameters have default values.
         */
        fun newInstance(objectId: Int, hisId: Int, zhiboRoomId: String = "", headIcon: String = "", name: String = "",isClearAlpha: Boolean =true,
                        objectType: Int=0, isCancel:Boolean=true): GiftDialogFragmentSvga {
            val fragment = GiftDialogFragmentSvga()
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("headIcon", headIcon)
            bundle.putString("zhiboRoomId", zhiboRoomId)
            bundle.putInt("hisId", hisId)
            bundle.putInt("objectId", objectId)
            bundle.putInt("objectType", objectType)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putBoolean("isClearAlpha", isClearAlpha)
            fragment.arguments = bundle
            return fragment
        }
    }
}
