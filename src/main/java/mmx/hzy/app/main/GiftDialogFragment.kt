/*
 * Shows a dialog where the user picks a gift and a quantity, sees their coin balance and the total
 * cost, and sends the gift either to a live room or to a post. newInstance packs the recipient and
 * target into a Bundle, and onCreate unpacks them into fields. onCreateView builds the layout and
 * starts two requests: one for the user's wallet balance and one for the gift list. The nested
 * observers write their results back into the shared fields mList, price, giftId, giftInfo and
 * goldNum, which the click handlers read. A successful send passes the chosen gift to
 * mOnDismissListener and closes the dialog.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.util.AppUtil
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

import java.lang.ref.WeakReference

import mmx.hzy.app.R
import mmx.hzy.app.common.InputContentDialogFragment
import mmx.hzy.app.mine.QianbaoActivity
import mmx.hzy.app.util.isNoLoginToLogin

import rx.android.schedulers.AndroidSchedulers

class GiftDialogFragment : BaseDialogFragment() {

    //总高度
    private var totalHeight = 0

    /**
     * objectId is the target only when zhiboRoomId is empty (sendGift). hisId is sent only on the
     * live-room path (sendGiftZhibo).
     */
    private var objectId: Int = 0
    private var hisId: Int = 0

    private var name: String = ""
    private var headIcon: String = ""
    /**
     * A non-empty value switches both the gift-list request and the send request to their
     * live-room variants.
     */
    private var zhiboRoomId: String = ""
    /**
     * When false, the key listener in initView also swallows the back key, so the dialog can only
     * be closed through its own buttons.
     */
    private var isCancel = true //点击背景，是否关闭弹窗
    private var objectType: Int = 0


    /**
     * @param objectId             动态Id或者直播间Id
     * @param hisId                动态用户Id或者直播间用户Id
     * @param name                 收礼人的名字
     * @param headIcon             收礼人的头像
     * @param zhiboRoomId          直播间Id（此值有，送礼代表打赏直播间）否则，送礼代表打赏动态
     * @param isCancel             是否点击背景可以关闭
     */
    companion object {
        /**
         * Every argument, including the defaults, is written into the Bundle, so onCreate always
         * finds each key it reads.
         */
        fun newInstance(
                objectId: Int,
                hisId: Int,
                zhiboRoomId: String = "",
                headIcon: String = "",
                name: String = "",
                isClearAlpha: Boolean = true,
                objectType: Int = 0,
                isCancel: Boolean = true
        ): GiftDialogFragment {
            val args = GiftDialogFragment()
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("headIcon", headIcon)
            bundle.putString("zhiboRoomId", zhiboRoomId)
            bundle.putInt("hisId", hisId)
            bundle.putInt("objectId", objectId)
            bundle.putInt("objectType", objectType)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putBoolean("isClearAlpha", isClearAlpha)
            args.arguments = bundle
            return args
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.gift_fragment_dialog_gift
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.content_layout)
    }

    /**
     * Arguments are read here, before any view exists, so initView and requestData can rely on
     * headIcon, name, isCancel and zhiboRoomId already being set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            headIcon = bundle.getString("headIcon")
            zhiboRoomId = bundle.getString("zhiboRoomId")
            name = bundle.getString("name")
            isCancel = bundle.getBoolean("isCancel")
            setClearAlpha(bundle.getBoolean("isClearAlpha"))
            hisId = bundle.getInt("hisId")
            objectId = bundle.getInt("objectId")
            objectType = bundle.getInt("objectType")
        }
    }

    /**
     * Builds the root layout and starts loading only when the base reports the view is ready, the
     * fragment has become visible, and the root has not been built yet. This keeps repeated
     * visibility changes from reloading data.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Each creation of the view builds the root and issues both network requests again, so the
     * list and balance are always refreshed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {

        // measure(0, 0) uses an UNSPECIFIED spec, which gives each view its natural height. The
        // item layout is inflated without a parent only to learn the height of one gift row.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        val tempChildView = LayoutInflater.from(mContext).inflate(R.layout.gift_item_gift_dialog, null)
        tempChildView.measure(0, 0)
        // 弹窗高度 = 根布局高度 + 两行礼物高度 + 上边距
        totalHeight = mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight +
                tempChildView.measuredHeight * 2 + dp10

        dialog!!.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the event. So when isCancel is false, back presses are eaten;
        // otherwise false lets the dialog handle back normally.
        dialog!!.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        mAdapter = initGiftRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view_gift), mList)

        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener { dismiss() }

        mView.findViewById<CircleImageView>(R.id.img_icon_person).setCircleImageUrl(headIcon)
        mView.findViewById<TextViewApp>(R.id.name_text).text = name

        // This first value comes from the locally stored balance. goldNum, which the send check
        // uses, stays 0.0 until MyHttpObserverUserInfo fills it.
        mView.findViewById<TextViewApp>(R.id.shengyu_bi).text = AppUtil.formatPrice(getBanlanceMmb(mContext))


        // Opens a child input dialog prefilled with the current quantity. Its confirm callback
        // writes the text back and recomputes the total.
        mView.findViewById<TextViewApp>(R.id.num_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            InputContentDialogFragment.newInstance("", "输入数量",
                    mView.findViewById<TextViewApp>(R.id.num_text).text.toString(), 6, true, false, false, true, 1).apply {
                setClearAlpha(false)
                setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(content: String) {
                        // An empty entry falls back to a quantity of 1, so the parse below always
                        // has digits to read.
                        if (content.isEmpty())
                            mView.findViewById<TextViewApp>(R.id.num_text).text = "1"
                        else
                            mView.findViewById<TextViewApp>(R.id.num_text).text = content

                        val num = mView.findViewById<TextViewApp>(R.id.num_text).text.toString().toInt()
                        calcPrice(num)
                    }
                })
            }.show(childFragmentManager, InputContentDialogFragment::class.java.name)
        }

        mView.findViewById<LinearLayout>(R.id.chongzhi_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            QianbaoActivity.newInstance(mContext, "钱包")
            dismiss()
        }


        // giftId is 0 until a gift is selected, either by the gift-list response preselecting the
        // first item or by a tap.
        mView.findViewById<TextViewApp>(R.id.fasong).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (giftId == 0) {
                mContext.showToast("请选择礼物")
                return@setOnClickListener
            }

            val num = mView.findViewById<TextViewApp>(R.id.num_text).text.toString().toInt()
            // For example, a price of 5.0 and a quantity of 3 costs 15.0. Against a goldNum of
            // 10.0 this shows the insufficient-balance toast and sends nothing.
            if (num * price > goldNum) {
                mContext.showToast("余额不足，请先充值")
            } else {
                requestSendGift(giftId, num)
            }
        }


        // The quantity never drops below 1. The total is recomputed even when the value did not
        // change.
        mView.findViewById<ImageButton>(R.id.jian_img).setOnClickListener {
            var num = mView.findViewById<TextViewApp>(R.id.num_text).text.toString().toInt()
            if (num > 1) {
                num--
                mView.findViewById<TextViewApp>(R.id.num_text).text = num.toString()
            }
            calcPrice(num)
        }

        // Increments by one from the displayed value and refreshes the total.
        mView.findViewById<ImageButton>(R.id.jia_img).setOnClickListener {
            var num = mView.findViewById<TextViewApp>(R.id.num_text).text.toString().toInt() + 1
            mView.findViewById<TextViewApp>(R.id.num_text).text = num.toString()
            calcPrice(num)
        }
    }

    /**
     * The local val shadows the field, so this.price is the unit price of the selected gift. For
     * example, a unit price of 2.5 and num 4 shows "总计：" followed by the formatted 10.0.
     */
    internal fun calcPrice(num: Int) {
        val price = mView.findViewById<TextViewApp>(R.id.select_total_text)
        price.text = "总计：" + AppUtil.formatPrice(this.price * num)
    }

    /**
     * These three fields are shared state. price and giftId change on each selection, and goldNum
     * changes when the balance response arrives.
     */
    internal var price = 0.0
    internal var giftId = 0
    internal var goldNum = 0.0

    private val dp10 = AppUtil.dp2px(10f)

    /**
     * totalHeight was computed in initView, and it is applied here each time the dialog starts.
     */
    override fun onStart() {
        super.onStart()
        //按计算出的总高度设置dialog大小
        setDialogHeight(totalHeight)
        LogUtil.show("===============" + mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight, "height")
    }

    /**
     * Both loading and retry show the loading state first, then issue the same pair of requests.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }


    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }


    /**
     * The adapter binds this same list instance. The gift-list observer refills it in place and
     * then notifies the adapter.
     */
    private val mList: ArrayList<GiftListInfoBean.GiftListBean> = ArrayList()

    private var giftInfo: GiftListInfoBean.GiftListBean? = null

    private var mAdapter: BaseRecyclerAdapter<GiftListInfoBean.GiftListBean>? = null


    /**
     * Builds the grid adapter over mList. Each cell is a quarter of the screen width, and clicks
     * move the single selection.
     */
    private fun initGiftRecyclerAdapter(mContext: BaseActivity,
                                        mRecyclerView: RecyclerView,
                                        mList: ArrayList<GiftListInfoBean.GiftListBean>): BaseRecyclerAdapter<GiftListInfoBean.GiftListBean> {
        val ml = AppUtil.dp2px(4f)
        mRecyclerView.clipToPadding = false
        mRecyclerView.setPadding(ml, dp10, ml, 0)
        // For example, with displayW at 1080 and ml at 12, each cell is (1080 − 24) / 4 = 264 px
        // wide.
        val w = (AppUtil.displayW - ml * 2) / 4

        val mAdapter = object : BaseRecyclerAdapter<GiftListInfoBean.GiftListBean>(R.layout.gift_item_gift_dialog, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(viewHolder: RecyclerView.ViewHolder, position: Int) {
                if (viewHolder is MainViewHolder) {

                    val bean = mList[position]
                    val childView = viewHolder.itemView


                    // -2 is the WRAP_CONTENT value, so the height follows the content while the
                    // width is fixed to a quarter column.
                    viewHolder.itemView.findViewById<LinearLayout>(R.id.gift_layout).viewSetLayoutParamsWh(w, -2)

                    childView.findViewById<ImageView>(R.id.img_gift).setImageURL(bean.url)

                    childView.findViewById<LinearLayout>(R.id.gift_layout).isSelected = bean.isSelectBase
                    childView.findViewById<TextViewApp>(R.id.gift_name).text = bean.name
                    childView.findViewById<TextViewApp>(R.id.gift_num).text = AppUtil.formatPrice(bean.sellPrice) + "萌马币"

                }
            }

        }


        // Selection is exclusive: every bean's flag is cleared before the tapped one is set. The
        // flag is then redrawn through notifyDataSetChanged, and the total is recalculated for the
        // current quantity.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (holder is MainViewHolder) {
                    val bean = mList[position]

                    val childView = holder.itemView

                    mList.forEach {
                        it.isSelectBase = false
                    }
                    bean.isSelectBase = true
                    price = bean.sellPrice
                    giftId = bean.id
                    giftInfo = bean
                    mAdapter.notifyDataSetChanged()
                    calcPrice(mView.findViewById<TextViewApp>(R.id.num_text).text.toString().toInt())
                }
            }
        })


        // The layout manager is chosen when the adapter is built and again when the gift list
        // arrives, from mList's size at that moment. More than 6 gifts scroll sideways in two rows. Up to 6 fit a 4-column grid in
        // two rows (4 + 2). Either way the grid is two rows high, matching totalHeight.
        if (mList.size > 6) {
            mRecyclerView.layoutManager = GridLayoutManager(mContext, 2).apply {
                orientation = GridLayoutManager.HORIZONTAL
            }
        } else {
            mRecyclerView.layoutManager = GridLayoutManager(mContext, 4).apply {
                orientation = GridLayoutManager.VERTICAL
            }
        }
        // A zero change duration removes the change animation when items are rebound after a
        // selection.
        mRecyclerView.itemAnimator.changeDuration = 0L

        mRecyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * The balance request and the gift-list request are independent and may finish in either
     * order. Both are added to the activity's subscription.
     */
    private fun requestData() {
        mContext.subscription.add(BaseRequestUtil.getHttpApi()
                .userInfo(getUserId(mContext))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MyHttpObserverUserInfo(mContext,this@GiftDialogFragment)))

        // The second argument is 1 when a live room id is present and 0 otherwise.
        mContext.subscription.add(BaseRequestUtil.getHttpApi().giftList(0, if (zhiboRoomId.isNotEmpty()) 1 else 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MyHttpObserverGiftList(mContext, this@GiftDialogFragment)))

    }


    /**
     * Sends count copies of giftId. The live-room call also carries the sender's id and hisId,
     * while the post call carries only objectId.
     */
    internal fun requestSendGift(giftId: Int, count: Int) {
        // When the login check returns false, the dialog closes without sending anything.
        if (!mContext.isNoLoginToLogin()) {
            dismiss()
            return
        }
        mContext.showDialogLoading(true)
        mContext.setLayoutDialogMargin(0,0,0, AppUtil.dp2px(72f))
        // The choice of endpoint depends only on whether zhiboRoomId is empty, the same rule
        // requestData uses.
        if (zhiboRoomId.isNotEmpty())
            mContext.subscription.add(BaseRequestUtil.getHttpApi()
                    .sendGiftZhibo(zhiboRoomId, getUserId(mContext), hisId, giftId, count)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserverSendGift(mContext, this@GiftDialogFragment)))
        else
            mContext.subscription.add(BaseRequestUtil.getHttpApi()
                    .sendGift(objectId, giftId, count)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserverSendGift(mContext, this@GiftDialogFragment)))
    }


    /**
     * Each observer here holds the activity and fragment only through weak references. Every
     * callback returns early once either one has been collected.
     */
    private class MyHttpObserverUserInfo(mContext: BaseActivity,mFragment:GiftDialogFragment) : HttpObserver<PersonInfoBean>(mContext) {

        val weakReferenceActivity = WeakReference(mContext)
        val weakReferenceFragment = WeakReference(mFragment)
        override fun next(t: BaseResponse<PersonInfoBean>) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext == null || mFragment == null) return
            val userInfo = t.data ?: return

            // This is the only place goldNum is set. A response with null data leaves it at its
            // previous value.
            mFragment.goldNum = userInfo.getWalletInfo().getMmb()
            mFragment.mView.findViewById<TextViewApp>(R.id.shengyu_bi).text = AppUtil.formatPrice(mFragment.goldNum)
        }

        override fun error(errorInfo: String?) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext == null || mFragment == null) return
            showToast(mContext, errorInfo)
        }

    }

    /**
     * Fills the gift grid, preselects the first gift, and closes the dialog when the list is empty
     * or the request fails.
     */
    private class MyHttpObserverGiftList(mContext: BaseActivity,mFragment:GiftDialogFragment) : HttpObserver<BasePageInfoBean<GiftListInfoBean.GiftListBean>>(mContext) {

        val weakReferenceActivity = WeakReference(mContext)
        val weakReferenceFragment = WeakReference(mFragment)
        override fun next(t: BaseResponse<BasePageInfoBean<GiftListInfoBean.GiftListBean>>) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext == null || mFragment == null) return


            // This runs before the null-data check, so the loading state ends even when the
            // response carries no data.
            mFragment.showEmptyContentView()

            val data = t.data ?: return
            // The list is cleared and refilled rather than replaced, because the adapter holds
            // this same instance.
            mFragment.mList.clear()
            mFragment.mList.addAll(data.list)

            if (!mFragment.mList.isEmpty()) {
                val bean = mFragment.mList[0]
                bean.isSelectBase = true
                mFragment.price = bean.sellPrice
                mFragment.giftId = bean.id
                mFragment.giftInfo = bean
                mFragment.mView.findViewById<LinearLayout>(R.id.bottom_layout_gift).visibility = View.VISIBLE
                // At build time the list was usually empty, so a 4-column vertical grid was set.
                // More than 6 gifts switch it to the two-row horizontal grid.
                if (mFragment.mList.size > 6) {
                    mFragment.mView.findViewById<RecyclerView>(R.id.recycler_view_gift).layoutManager = GridLayoutManager(mContext, 2).apply {
                        orientation = GridLayoutManager.HORIZONTAL
                    }
                }
                // The total is computed for a quantity of 1, matching the preselected first gift.
                mFragment.calcPrice(1)
            }else{
                // With no gifts there is nothing to choose, so a toast is shown and the dialog
                // closes.
                mContext.showToastCenterText("礼物列表空空如也~")
                mFragment.dismiss()
            }

            mFragment.mAdapter?.notifyDataSetChanged()
        }

        /**
         * On failure the message is shown and the dialog closes, so the user is never left facing
         * an empty grid.
         */
        override fun error(errorInfo: String?) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext == null || mFragment == null) return
            mContext.showToast(errorInfo)
            mFragment.dismiss()
        }

    }



    /**
     * On success, this observer clears the loading indicator, reports the sent gift to
     * mOnDismissListener, and closes the dialog.
     */
    private class MyHttpObserverSendGift(mContext: BaseActivity,mFragment:GiftDialogFragment) : HttpObserver<String>(mContext) {

        val weakReferenceActivity = WeakReference(mContext)
        val weakReferenceFragment = WeakReference(mFragment)
        override fun next(t: BaseResponse<String>) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext == null || mFragment == null) return


            mContext.showDialogLoading(false)

            mContext.showToastCenterText("礼物已赠送")

            // giftInfo is null only if no gift was ever selected, and in that case the listener is
            // skipped.
            if (mFragment.giftInfo != null) {
                mFragment.mOnDismissListener?.onConfirmClick(mFragment.giftInfo!!)
            }
            mFragment.dismiss()
        }

        override fun error(errorInfo: String?) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext == null || mFragment == null) return
            mContext.showDialogLoading(false)
            mContext.showToast(errorInfo)
            // A message containing "不足" keeps the dialog open, so the user can change the quantity
            // or go to recharge. Any other error, or a null message, closes it.
            if (errorInfo == null || !errorInfo.contains("不足")) mFragment.dismiss()
        }

    }
}
