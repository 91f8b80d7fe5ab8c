/*
 * Shows the detail screen for one product, whose id comes in the intent, and fetches the product
 * detail and a recommendation list in parallel. The detail response fills the header text, shop
 * row, collect toggle, live badge and image banner. It also seeds the shared spec list
 * `mListGuige`, with the first spec selected. The add-to-cart and buy buttons open
 * `GoodGwcDialogFragment` with that same list, and its confirm callback leads to `requestAddCar`
 * or `requestOrderSure`, which read the selected spec back from the list. The banner's auto-scroll
 * runnable is restarted on later resumes and cancelled on pause and destroy.
 */
package mmx.hzy.app.good

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil.errorInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.getHttpApi
import hzy.app.networklibrary.base.BaseRequestUtil.nextInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiEntity
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiPageList
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiString
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil.dp2px
import hzy.app.networklibrary.util.AppUtil.formatPriceWithRmb
import hzy.app.networklibrary.util.AppUtil.getDisplayW
import hzy.app.networklibrary.util.AppUtil.getFormatNumber
import hzy.app.networklibrary.util.AppUtil.getPhotoRealList
import hzy.app.networklibrary.util.AppUtil.isFastClick
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutBanner

import kotlinx.android.synthetic.main.common_item_photo_list.view.*
import kotlinx.android.synthetic.main.good_activity_good_info.*
import kotlinx.android.synthetic.main.main_item_good_list.view.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppShareDialogFragment
import mmx.hzy.app.common.WebViewActivity
import mmx.hzy.app.html.HtmlUtil
import mmx.hzy.app.main.CarListActivity
import mmx.hzy.app.main.GoodListActivity
import mmx.hzy.app.main.ShopInfoActivity
import mmx.hzy.app.util.requestCollectGood
import mmx.hzy.app.zhibo.ZhiboRoomListActivity

/*
*
*  商品
* */
class GoodInfoActivity : AppBaseActivity() {

    /**
     * Read from the "entryType" extra in onCreate; stays 0 when the extra is absent.
     */
    private var entryType: Int = 0
    /**
     * Product id from the "objectId" extra; it is sent to both goodInfo and addCar, so 0 is sent
     * if the extra is missing.
     */
    private var objectId: Int = 0
    /**
     * Banner size in pixels, computed once in initView and passed to every initViewTop call.
     */
    private var widthBanner = 0
    private var heightBanner = 0
    /**
     * Backing list handed to the banner; initViewBannerData clears and refills it rather than
     * replacing it.
     */
    private val mListBanner = ArrayList<KindInfoBean>()
    /**
     * Lets onResume tell the resume that follows creation apart from later returns to the screen.
     */
    private var isFirstResume: Boolean = true
    /**
     * Spec list shared by reference with GoodGwcDialogFragment; the selected entry is the one
     * whose isSelectBase is true, read by getSelectGuigeId and getSelectGuigeInfo.
     */
    val mListGuige = ArrayList<DataInfoBean>()

    private var mListInfo = ArrayList<DataInfoBean>()
    private var mListPhoto = ArrayList<String>()
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null
    private var mAdapterPhoto: BaseRecyclerAdapter<String>? = null

    companion object {
        /**
         * The recommendation list also calls this to open another product, which stacks a new
         * instance of this screen.
         */
        fun newInstance(mContext: Context, objectId: Int, entryType: Int = 0) {
            mContext.startActivity(Intent(mContext, GoodInfoActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("entryType", entryType))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate runs; the current field values act as defaults, so
        // a missing extra leaves 0.
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        layout_header.setTitle("商品详情")
        layout_header.searchImg.setImageResource(R.drawable.dhl_sp_ss)
        layout_header.bianjiImg.setImageResource(R.drawable.dhl_sp_fx)
        layout_header.moreImg.setImageResource(R.drawable.dhl_gc_gwc)
        layout_header.searchImg.visibility = View.VISIBLE
        layout_header.bianjiImg.visibility = View.VISIBLE
        layout_header.moreImg.visibility = View.VISIBLE
        layout_header.searchImg.setOnClickListener {
            // isFastClick drops rapid repeat taps so the target screen or dialog is not opened
            // twice; every click handler here starts with the same guard.
            if (isFastClick()) return@setOnClickListener
            GoodListActivity.newInstance(mContext, 0, 2, 1, "搜索商品")
        }
        layout_header.bianjiImg.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            // The share dialog is opened in its normal mode with no payload.
            val dialog = AppShareDialogFragment.newInstance(AppShareDialogFragment.ENTRY_TYPE_SHARE_NORMAL, null)
            dialog.show(supportFragmentManager, AppShareDialogFragment::class.java.name)
        }

        layout_header.moreImg.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            CarListActivity.newInstance(mContext)
        }

        widthBanner = getDisplayW()
        // Dividing by 1f keeps the height equal to the width, so a 1080 px wide display gives a
        // 1080 x 1080 banner.
        heightBanner = (widthBanner / 1f).toInt()
        viewSetLayoutParamsWh(layout_banner, widthBanner, heightBanner)

        // The photo adapter is bound to mListPhoto and the recommendation adapter to mListInfo;
        // responses later change these lists in place and notify the adapter.
        mAdapterPhoto = initMainPhotoRecyclerAdapter(recycler_view_photo, mListPhoto)
        mAdapterInfo = initMainInfoRecyclerAdapter(recycler_view_info, mListInfo)

        // Loading starts only after both adapters exist, because requestGoodList notifies
        // mAdapterInfo when its response arrives.
        initData()
    }

