/*
 * Shows live rooms as a vertically paged feed, one room per screen, using ViewPagerLayoutManager,
 * and loads it lazily the first time the fragment becomes visible. Each request goes through
 * requestData, and its result reaches initViewData, which advances pageNum, sets isLastPage and
 * updates the adapter. Selecting a page near the end of the list calls requestData again. That
 * call reuses isLastPage as an in-flight flag: it is set to true before the request and set back
 * to false if the request fails. The screen is kept on only between onResume and onPause once the
 * root layout exists.
 */
package mmx.hzy.app.zhibo

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginRelative
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.OnViewPagerListener
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager

import kotlinx.android.synthetic.main.main_fragment_zhibo_list.view.*
import kotlinx.android.synthetic.main.main_item_zhibo_list.view.*

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.util.requestCareMainVod

import org.greenrobot.eventbus.EventBus

class ZhiboListFragment : BaseFragment(){

    companion object {
        const val ENTRY_TYPE_NORMAL = 0
        const val ENTRY_TYPE_MAIN = 1

        /**
         * The 180dp top margin is put in the arguments only for the main entry; entryType is
         * always stored and is read back in onCreate.
         */
        fun newInstance(entryType: Int): ZhiboListFragment {
            val fragment = ZhiboListFragment()
            val bundle = Bundle()
            if (entryType == ENTRY_TYPE_MAIN){
                bundle.putInt("marginTop", AppUtil.dp2px(180F))
            }
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }
    private var entryType = ENTRY_TYPE_NORMAL

    //拿到数据对象
    private val mList: ArrayList<ZhiboRoomInfo> = ArrayList()
    private lateinit var mAdapter: BaseRecyclerAdapter<ZhiboRoomInfo>


    private var isFirstResume = true

    private lateinit var viewPagerLayoutManager  : ViewPagerLayoutManager

    private var mCurrentPostion = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // entryType is read before super.onCreate, so it is already set when the base class's
        // creation steps run.
        arguments?.apply {
            entryType = getInt("entryType")
        }
        super.onCreate(savedInstanceState)
    }

    private fun isFromMain(): Boolean {
        return entryType == ENTRY_TYPE_MAIN
    }

