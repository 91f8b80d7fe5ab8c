/*
 * Shows a shipment page for one order. The caller's bean reaches it as a sticky OrderInfoEvent
 * posted in newInstance, and eventInfo stores it in info. initView then passes info to
 * initViewData. initViewData puts that single bean into mListInfo, which backs a vertical
 * RecyclerView whose row shows the shop logo and name, the first goods photo, the spec, the
 * quantity and the price. It also fills two text views with logisticsName and logisticsCard and
 * lets the copy button put logisticsCard on the clipboard.
 */
package mmx.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import kotlinx.android.synthetic.main.mine_activity_chakan_wuliu.*
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WuliuInfoActivity : AppBaseActivity() {
    /**
     * Set only by eventInfo. When no OrderInfoEvent has been delivered it stays null, so initView
     * skips initViewData and the list and text views stay unfilled.
     */
    private var info: DataInfoBean? = null
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null

    override fun getEmptyLayout(): View {
        return root_layout as LinearLayout
    }

    /**
     * Carries the order bean. Because it is posted sticky, a subscriber that registers after the
     * post still receives the latest event.
     */
    class OrderInfoEvent {
        var info: DataInfoBean? = null
    }

    /**
     * Backing list shared with mAdapterInfo. It holds at most one bean, because initViewData is
     * the only place that adds to it and it clears the list first.
     */
    private var mListInfo = ArrayList<DataInfoBean>()

    companion object {


        fun newInstance(
            mContext: Context,
            info: DataInfoBean?
        ) {
            // The event is posted before startActivity, so it is already held as sticky when the
            // new activity subscribes. When info is null nothing is posted here.
            if (info!=null) {
                val event = OrderInfoEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(
                Intent(
                    mContext,
                    WuliuInfoActivity::class.java
                )
            )
        }

    }

    /**
     * Runs on the main thread. Each call overwrites info, so if several events arrive the last one
     * wins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
     fun eventInfo(event: OrderInfoEvent) {
        info = event.info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        layout_header.setTitle("查看物流")
        mAdapterInfo = initMainInfoRecyclerAdapter(recycler_view_info, mListInfo)

        // Only the value present when initView runs is shown. An info set later by eventInfo does
        // not refresh the views, since eventInfo never calls initViewData.
        info?.let { initViewData(it) }
    }

    private fun initViewData(info: DataInfoBean) {
        // Clearing first keeps the list at exactly one row even if this method runs again.
        mListInfo.clear()
        mListInfo.add(info)
        mAdapterInfo?.notifyDataSetChanged()

        kuaidi_name_text.text = info.logisticsName
        kuaidi_hao_text.text = info.logisticsCard

        copy_text.setOnClickListener {
            // When AppUtil.isFastClick() reports true, the tap is ignored and nothing is copied.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppUtil.copy(getMContext(), info.logisticsCard, "快递号已复制")
        }


    }

    override fun onResume() {
        super.onResume()

    }


    override fun getLayoutId(): Int {
        return R.layout.mine_activity_chakan_wuliu
    }

    private fun initMainInfoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is turned off, so this RecyclerView does not run its own nested scroll.
        recyclerView.isNestedScrollingEnabled = false
        // Corner radii in pixels. dp10 (8dp) rounds the goods image and dp8 (6dp) rounds the shop
        // logo.
        val dp10 = AppUtil.dp2px(8f)
        val dp8 = AppUtil.dp2px(6f)
        val adapter =
            object : BaseRecyclerAdapter<DataInfoBean>(
                R.layout.good_item_order_sure_good_list,
                list
            ) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    holder?.let {

                        if (it is MainViewHolder) {
                            val itemView = it.itemView
                            // Reads from the list passed in, which is the same ArrayList as
                            // mListInfo, so position 0 is the order bean.
                            val bean = list[position]

                            val shop_img = itemView.findViewById<ImageView>(R.id.shop_img)
                            shop_img.setImageURLRound(bean.goodsInfo.shop.logo, dp8)

                            val shop_name_text =
                                itemView.findViewById<TextViewApp>(R.id.shop_name_text)
                            shop_name_text.text = bean.goodsInfo.shop.name

                            val photo = bean.goodsInfo.goodSpec.photo
                            val photoRealList = AppUtil.getPhotoRealList(
                                photo
                            )
                            val good_img = itemView.findViewById<ImageView>(R.id.good_img)
                            // The getPhotoRealList result decides the image: its first entry when
                            // the list is non-empty, otherwise the default_placeholder drawable.
                            if (photoRealList.isNotEmpty()) {
                                good_img.setImageURLRound(photoRealList[0], dp10)
                            } else {
                                good_img.setImageURLRound(R.drawable.default_placeholder, dp10)
                            }

                            val name_text = itemView.findViewById<TextViewApp>(R.id.name_text)
                            name_text.text = bean.goodsInfo.name

                            val guige_tip_text =
                                itemView.findViewById<TextViewApp>(R.id.guige_tip_text)
                            guige_tip_text.text = bean.goodsInfo.goodSpec.name

                            val num_tip_text = itemView.findViewById<TextViewApp>(R.id.num_tip_text)
                            // Quantity gets an x prefix, so a goodNum of 2 displays as "x2".
                            num_tip_text.text = "x${bean.goodNum}"

                            val price_text = itemView.findViewById<TextViewApp>(R.id.price_text)
                            price_text.text =
                                AppUtil.formatPriceWithRmb(bean.goodsInfo.goodSpec.price)

                        }
                    }
                }
            }
        adapter.onItemClickListener =
            object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    val bean = list[position]
                }

            }

        val manager = LinearLayoutManager(getMContext())
        manager.orientation = RecyclerView.VERTICAL
        // A change duration of 0 means rebinding a row shows no change animation.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter

    }

}
