/*
 * Shows a blind-box screen for one box. It reads boxId and objectId from the launching intent and
 * fetches that box's info. The header shows the author's avatar and name plus a remaining-draw
 * count, and two five-column grids show won prizes and all boxes. Tapping an unopened box sends a
 * draw request when draws remain. A successful draw reloads everything through requestData, so
 * counts and grids always come from the server rather than from local edits.
 */
package mmx.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.MangheInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.main_activity_chaimh_care.*
import kotlinx.android.synthetic.main.main_item_mh_jp_list.view.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.fabu.ViewPagerListActivity

class ChaimhCareActivity : AppBaseActivity() {
    /**
     * Both adapters stay null until initView creates them, which is why initViewData notifies them
     * through safe calls.
     */
    private var mAdapterJp: BaseRecyclerAdapter<MangheInfoBean>? = null
    private var mAdapterMh: BaseRecyclerAdapter<MangheInfoBean>? = null
    override fun getEmptyLayout(): View? {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_chaimh_care
    }

    /**
     * 获取intent传递过来的参数
     */
    private var boxId = 0
    /**
     * Defaults to 0 when the extra is absent, and is sent unchanged with every draw request
     * together with boxId.
     */
    private var objectId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        // The current field value serves as the default, so a missing extra leaves 0; both are
        // read before super.onCreate so they are already set during the base class's onCreate
        // work.
        boxId = intent.getIntExtra("boxId", boxId)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        layout_header.title = "开盲盒得萌马币"
        zhongjiang_md_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Opens the winners list scoped to this boxId; the fast-click guard drops rapid repeat
            // taps.
            ViewPagerListActivity.newInstance(mContext, ViewPagerListActivity.SHOW_TYPE_ZHONGJIANG_MD_LIST, 1, "搜索", "中奖名单", null, boxId)
        }
        mAdapterJp = initMainJpRecyclerAdapter(recycler_view_jiangpin, mListJp)
        mAdapterMh = initMainMhRecyclerAdapter(recycler_view_manghe, mListMh)
        // Adapters must exist before initData, because its response handler fills their shared
        // lists and notifies them.
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Retry repeats the initial flow: loading state first, then a fresh fetch of the same boxId.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // On success the common handler runs first and initViewData runs only if data is non-null,
        // so a null payload leaves the previous views untouched.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().mangheInfo(boxId), mContext, this, object : HttpObserver<MangheInfoBean>(mContext) {
            override fun next(t: BaseResponse<MangheInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ChaimhCareActivity, null)
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChaimhCareActivity, errorInfo, null)
            }
        })
    }

    /**
     * Remaining draws, overwritten from the server on each load and read by the box grid's click
     * handler to allow or refuse a draw; it is never decremented locally.
     */
    private var num = 0
    private fun initViewData(info: MangheInfoBean) {
        header_icon_img.setImageURLRound(info.userInfo.headIcon, AppUtil.dp2px(10f))
        name_text.text = info.userInfo.nickname
        guanzhu_img.setImageResource(R.drawable.mh_gz_2)
        // When the box author is the current user the follow image is hidden; INVISIBLE keeps its
        // space so the header layout does not shift.
        if (info.userInfo.userId == getUserId(mContext)) {
            manghe_tip_text.text = "作者，可免费开盲盒一次"
            guanzhu_img.visibility = View.INVISIBLE
        } else {
            manghe_tip_text.text = "关注作者，可免费开盲盒一次"
            guanzhu_img.visibility = View.VISIBLE
        }
        num = info.num
        choujiang_cishu_text.text = "可抽奖次数：$num"
        mListJp.clear()
        mListJp.addAll(info.winList)
        // Pads the prize grid to a full row, for example a winList of 2 gets 3 empty beans, giving
        // 5 cells; 7 winners get no padding. Padding beans have id 0, so they render as
        // placeholders.
        if (mListJp.size<5){
            for (i in 0 until 5 - mListJp.size){
                mListJp.add(MangheInfoBean())
            }
        }
        mAdapterJp?.notifyDataSetChanged()

        mListMh.clear()
        mListMh.addAll(info.allList)
        mAdapterMh?.notifyDataSetChanged()
    }

    /**
     * These lists are handed to the adapters by reference, so the clear, addAll and notify steps
     * in initViewData are what update the grids.
     */
    private val mListJp = arrayListOf<MangheInfoBean>()
    private val mListMh = arrayListOf<MangheInfoBean>()

    //奖品列表
    private fun initMainJpRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<MangheInfoBean>): BaseRecyclerAdapter<MangheInfoBean> {
        // Pixel sizes are computed once per setup and captured by the adapter for every bind.
        val dp36 = AppUtil.dp2px(36f)
        val dp48 = AppUtil.dp2px(48f)
        val dp60 = AppUtil.dp2px(60f)
        val radius = 0
        var padding = AppUtil.dp2px(6f)
        recyclerView.clipToPadding = false
        recyclerView.setPadding(padding, 0, padding, 0)
        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<MangheInfoBean>(R.layout.main_item_mh_jp_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    // A non-zero id marks a real won entry, shown as a 48x36 coin image with its
                    // amount; padding entries get a 48x60 image and no text.
                    if (bean.id != 0) {
                        itemView.good_img.viewSetLayoutParamsWh( dp48, dp36)
                        itemView.good_img.setImageURLRound(R.drawable.lwb_mmb, radius, false)
                        itemView.title_text.visibility = View.VISIBLE
                        itemView.title_text.text = "${AppUtil.formatPrice(bean.mmb)}萌马币"
                    } else {
                        itemView.good_img.viewSetLayoutParamsWh( dp48, dp60)
                        itemView.good_img.setImageURLRound(R.drawable.czjp_1, radius, false)
                        itemView.title_text.visibility = View.GONE
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
            }

        })
        // Five columns match the padding to five in initViewData.
        val manager = GridLayoutManager(mContext, 5)
        manager.orientation = RecyclerView.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0                 //取消局部刷新时候的动画效果
        recyclerView.layoutManager = manager //设置纵向
        recyclerView.adapter = adapter
        return adapter
    }

    //抽取的盲盒
    private fun initMainMhRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<MangheInfoBean>): BaseRecyclerAdapter<MangheInfoBean> {
        val dp36 = AppUtil.dp2px(36f)
        val dp60 = AppUtil.dp2px(60f)
        val radius = 0
        recyclerView.isNestedScrollingEnabled = false
        var padding = AppUtil.dp2px(6f)
        recyclerView.clipToPadding = false
        recyclerView.setPadding(padding, 0, padding, 0)
        val adapter = object : BaseRecyclerAdapter<MangheInfoBean>(R.layout.main_item_mh_jp_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    // A non-zero userId marks a box already opened, shown as a 60x36 coin image
                    // with its amount; unopened boxes show a 60x60 image with no text.
                    if (bean.userId != 0) {
                        itemView.good_img.viewSetLayoutParamsWh( dp60, dp36)
                        itemView.good_img.setImageURLRound(R.drawable.lwb_mmb, radius, false)
                        itemView.title_text.visibility = View.VISIBLE
                        itemView.title_text.text = "${AppUtil.formatPrice(bean.mmb)}萌马币"
                    } else {
                        itemView.good_img.viewSetLayoutParamsWh( dp60, dp60)
                        // Unopened boxes alternate images by position: positions 0, 2, 4 get
                        // mh_zl_1 and 1, 3 get mh_zl_2.
                        itemView.good_img.setImageURLRound(if (position % 2 == 0) R.drawable.mh_zl_1 else R.drawable.mh_zl_2, radius, false)
                        itemView.title_text.visibility = View.GONE
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                // Only unopened boxes respond; taps on opened ones do nothing. With num at 0 a
                // toast is shown and no request is sent.
                if (bean.userId == 0) {
                    if (num > 0) {
                        requestChoumanghe(bean.id)
                    } else {
                        mContext.showToast("抽奖次数为0，不可抽奖")
                    }
                }
            }

        })
        // Same five-column vertical grid as the prize list, with nested scrolling off.
        val manager = GridLayoutManager(mContext, 5)
        manager.orientation = RecyclerView.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0                 //取消局部刷新时候的动画效果
        recyclerView.layoutManager = manager //设置纵向
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Sends the tapped box's id with objectId and boxId behind a loading dialog. On success it
     * reloads the whole screen, so num and both grids reflect the draw; both handlers pass 1 as an
     * extra argument to the common helpers.
     */
    private fun requestChoumanghe(resourceId: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().chouManghe(resourceId, objectId, boxId), mContext, this, object : HttpObserver<MangheInfoBean>(mContext) {
            override fun next(t: BaseResponse<MangheInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ChaimhCareActivity, null, 1)
                requestData()
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChaimhCareActivity, errorInfo, null, 1)
            }
        })
    }

    companion object {
        /** zhiboRoomId: 直播间的盲盒(objectId为0)所在直播间 */
        fun newInstance(mContext: Context, objectId: Int, boxId: Int, zhiboRoomId: String = "") {
            // Extra keys must match the ones onCreate reads, and objectId and boxId are passed as
            // ints for getIntExtra.
            mContext.startActivity(Intent(mContext, ChaimhCareActivity::class.java).putExtra("objectId", objectId).putExtra("boxId", boxId)
                    .putExtra("zhiboRoomId", zhiboRoomId))
        }
    }
}