    override fun onResume() {
        super.onResume()
        // The first resume comes straight after onCreate and does not restart the runnable; every
        // later resume restarts the one that onPause cancelled.
        if (!isFirstResume) {
            layout_banner.postRunnable()
        }
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        // Cancelling on pause stops the banner from scrolling while the screen is hidden.
        layout_banner.cancelRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        layout_banner.cancelRunnable()
    }

    //初始化 最上方 banner
    private fun initViewBannerData(list: List<KindInfoBean>) {
        // An empty list hides the banner completely instead of showing an empty pager.
        if (!list.isNullOrEmpty()) {
            layout_banner.visibility = View.VISIBLE
        } else {
            layout_banner.visibility = View.GONE
        }
        mListBanner.clear()
        mListBanner.addAll(list)
        // Dimensions come from the initView fields; the trailing positional flags are passed
        // through as they stand.
        layout_banner.initViewTop(
                mContext, mListBanner,
                widthBanner, heightBanner,
                object : LayoutBanner.BannerClickListener {
                    override fun addVodLayout(info: KindInfoBean, parentLayout: FrameLayout) {
                        super.addVodLayout(info, parentLayout)
                    }

                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                    }

                    override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                        // A banner entry opens the web view only when it carries a non-empty
                        // skipHtml link; otherwise the tap does nothing.
                        if (!info.skipHtml.isNullOrEmpty()) {
                            WebViewActivity.newInstance(mContext, info.skipHtml)
                        }
                    }
                },
                false, 0, true, true, true, false, false)
    }


    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        // Retry repeats initData's path: it shows the loading state and re-requests both the
        // detail and the recommendations.
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // The recommendation request runs independently of the detail request, so each one's
        // success or failure is handled in its own observer.
        requestGoodList()
        requestApiEntity(
                getHttpApi().goodInfo(objectId),
                mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
            override fun next(t: BaseResponse<DataInfoBean>) {
                nextInfoCommon(mContext, this@GoodInfoActivity, null)
                // A successful response with null data leaves the views unfilled.
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                errorInfoCommon(mContext, this@GoodInfoActivity, errorInfo, null)
            }

        })
    }

    //初始化规格列表 默认第一个
    private fun initGuigeList(info: DataInfoBean) {
        // The list is filled only while it is empty, so a second detail response (for example
        // after retry) keeps the spec the user already picked; with specs [A, B, C], A starts
        // selected.
        if (mListGuige.isEmpty()) {
            mListGuige.clear()
            mListGuige.addAll(info.goodsSpecList)
            if (!mListGuige.isNullOrEmpty()) {
                mListGuige[0].isSelectBase = true
            }
        }
    }

    //获取选中的 规格ID
    private fun getSelectGuigeId(): Int {
        // Returns the id of the last entry marked selected, or 0 when none is; with [A(id 5), B(id
        // 7, selected)] the result is 7.
        var id = 0
        mListGuige.forEach {
            if (it.isSelectBase) {
                id = it.id
            }
        }
        return id
    }

    //获取选中的 规格信息
    private fun getSelectGuigeInfo(): DataInfoBean? {
        // Same scan as getSelectGuigeId but returns the entry itself, or null when nothing is
        // selected or the list is empty.
        var info: DataInfoBean? = null
        mListGuige.forEach {
            if (it.isSelectBase) {
                info = it
            }
        }
        return info
    }

    //初始化 View 数据
    private fun initViewData(info: DataInfoBean) {
        title_text_chanpin.text = info.name
        price_text.text = formatPriceWithRmb(info.price)
        buy_num_text.text = "${getFormatNumber(info.saleNum)}人购买"

        shop_img.setImageURLRound(info.shop.logo, dp2px(6f))
        shop_name_text.text = info.shop.name
        liulan_shop_text.text = "浏览店铺"
        shop_info_layout.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            ShopInfoActivity.newInstance(mContext, info.shop.id)
        }

        // Any non-zero isCollect shows the collect control as selected.
        shoucang_good_text.isSelected = info.isCollect != 0
        shoucang_good_text.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            requestCollectGood(mContext, this@GoodInfoActivity, info, 0, info.id, shoucang_good_text, "")
            // The toast text depends on info.isCollect as it stands right after requestCollectGood
            // returns, and RefreshListEvent is posted immediately without waiting for the
            // request's result.
            mContext.showToast(if (info.isCollect != 0) "收藏成功" else "取消收藏")
            EventBusUtil.post(RefreshListEvent())
        }

        // The live badge shows only when isLive is non-zero, and a tap navigates only when roomId
        // is non-empty.
        zhibo_tip_layout.visibility = if (info.isLive != 0) View.VISIBLE else View.GONE
        zhibo_tip_layout.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            if (!info.roomId.isNullOrEmpty()) {
                ZhiboRoomListActivity.newInstance(mContext, info.roomId)
            }
        }

        //初始化规格列表
        initGuigeList(info)

        //加入购物车
        add_gwc_text.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            // Mode 0 is used for add-to-cart and mode 1 for buy; both dialogs get the same
            // mListGuige object, from which the confirm path later reads the selection.
            val fragment = GoodGwcDialogFragment.newInstance(0, info, mListGuige)
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestAddCar(info)
                }
            }
            fragment.show(supportFragmentManager, GoodGwcDialogFragment::class.java.name)
        }

        buy_text.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            val fragment = GoodGwcDialogFragment.newInstance(1, info, mListGuige)
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestOrderSure(info)
                }
            }
            fragment.show(supportFragmentManager, GoodGwcDialogFragment::class.java.name)
        }

        //轮播
        val list = ArrayList<KindInfoBean>()
        // Banner entries are built only from the photo list derived from info.url, and each entry
        // carries just its image URL.
        for (s in getPhotoRealList(info.url)) {
            val bean = KindInfoBean()
            bean.url = s
            list.add(bean)
        }
        initViewBannerData(list)

        // Null HTML is shown as empty text; links in the HTML open through the in-app web view.
        val s = info.infoHtml ?: ""
        content_text_chanpin.text = HtmlUtil.setTextLinkOpenByWebView(mContext, s, content_text_chanpin, true)
    }

    //商品加入购物车
    fun requestAddCar(info: DataInfoBean) {
        // The loading dialog is shown before the request; both response paths then call the common
        // handlers with the extra argument 1.
        mContext.showDialogLoading(true)
        requestApiString(
                getHttpApi().addCar(
                        objectId,
                        info.shop.id,
                        getSelectGuigeId(),
                        if (info.selectGoodNum > 1) info.selectGoodNum else 1
                ),
                mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                nextInfoCommon(mContext, this@GoodInfoActivity, null, 1)

                mContext.showToastCenterText("已加入购物车")
                // Other lists on the event bus are told to refresh after a successful add.
                EventBusUtil.post(RefreshListEvent())

            }

            override fun error(errorInfo: String) {
                errorInfoCommon(mContext, this@GoodInfoActivity, errorInfo, null, 1)
            }

        })
    }

    //进行下单
    fun requestOrderSure(info: DataInfoBean) {

        // The quantity is clamped in place on the shared info object (0 becomes 1), so the dialog
        // and the order screen see the same value.
        if (info.selectGoodNum <= 1) {
            info.selectGoodNum = 1
        }
        // goodSpec is set to the selected spec, or null when the product has no specs.
        info.goodSpec = getSelectGuigeInfo()

        OrderSureActivity.newInstance(mContext, info)
    }

    //猜你喜欢-列表
    private fun requestGoodList() {

        // The response replaces mListInfo entirely instead of appending to it, so repeated calls,
        // such as after retry, do not duplicate items.
        requestApiPageList(
                getHttpApi().goodList(0, 10),
                mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                nextInfoCommon(mContext, this@GoodInfoActivity, null, 1)

                t.data?.let {
                    mListInfo.clear()
                    mListInfo.addAll(it.list)
                    mAdapterInfo?.notifyDataSetChanged()
                }
            }

            override fun error(errorInfo: String) {
                errorInfoCommon(mContext, this@GoodInfoActivity, errorInfo, null, 1)
            }

        })
    }

    //初始化  推荐商品-列表
    private fun initMainInfoRecyclerAdapter(
            recyclerView: RecyclerView,
            infoList: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {

        // Scrolling is disabled for both recyclers, so they scroll with the page around them.
        recyclerView.isNestedScrollingEnabled = false

        val radius = dp2px(6f)
        // Each card is a fixed fraction of the screen width, for example 1080 / 3.2 = 337 px, with
        // a 140 dp image height.
        val w = (getDisplayW() / 3.2f).toInt()
        val h = dp2px(140f)

        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_good_list, infoList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = infoList[position]

                    // A height of -2 is LayoutParams.WRAP_CONTENT, so the card grows to fit its
                    // text.
                    viewSetLayoutParamsWh(itemView.good_root_layout, w, -2)

                    viewSetLayoutParamsWh(itemView.content_image_layout, w, h)

                    val photoList = getPhotoRealList(bean.url)
                    if (!photoList.isNullOrEmpty()) {
                        itemView.content_image.setImageURLRound(photoList[0], radius)
                    } else {
                        // Products whose url yields no photos show the default placeholder image.
                        itemView.content_image.setImageURLRound(R.drawable.default_placeholder, radius)
                    }

                    itemView.zhibo_tip_img.visibility = View.GONE

                    itemView.title_text.text = bean.name
                    itemView.price_text.text = formatPriceWithRmb(bean.price)
                    itemView.buy_num_text.text = "${getFormatNumber(bean.saleNum)}人购买"
                    // The sales count is filled in but kept hidden on these cards.
                    itemView.buy_num_text.visibility = View.GONE

                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (isFastClick()) return
                val bean = infoList[position]
                // Tapping a recommendation opens a new detail screen for that product; this screen
                // stays open underneath.
                newInstance(mContext, bean.id)
            }
        })


        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL

        //处理item 的间隔
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val itemPosition = parent?.getChildPosition(view)
                    if (itemPosition != null && itemPosition != 0) {
                        // Every item except the first gets a negative 10 dp left offset, pulling
                        // each card back toward its neighbour.
                        outRect?.left = -dp2px(10f)
                    }
                }
            })
        }

        val itemAnimator: RecyclerView.ItemAnimator = recyclerView.itemAnimator
        // A zero change duration makes notifyDataSetChanged redraw items without a cross-fade.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }


    //初始化底部说明的
    private fun initMainPhotoRecyclerAdapter(
            recyclerView: RecyclerView,
            photoList: ArrayList<String>
    ): BaseRecyclerAdapter<String> {

        recyclerView.isNestedScrollingEnabled = false

        val w = getDisplayW()
        val h = dp2px(240f)

        val adapter = object : BaseRecyclerAdapter<String>(R.layout.common_item_photo_list, photoList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = photoList[position]

                    // Item padding is reset to zero and each photo fills the screen width at a
                    // fixed 240 dp height.
                    itemView.image_root_layout.setPadding(0, 0, 0, 0)
                    viewSetLayoutParamsWh(itemView.image_root_layout, w, h)

                    itemView.image.setImageURLRound(bean, 0)

                    itemView.vod_tip_img.visibility = View.GONE

                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (isFastClick()) return
                val itemView = holder.itemView
                val list = ArrayList<Any>()
                // Preview info is built for every photo, each tied to the tapped item's image
                // view.
                for (s in photoList) {
                    list.add(getImageInfo(mContext, s, itemView.image))
                }
                // The preview opens on the tapped photo's position within the full list.
                startPreviewImageActivity(mContext, list, position)
            }
        })

        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL

        val itemAnimator: RecyclerView.ItemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * The base activity inflates this layout, which provides the synthetic view ids used
     * throughout.
     */
    override fun getLayoutId(): Int {
        return R.layout.good_activity_good_info
    }
}
