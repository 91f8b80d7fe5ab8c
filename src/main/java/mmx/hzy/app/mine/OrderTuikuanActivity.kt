/*
 * Shows one order's goods next to a form for asking for a refund on that order, or for viewing and
 * editing a refund that already exists. The order reaches the screen only through a sticky
 * OrderInfoEvent posted by newInstance, so eventInfo must set info before initView runs. If info
 * is null, every load and submit step does nothing. initView builds the goods list, the reason
 * choices and the form controls; then initData loads the saved refund through requestData when
 * orderRefundInfo.id is nonzero. Confirm uploads the photos first, and the matching
 * PhotoSelectEvent then calls requestUpdateData, which either updates the saved record or creates
 * a new one, posts RefreshListEvent and closes the screen.
 */
package mmx.hzy.app.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.fabu.KindData

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Form state lives in the views themselves: the isSelected flags of the two goods-state buttons,
 * the reason text and the edit fields are read back at submit time. If you change their ids or
 * selection logic, requestData, initViewData and requestUpdateData must all be changed together.
 */
class OrderTuikuanActivity : AppBaseActivity() {

    companion object {
        /**
         * The Intent carries no extras, so the order travels only as a sticky event posted before
         * the activity starts. A null info posts nothing, and the screen then opens with info
         * null.
         */
        fun newInstance(mContext:Context, info:DataInfoBean?) {
            info?.let {
                val event = OrderInfoEvent()
                event.info = it
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(Intent(mContext, OrderTuikuanActivity::class.java))
        }
    }

    /**
     * Set only by the sticky eventInfo handler. While it is null, initView skips initViewData and
     * initData, and requestData and requestUpdateData return without sending anything.
     */
    private var info:DataInfoBean? = null
    /**
     * Supplies the root layout as this screen's empty layout, the one that showEmptyLoading and
     * retry work with.
     */
    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Sticky, so an event posted by newInstance before this activity exists can still be delivered
     * once the activity subscribes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: OrderInfoEvent) {
        info = event.info
    }
    /**
     * Adapter over mListInfo. initViewData clears that list before adding, so it holds at most the
     * one order shown.
     */
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Picker helper for the return reason. Each pick passes it mListReason, which initListData
     * fills, together with mOptionReason.
     */
    private val kindData = KindData()
    private val mListReason = ArrayList<KindInfoBean>()
    private val mOptionReason = KindInfoBean()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    private var mListInfo = ArrayList<DataInfoBean>()
    /**
     * Order matters here. The adapter and the reason list must exist before initViewData fills
     * them, and initViewData must set the form defaults before requestData can overwrite them with
     * the saved refund.
     */
    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("申请退款")
        val view = findViewById<RecyclerView>(R.id.recycler_view_info)
        mAdapterInfo = initMainInfoRecyclerAdapter(view, mListInfo)
        initListData()
        // Opens the reason picker. isFastClick drops repeated taps so the picker does not open
        // twice.
        findViewById<TextViewApp>(R.id.tuihui_yuanyin_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            requestChangeReason()
        }
        info?.let {
            initViewData(it)
        }
        initData()
    }

    private fun initData() {
        info?.let {
            // A zero refund id means no refund exists yet: the form keeps the defaults from
            // initViewData, and submit will create a new record. Any other id loads the saved
            // refund over those defaults.
            if (it.orderRefundInfo.id != 0) {
                showEmptyLoading()
                requestData()
            }
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Fetches the saved refund by orderRefundInfo.id and copies its reason, goods state, logistics
     * fields, remark, photos, status and amount into the form. Both initData and retry use it.
     */
    private fun requestData() {
        info?.let {
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().tuikuanInfo(it.orderRefundInfo.id), getMContext(), this,
                    object : HttpObserver<DataInfoBean>(getMContext()){
                        override fun next(t: BaseResponse<DataInfoBean>) {
                            BaseRequestUtil.nextInfoCommon(getMContext(), this@OrderTuikuanActivity, null)
                            t.data?.let { data ->
                                findViewById<TextViewApp>(R.id.tuihui_yuanyin_text).setText(data.reason)
                                // A nonzero orderStatus selects the first goods-state button and
                                // shows the logistics fields; zero selects the second button and
                                // hides them. This is the same state the two click listeners in
                                // initViewData produce.
                                if (data.orderStatus != 0) {
                                    findViewById<TextViewApp>(R.id.yishoudao_shangpin_text).setBackgroundResource(R.drawable.login_bg_small)
                                    findViewById<TextViewApp>(R.id.yishoudao_shangpin_text).isSelected = true
                                    findViewById<TextViewApp>(R.id.weishoudao_shangpin_text).setBackgroundResource(R.drawable.gray_bg_samll)
                                    findViewById<TextViewApp>(R.id.weishoudao_shangpin_text).isSelected = false
                                    findViewById<EditTextApp>(R.id.wuliu_name_edit).visibility = View.VISIBLE
                                    findViewById<View>(R.id.wuliu_name_view).visibility = View.VISIBLE
                                    findViewById<EditTextApp>(R.id.wuliu_hao_edit).visibility = View.VISIBLE
                                    findViewById<View>(R.id.wuliu_hao_view).visibility = View.VISIBLE
                                } else {
                                    findViewById<TextViewApp>(R.id.yishoudao_shangpin_text).setBackgroundResource(R.drawable.gray_bg_samll)
                                    findViewById<TextViewApp>(R.id.yishoudao_shangpin_text).isSelected = false
                                    findViewById<TextViewApp>(R.id.weishoudao_shangpin_text).setBackgroundResource(R.drawable.login_bg_small)
                                    findViewById<TextViewApp>(R.id.weishoudao_shangpin_text).isSelected = true
                                    findViewById<EditTextApp>(R.id.wuliu_name_edit).visibility = View.GONE
                                    findViewById<View>(R.id.wuliu_name_view).visibility = View.GONE
                                    findViewById<EditTextApp>(R.id.wuliu_hao_edit).visibility = View.GONE
                                    findViewById<View>(R.id.wuliu_hao_view).visibility = View.GONE
                                }
                                // Each text is set with the cursor placed at its end, and a null
                                // value becomes an empty string. For example, a null logisticsName
                                // gives the text "" and selection 0.
                                findViewById<EditTextApp>(R.id.wuliu_name_edit).setText(data.logisticsName ?: "")
                                findViewById<EditTextApp>(R.id.wuliu_name_edit).setSelection((data.logisticsName ?: "").length)
                                findViewById<EditTextApp>(R.id.wuliu_hao_edit).setText(data.logisticsCard ?: "")
                                findViewById<EditTextApp>(R.id.wuliu_hao_edit).setSelection((data.logisticsCard ?: "").length)
                                findViewById<EditTextApp>(R.id.content_edit).setText(data.remark ?: "")
                                findViewById<EditTextApp>(R.id.content_edit).setSelection((data.remark ?: "").length)
                                // Saved photos arrive as the single remarkPic value, which
                                // AppUtil.getPhotoRealList splits into paths that are wrapped in
                                // PhotoListBean for the photo layout.
                                val list = ArrayList<PhotoListBean>()
                                for (s in AppUtil.getPhotoRealList(data.remarkPic)) {
                                    list.add(PhotoListBean().apply {
                                        this.photoPath = s
                                    })
                                }
                                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(getMContext(), list)
                                // Status 1 hides confirm, so that record can no longer be
                                // submitted from here. Status 2 shows the failure panel with
                                // account as its text, or "无" when account is null or empty.
                                findViewById<TextViewApp>(R.id.confirm_text).visibility = if (data.status == 1) View.GONE else View.VISIBLE
                                findViewById<LinearLayout>(R.id.tuikuanshibai_layout).visibility = if (data.status == 2) View.VISIBLE else View.GONE
                                findViewById<TextViewApp>(R.id.shibai_yuanyin_text).setText(if (data.account.isNullOrEmpty()) "无" else data.account)
                                // Both branches show the same refundPrice; only the label differs
                                // between status 1 and every other status.
                                if (data.status == 1) {
                                    findViewById<TextViewApp>(R.id.yuji_tuihui_text).setText("退回金额")
                                    findViewById<TextViewApp>(R.id.tuihui_money_text).setText(AppUtil.formatPriceWithRmb(data.refundPrice))
                                } else {
                                    findViewById<TextViewApp>(R.id.yuji_tuihui_text).setText("预计可退回金额")
                                    findViewById<TextViewApp>(R.id.tuihui_money_text).setText(AppUtil.formatPriceWithRmb(data.refundPrice))
                                }
                            }
                        }

                        override fun error(errorInfo: String?) {
                            BaseRequestUtil.errorInfoCommon(getMContext(), this@OrderTuikuanActivity, errorInfo, null)
                        }

                    })
        }
    }

    /**
     * Puts this single order in the goods list and shows orderSum as the starting amount, which
     * requestData later replaces with refundPrice for a saved refund. It also wires every form
     * control. The first goods-state button starts selected, with the logistics fields visible.
     */
    private fun initViewData(it:DataInfoBean) {
        mListInfo.clear()
        mListInfo.add(it)
        mAdapterInfo?.notifyDataSetChanged()
        findViewById<TextViewApp>(R.id.tuihui_money_text).setText(AppUtil.formatPriceWithRmb(it.orderSum))
        findViewById<TextViewApp>(R.id.yishoudao_shangpin_text).setBackgroundResource(R.drawable.login_bg_small)
        findViewById<TextViewApp>(R.id.yishoudao_shangpin_text).isSelected = true
        findViewById<TextViewApp>(R.id.weishoudao_shangpin_text).setBackgroundResource(R.drawable.gray_bg_samll)
        findViewById<TextViewApp>(R.id.weishoudao_shangpin_text).isSelected = false
        findViewById<EditTextApp>(R.id.wuliu_name_edit).visibility = View.VISIBLE
        findViewById<View>(R.id.wuliu_name_view).visibility = View.VISIBLE
        findViewById<EditTextApp>(R.id.wuliu_hao_edit).visibility = View.VISIBLE
        findViewById<View>(R.id.wuliu_hao_view).visibility = View.VISIBLE
        // The two buttons act as a radio pair. The isSelected flag of the first one is what
        // requestUpdateData sends as 1 or 0. The logistics fields are visible only while it is
        // selected, but hiding them does not clear their text, so whatever they hold is still
        // sent.
        findViewById<TextViewApp>(R.id.yishoudao_shangpin_text).setOnClickListener {
            findViewById<TextViewApp>(R.id.yishoudao_shangpin_text).setBackgroundResource(R.drawable.login_bg_small)
            findViewById<TextViewApp>(R.id.yishoudao_shangpin_text).isSelected = true
            findViewById<TextViewApp>(R.id.weishoudao_shangpin_text).setBackgroundResource(R.drawable.gray_bg_samll)
            findViewById<TextViewApp>(R.id.weishoudao_shangpin_text).isSelected = false
            findViewById<EditTextApp>(R.id.wuliu_name_edit).visibility = View.VISIBLE
            findViewById<View>(R.id.wuliu_name_view).visibility = View.VISIBLE
            findViewById<EditTextApp>(R.id.wuliu_hao_edit).visibility = View.VISIBLE
            findViewById<View>(R.id.wuliu_hao_view).visibility = View.VISIBLE
        }
        findViewById<TextViewApp>(R.id.weishoudao_shangpin_text).setOnClickListener {
            findViewById<TextViewApp>(R.id.yishoudao_shangpin_text).setBackgroundResource(R.drawable.gray_bg_samll)
            findViewById<TextViewApp>(R.id.yishoudao_shangpin_text).isSelected = false
            findViewById<TextViewApp>(R.id.weishoudao_shangpin_text).setBackgroundResource(R.drawable.login_bg_small)
            findViewById<TextViewApp>(R.id.weishoudao_shangpin_text).isSelected = true
            findViewById<EditTextApp>(R.id.wuliu_name_edit).visibility = View.GONE
            findViewById<View>(R.id.wuliu_name_view).visibility = View.GONE
            findViewById<EditTextApp>(R.id.wuliu_hao_edit).visibility = View.GONE
            findViewById<View>(R.id.wuliu_hao_view).visibility = View.GONE
        }
        // Limits input to 12 characters for the logistics name, 30 for the logistics number and
        // 300 for the remark.
        AppUtil.setLengthInputFilter(findViewById<EditTextApp>(R.id.wuliu_name_edit), 12)
        AppUtil.setLengthInputFilter(findViewById<EditTextApp>(R.id.wuliu_hao_edit), 30)
        AppUtil.setLengthInputFilter(findViewById<EditTextApp>(R.id.content_edit), 300)
        // up to 8 photos, results come back with request code 188
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(getMContext(), 8,
                188, null, AppUtil.displayW - AppUtil.dp2px(12f) * 2,
                4, R.drawable.tk_bcms)

        // Submitting needs a non-empty reason and otherwise shows a toast and stops. After that
        // check it only starts the photo upload; the request itself is sent from
        // eventInfo(PhotoSelectEvent).
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (findViewById<TextViewApp>(R.id.tuihui_yuanyin_text).text.isNullOrEmpty()) {
                getMContext().showToastCenterText("请选择商品退回原因")
                return@setOnClickListener
            }
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(getMContext())
        }
    }

    /**
     * Acts only on events whose eventType equals this activity's hashCode string and whose
     * requestCode is 188, so events meant for other screens or other photo layouts are ignored. A
     * match submits the form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        if (event.eventType == hashCode().toString() && event.requestCode == 188) {
            requestUpdateData()
        }
    }

    /**
     * Picker results with code 188 and RESULT_OK are turned into PhotoListBean paths and handed to
     * the photo layout. Cancelled results, or results with other codes, get only the base class
     * handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 188) {
            val list = PictureSelector.obtainMultipleResult(data)
            val listP = ArrayList<PhotoListBean>()
            for (s in list) {
                listP.add(PhotoListBean().apply {
                    this.photoPath = s.path
                })
            }
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(getMContext(), listP)
        }
    }

    /**
     * Sends the form. A nonzero orderRefundInfo.id calls updateTuikuan with the refund id and the
     * order id; zero calls shenqingTuikuan with the order id alone. Both send the reason text, 1
     * or 0 for the goods-state choice, and null for any empty logistics name, logistics number,
     * remark or photo string.
     */
    private fun requestUpdateData() {
        info?.let {
            // Shown before branching, so the loading dialog is up for either request.
            getMContext().showDialogLoading(true)
            if (it.orderRefundInfo.id != 0) {
                BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateTuikuan(it.orderRefundInfo.id, it.id, findViewById<TextViewApp>(R.id.tuihui_yuanyin_text).text.toString(),
                        if (findViewById<TextViewApp>(R.id.yishoudao_shangpin_text).isSelected) 1 else 0,
                        if (findViewById<EditTextApp>(R.id.wuliu_name_edit).text.isNullOrEmpty()) null else findViewById<EditTextApp>(R.id.wuliu_name_edit).text.toString(),
                        if (findViewById<EditTextApp>(R.id.wuliu_hao_edit).text.isNullOrEmpty()) null else findViewById<EditTextApp>(R.id.wuliu_hao_edit).text.toString(),
                        if (findViewById<EditTextApp>(R.id.content_edit).text.isNullOrEmpty()) null else findViewById<EditTextApp>(R.id.content_edit).text.toString(),
                        if (findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhoto().isNullOrEmpty()) null else findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhoto()),
                        getMContext(), this,object : HttpObserver<String>(getMContext()){
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(getMContext(), this@OrderTuikuanActivity, null, 1)
                        // On success the server message is shown as a toast, RefreshListEvent is
                        // posted so listening lists can reload, and the screen closes.
                        getMContext().showToastCenterText(t.msg)
                        EventBusUtil.post(RefreshListEvent())
                        finish()
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(getMContext(), this@OrderTuikuanActivity, errorInfo, null, 1)
                    }

                })

            } else {
                BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().shenqingTuikuan(it.id, findViewById<TextViewApp>(R.id.tuihui_yuanyin_text).text.toString(),
                        if (findViewById<TextViewApp>(R.id.yishoudao_shangpin_text).isSelected) 1 else 0,
                        if (findViewById<EditTextApp>(R.id.wuliu_name_edit).text.isNullOrEmpty()) null else findViewById<EditTextApp>(R.id.wuliu_name_edit).text.toString(),
                        if (findViewById<EditTextApp>(R.id.wuliu_hao_edit).text.isNullOrEmpty()) null else findViewById<EditTextApp>(R.id.wuliu_hao_edit).text.toString(),
                        if (findViewById<EditTextApp>(R.id.content_edit).text.isNullOrEmpty()) null else findViewById<EditTextApp>(R.id.content_edit).text.toString(),
                        if (findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhoto().isNullOrEmpty()) null else findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhoto()),
                        getMContext(), this,object : HttpObserver<String>(getMContext()){
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(getMContext(), this@OrderTuikuanActivity, null, 1)
                        // Same success handling as the update branch: toast, RefreshListEvent,
                        // then finish.
                        getMContext().showToastCenterText(t.msg)
                        EventBusUtil.post(RefreshListEvent())
                        finish()
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(getMContext(), this@OrderTuikuanActivity, errorInfo, null, 1)
                    }

                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds the five fixed reason choices. The range 0..4 is tied to the array length, so adding
     * or removing a reason means changing both.
     */
    private fun initListData() {
        val arrT = arrayOf("商品质量问题", "商品尺寸问题", "商品错发、漏发 ", "收到商品与描述不符", "其他")
        mListReason.clear()
        for (i in 0..4) {
            mListReason.add(KindInfoBean().apply {
                name = arrT[i]
            })
        }
    }

    /**
     * The picker is given the reason text view itself, and the listener is empty. Submit reads the
     * reason only from that view's text, never from the listener.
     */
    private fun requestChangeReason() {
        kindData.changeKindData(getMContext(), findViewById<TextViewApp>(R.id.tuihui_yuanyin_text),mListReason, mOptionReason, object : KindData.SelectInfoListener{
            override fun selectInfo(selectStr: String) {

            }
        },"选择商品退回原因")
    }
    /**
     * Binds each row with the shop logo and name, the first goods photo (or a placeholder when
     * there is none), the spec name, the quantity as "x" plus goodNum (for example x3) and the
     * spec price formatted by AppUtil.formatPriceWithRmb.
     */
    private fun initMainInfoRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Turned off so this list does not take part in nested scrolling with the layout around
        // it.
        recyclerView.isNestedScrollingEnabled = false
        // Corner radii in pixels: 8dp for the goods image and 6dp for the shop logo.
        val radius = AppUtil.dp2px(8f)
        val radiusShop = AppUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.good_item_order_sure_good_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    itemView.findViewById<ImageView>(R.id.shop_img).setImageURLRound(bean.goodsInfo.shop.logo, radiusShop)
                    itemView.findViewById<TextViewApp>(R.id.shop_name_text).text = bean.goodsInfo.shop.name
                    val listPhotoT = AppUtil.getPhotoRealList(bean.goodsInfo.goodSpec.photo)
                    if (listPhotoT.isNotEmpty()) {
                        itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(listPhotoT[0], radius)
                    } else {
                        itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(R.drawable.default_placeholder, radius)
                    }

                    itemView.findViewById<TextViewApp>(R.id.name_text).text = bean.goodsInfo.name
                    itemView.findViewById<TextViewApp>(R.id.guige_tip_text).text = bean.goodsInfo.goodSpec.name
                    itemView.findViewById<TextViewApp>(R.id.num_tip_text).text = "x${bean.goodNum}"
                    itemView.findViewById<TextViewApp>(R.id.price_text).text = AppUtil.formatPriceWithRmb(bean.goodsInfo.goodSpec.price)
                }
            }
        }
        adapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
            }

        }
        val manager = LinearLayoutManager(getMContext())
        manager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration makes item change animations finish instantly when the row is
        // rebound.
        recyclerView.itemAnimator.changeDuration = 0L
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }


    override fun getLayoutId(): Int {
        return R.layout.mine_activity_order_tuikuan
    }

    /**
     * Carries the order from newInstance to the sticky subscriber. newInstance posts it only for a
     * non-null order.
     */
    class OrderInfoEvent {
        var info:DataInfoBean? = null
    }
}