    override fun onStart() {
        super.onStart()
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_zhibo_list
    }


    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        //回到顶部
        if (mView.srl.isEnableRefresh) {
            mView.recycler_view.scrollToPosition(0)
            mView.srl.setHeaderMaxDragRate(1f)
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists; in that case onCreateView loads the root
        // layout if the fragment is already visible.
        if (!isInitView()) {
            //初始化中
            return
        }
        if (isUserVisible()) {
            if (!isInitRoot()) {
                //懒加载-首次展示加载
                initRootLayout()
            }
        }
    }

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // This covers a fragment that is visible when it is created, because setUserVisibleHint
        // returned early before the view existed.
        if (isUserVisible()) {
            //首次展示加载
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        emptyLayout()?.apply {
            // The loading indicator is offset by 180dp, which matches the top margin used for the
            // main entry.
            setLoadingContentLayoutMargin(AppUtil.dp2px(180F))
            setWhiteBg(false)
            setDefaultColor(mmx.hzy.app.R.color.main_d6ebff)
        }
        //设置Adapter
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        //初始化刷新View
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, true, false)
        // A pull-to-refresh always reloads from the first page.
        mView.srl.setOnRefreshListener {
            requestData(true)
        }
    }


    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    //请求数据
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // Only a full reload resets pageNum to 0; loading more reuses the value that initViewData
        // advanced after the previous success.
        if (isFirst) {
            pageNum = 0
        }
        BaseRequestUtil.requestApiPageList(
                BaseRequestUtil.getHttpApi().zhiboList(
                pageNum), mContext, this, object : HttpObserver<BasePageInfoBean<ZhiboRoomInfo>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<ZhiboRoomInfo>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboListFragment, mView.srl)
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboListFragment, errorInfo, mView.srl)
                // A failed load-more sets isLastPage back to false, undoing the guard set in
                // onPageSelected, so a later page selection can retry. A failed first load leaves
                // it unchanged.
                if (!isFirst) {
                    isLastPage = false
                }
            }

        })
    }

    //初始化数据
    private fun initViewData(data: BasePageInfoBean<ZhiboRoomInfo>) {
        // Whether to replace the list is decided by the page number the server returns, not by the
        // request's isFirst flag.
        val isFirst = data.pageNum <= 1
        //设置已经请求的页数
        pageNum++
        //设置是否是最后一页数据
        isLastPage = data.isIsLastPage
        // Load-more is disabled once the server reports the last page, and isLastPage also stops
        // the prefetch in onPageSelected.
        mView.srl.setEnableLoadmore(!isLastPage)
        if (isFirst) {
            //清空数据
            mList.clear()
        }
        //保存开始添加的position
        val position = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyItemRangeInserted(position, data.list.size)
        }
        // This check runs after merging, so an empty later page does not hide rooms that are
        // already listed.
        if (mList.isEmpty()) {
            //数据为空，显示空布局
            showEmptyNoDataView()
        }
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView,
                                        list: ArrayList<ZhiboRoomInfo>): BaseRecyclerAdapter<ZhiboRoomInfo> {
        // The fragment's hashCode identifies this list in care requests and refresh events;
        // requestDeleteData posts the same value.
        val eventType = hashCode().toString()
        val botMargin = AppUtil.dp2px(64F)
        val radius = AppUtil.dp2px(12F)
        val mAdapter = object : BaseRecyclerAdapter<ZhiboRoomInfo>(R.layout.main_item_zhibo_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    holder.itemView.apply {
                        // Only the main entry lifts the room info 64dp from the bottom of the
                        // page.
                        if (isFromMain()){
                            viewSetLayoutParamsMarginRelative(content_info_layout, 0, 0, 0, botMargin)
                        }
                        bg_img.setImageURLRound(info.frontImg, 0)
                        circle_img_person.setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            UserInfoActivity.newInstance(baseActivity, info.userInfo.userId)
                        }
                        val userInfo = info.userInfo
                        circle_img_person.setImageURLRound(userInfo.headIcon, radius)
                        // The care button is hidden on the current user's own room. For other
                        // rooms it is selected when isCare is non-zero and is visible only while
                        // isCare is 0.
                        if (userInfo.userId == getUserId(mContext)) {
                            guanzhu_img_person.visibility = View.INVISIBLE
                        } else {
                            guanzhu_img_person.setImageResource(R.drawable.vod_person_care_selector)
                            guanzhu_img_person.isSelected = info.isCare != 0
                            guanzhu_img_person.visibility = if (info.isCare == 0) View.VISIBLE else View.INVISIBLE
                            guanzhu_img_person.setOnClickListener {
                                if (AppUtil.isFastClick()) {
                                    return@setOnClickListener
                                }
                                // Passes the button and the event type so the care request can act
                                // on this row and on this fragment's events.
                                requestCareMainVod(mContext, this@ZhiboListFragment, info, 0, info.userInfo.userId, guanzhu_img_person, eventType)
                            }
                        }
                        name_text_vod.text = userInfo.nickname
                        name_text_vod.setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            UserInfoActivity.newInstance(baseActivity, info.userInfo.userId)
                        }
                        jinru_zhibo_text.setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            ZhiboRoomListActivity.newInstance(mContext, info.id)
                        }

                        type_text_zhibo.text = info.categoryName
                        // The category label is removed from the layout when the category name is
                        // null or empty.
                        type_text_zhibo.visibility = if (info.categoryName.isNullOrEmpty()) View.GONE else View.VISIBLE
                        jinru_zhibo_text.text = "进入直播间"
                        fans_num_text.text = "粉丝：" + AppUtil.getFormatNumber(info.fansNum)
                        view_num_text.text = "观看人数：" + AppUtil.getFormatNumber(info.audienceNum)
                        title_text.text = "直播标题：" + info.roomTitle
                    }
                }
            }
        }


        viewPagerLayoutManager = ViewPagerLayoutManager(baseActivity, LinearLayoutManager.VERTICAL)
        // Scroll selection is turned off; pages change through the listener below.
        viewPagerLayoutManager.setAllowScrollSelect(false)
        viewPagerLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                Log.e("video", "onInitComplete")
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.e("video", "释放位置:$position 下一页:$isNext")
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.e("video", "选中位置:$position  是否是滑动到底部:$isBottom")
                if (position != mCurrentPostion){
                    LogUtil.show("选中位置:$position  是否是滑动到底部:$isBottom=======position发生了变化", "video")
                    mCurrentPostion = position
                }
                if (mList.isEmpty()){
                    return
                }
                // The next page is prefetched within three items of the end. For example, with 10
                // rooms, selecting position 7 (7 >= 10 - 3) starts a request. isLastPage is set to
                // true first, so further selections do not start duplicate requests while this one
                // is running.
                if ((position >= mList.size - 3 || isBottom) && !isLastPage) {
                    isLastPage = true
                    requestData(false)
                }
            }
        })


        //设置item动画
        val itemAnimator = recyclerView.getItemAnimator()
        //取消item刷新动画
        itemAnimator.changeDuration = 0

        recyclerView.layoutManager = viewPagerLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    override fun onResume() {
        super.onResume()
        // Before lazy loading has built the root, only the first-resume flag is cleared.
        if (!isInitRoot()){
            isFirstResume = false
            return
        }
        mView.recycler_view.keepScreenOn = true
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot()){
            return
        }
        // The keep-screen-on set in onResume is released here.
        mView.recycler_view.keepScreenOn = false
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun deleteTip(objectId: Int){
        val tipDialogFragment = AppTipDialogFragment.newInstance("确定删除该数据吗？")
        // The delete goes ahead only if the user confirms the dialog.
        tipDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(objectId)
            }
        }
        tipDialogFragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDeleteData(objectId: Int) {
        // This step sends no network request: it calls the common success handler and then
        // broadcasts the delete with this fragment's event type.
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        //发送事件刷新数据
        val event = AdapterRefreshEvent()
        event.eventType = hashCode().toString()
        event.operateType = 4
        event.operateId = objectId
        EventBus.getDefault().post(event)
        mContext.showToastCenterText("删除成功")
    }

}
