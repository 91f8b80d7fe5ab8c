/*
 * Shows a two-column, paged grid of videos loaded through vodList, filtered by entry type, by
 * objectId (a topic or music id) and by the current keyword. Arguments are read in onCreate. The
 * root layout is built lazily, either in onCreateView or later in setUserVisibleHint once the page
 * becomes visible. initView wires pull-to-refresh and load-more to requestData, whose response
 * goes to initViewData to replace or append mList, the list shared with the adapter. In search
 * mode the first load is skipped until requestSearchData runs, and link taps in item text come
 * back as events filtered by this fragment's hashCode.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.video.VideoPlayFragmentActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述:搜索视频页面
 */
class SearchVodFragment : BaseFragment() {
    /**
     * 请求类型
     */
    private var entryType = 0
    /**
     * Sent as the music id or the topic id, depending on entryType; for the search type it is not
     * sent at all.
     */
    private var objectId = 0
    /**
     * When true, initData does not load; requestSearchData clears it on the first search.
     */
    private var isSearch = false
    /**
     * Owned by this fragment and shared by reference with the adapter and the video player; only
     * initViewData and requestDeleteData change it.
     */
    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    override fun getEmptyLayout(): View? {
        return mView.srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            objectId = arguments!!.getInt("objectId")
            entryType = arguments!!.getInt("entryType")
            isSearch = arguments!!.getBoolean("isSearch")
        }
    }

    /**
     *  是否禁止刷新
     */
    private fun isDisAllowRefresh(): Boolean {
        // Topic and music lists pass false to initSrlRecycler, so pull-to-refresh is off there;
        // the search type keeps it.
        return (entryType ==
                ENTRY_TYPE_TOPIC_BOT_VOD_LIST || entryType ==
                ENTRY_TYPE_MUSIC_BOT_VOT_LIST)
    }


    private fun isFromTopic(): Boolean {
        return entryType ==
                ENTRY_TYPE_TOPIC_BOT_VOD_LIST
    }

    private fun isFromMusic(): Boolean {
        return entryType ==
                ENTRY_TYPE_MUSIC_BOT_VOT_LIST
    }

    /**
     * 滑动到顶部 悬浮按钮
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Before initRootLayout has run, the recycler and refresh layout are not set up, so the
        // tap is ignored.
        if (!isInitRoot)
            return
        mView.recycler_view.smoothScrollToPosition(0)
        // The header drag rate is lowered to 1 only for this zero-delay autoRefresh, then set back
        // to 2.5 for manual pulls.
        mView.srl.setHeaderMaxDragRate(1f)
        mView.srl.autoRefresh(0)
        mView.srl.setHeaderMaxDragRate(2.5f)
    }

    /**
     *  页面显示隐藏
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This can be called before the view exists; the isInitView guard keeps initRootLayout
        // from running on a missing view.
        if (!isInitView)
            return
        // Builds the root layout at most once, the first time the page becomes visible.
        if (isVisibleToUser && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A page that is already visible is built right away; otherwise the build waits for
        // setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isDisAllowRefresh())
        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)
        // Refresh restarts from page 0, while load-more keeps the current pageNum.
        mView.srl.setOnRefreshListener { requestData(true) }
        mView.srl.setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        // In search mode nothing loads until a keyword search arrives through requestSearchData.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot)
            return
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }


    /**
     *  搜索
     */
    override fun requestSearchData(isFirst: Boolean) {
        // Clearing the flag means later reloads behave as in normal mode.
        isSearch = false
        if (!isInitRoot)
            return
        // With no results yet, the full-page loading view is shown; with results on a visible
        // page, a loading dialog is drawn over the existing list instead.
        if (mList.isEmpty())
            showEmptyLoading()
        else if (isUserVisible())
            mContext.showDialogLoading(true)
        requestData(isFirst)
    }


    /**
     *  刷新或追加列表数据
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // Whether to replace or append is decided by the server's pageNum, not by the isFirst
        // flag; a response with pageNum 0 or 1 clears the list.
        val isRefresh = data.pageNum <= 1
        // The local counter goes up by one for each successful response and is used as the next
        // request's page.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is turned off on the last page, so no request is sent past it.
        mView.srl.setEnableLoadmore(!isLastPage)
        if (isRefresh)
            mList.clear()
        // The old size is the insert offset: with 10 items shown and 10 received,
        // notifyItemRangeInserted(10, 10).
        val oldSize = mList.size
        mList.addAll(data.list)
        if (isRefresh)
            mAdapter?.notifyDataSetChanged()
        else
            mAdapter?.notifyItemRangeInserted(oldSize, data.list.size)
        // An empty first page shows the no-data view in place of the list.
        if (mList.isEmpty())
            showEmptyNoDataView()
    }

    /**
     *  获取类型
     */
    private fun requestGetEntryType(): Int? {
        // Returns null, so vodList gets no entry type.
        return null
    }

    /**
     *  用户 ID
     */
    private fun requestGetUserId(): Int? {
        // Returns null, so vodList gets no user id.
        return null
    }

    /**
     *  获取音乐Id
     */
    private fun requestGetMusicId(): Int? {
        // The id is sent as a music id only for the music entry type.
        return if (isFromMusic())
            objectId
        else
            null
    }


    /**
     *  获取话题id
     */
    private fun requestGetTopicId(): Int? {
        // The id is sent as a topic id only for the topic entry type.
        return if (isFromTopic()) objectId else null
    }

    /**
     *  请求数据
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // A first load starts from page 0; an empty keyword is sent as null, not as an empty
        // string.
        if (isFirst)
            pageNum = 0
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi()
                .vodList(pageNum, pageSize, requestGetEntryType(), requestGetUserId(),
                        requestGetMusicId(), requestGetTopicId(), if (keyWord.isEmpty()) null else keyWord)
                , mContext, this,
                object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        // The shared success handling runs before the list update and is given the
                        // refresh layout.
                        BaseRequestUtil.nextInfoCommon(mContext, this@SearchVodFragment, mView.srl)
                        // A response with null data leaves the list and the page counter
                        // unchanged.
                        t.data?.let { initViewData(it) }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@SearchVodFragment, errorInfo, mView.srl)
                    }
                })
    }

    /**
     *  删除提示
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        // Only a tap on confirm goes on to requestDeleteData; dismissing the dialog leaves the
        // item in place.
        val dialog = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }

        })
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // ExecutorObj is also used by the delayed rebind in requestDeleteData.
        ExecutorObj.destroy()
    }


    /**
     *  删除请求
     */
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        // Removal is local: the row at position is dropped from mList, and the adapter is told
        // about that one row only.
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty())
            showEmptyNoDataView()
        // After 500 ms every row is rebound, because click listeners made in initView captured
        // their old position; without this, rows below the removed one would open the player at a
        // stale index.
        ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     *  点击事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        // Events are ignored until the layout exists and while the page is hidden, so only the
        // visible instance reacts.
        if (!isInitRoot)
            return
        if (!isUserVisible())
            return
        // Matches the eventType strings handed to putStrMultiAte: the bare hashCode marks @user
        // links, and hashCode plus "topic" marks topic links. Events from other fragments fall
        // through.
        if (event.eventType == this.hashCode().toString()) { //透传事件过滤
            UserInfoActivity.newInstance(mContext, event.objectId)
        } else if (event.eventType == this.hashCode().toString() + "topic") { //透传事件过滤
            TopicInfoActivity.newInstance(mContext, event.objectId)
        }
    }

    /**
     *  adapter事件
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView,
                                        dataList: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // This tag ties link taps in this adapter's rows back to this fragment in eventInfo.
        val eventType = hashCode().toString()
        val radius = AppUtil.dp2px(6f)
        // 8 dp side padding with clipping off lets items scroll through the padding area.
        recyclerView.setClipToPadding(false)
        recyclerView.setPadding(AppUtil.dp2px(8f), 0, AppUtil.dp2px(8f), 0)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_search_vod_list, dataList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = dataList[position]
                    itemView.findViewById<ImageView>(R.id.header_icon_img)
                            .setImageURLRound(bean.userInfo.headIcon, radius)
                    itemView.findViewById<TextViewApp>(R.id.name_text).text = bean.userInfo.nickname
                    itemView.findViewById<ImageView>(R.id.vod_tip_img)
                            .setImageURLRound(bean.photo, radius)
                    itemView.findViewById<TextViewApp>(R.id.dianzan_num_text).text = bean.praiseNum
                    //话题列表
                    if (bean.topicList.isNotEmpty()) {
                        val atNameList = ArrayList<String>()
                        val atIdList = ArrayList<Int>()
                        var content = ""
                        for (atInfo in bean.topicList) {
                            // Null topics are skipped, so atNames can end up empty even when
                            // topicList is not.
                            if (atInfo != null) {
                                content += "#" + atInfo.name + " "
                                atNameList.add("#" + atInfo.name)
                                atIdList.add(atInfo.id)
                            }
                        }
                        val atNames = atNameList.toTypedArray()
                        val atIds = atIdList.toTypedArray()
                        // For example, body "hi" with topics a and b gives "hi #a #b ".
                        content = (bean.content ?: "") + " " + content
                        // If every topic was null, the plain body text is shown without links.
                        if (atNames.isEmpty())
                            itemView.findViewById<TextViewApp>(R.id.content_text).text = bean.content ?: ""
                        else
                            itemView.findViewById<TextViewApp>(R.id.content_text).text = AppUtil.putStrMultiAte(itemView.findViewById<TextViewApp>(R.id.content_text), mContext,
                                    atNames, atIds, content, eventType + "topic", R.color.white, true)
                    } else {
                        itemView.findViewById<TextViewApp>(R.id.content_text).text = bean.content ?: ""
                    }
                    //@列表
                    if (bean.atInfo.isNotEmpty()) {
                        val atNameList = ArrayList<String>()
                        val atIdList = ArrayList<Int>()
                        for (atInfo in bean.atInfo) {
                            atNameList.add("@" + atInfo.nickname)
                            atIdList.add(atInfo.userId)
                        }
                        val atNames = atNameList.toTypedArray()
                        val atIds = atIdList.toTypedArray()
                        itemView.findViewById<TextViewApp>(R.id.content_text).text = AppUtil.putStrMultiAte(
                                itemView.findViewById(R.id.content_text),
                                mContext, atNames, atIds, itemView.findViewById<TextViewApp>(R.id.content_text).text, eventType, R.color.white, true)
                    }
                    // Tapping the text opens the player at this row's position, with the whole
                    // list.
                    itemView.findViewById<TextViewApp>(R.id.content_text)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    // Rapid repeat taps are dropped, so the player does not open
                                    // twice.
                                    if (AppUtil.isFastClick()) return
                                    val params = VideoPlayFragmentActivity.VodRequestParamsEvent()
                                    params.listInfo = dataList
                                    params.positionInfo = position
                                    VideoPlayFragmentActivity.newInstance(mContext, -1, params)
                                }
                            })
                }
            }
        }
        // Row taps open the same player as text taps; the position comes from the adapter at tap
        // time.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = dataList[position]
                val params = VideoPlayFragmentActivity.VodRequestParamsEvent()
                params.listInfo = dataList
                params.positionInfo = position
                VideoPlayFragmentActivity.newInstance(mContext, -1, params)
            }
        })
        // Two columns, filling top to bottom.
        val manager = GridLayoutManager(mContext, 2)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 turns off the change animation, which matters for the full
        // rebinds in initViewData and after deletions.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    /**
     * Entry type values read by isFromTopic, isFromMusic and isDisAllowRefresh.
     */
    companion object {
        /**
         *  话题底部视频列表
         */
        const val ENTRY_TYPE_TOPIC_BOT_VOD_LIST = 0 //话题底部视频列表
        /**
         * 搜索视频页面
         */
        const val ENTRY_TYPE_SEARCH_VOD = 1//搜索视频页面

        /**
         *  音乐底部视频列表
         */
        const val ENTRY_TYPE_MUSIC_BOT_VOT_LIST = 2 //音乐底部视频列表
        /**
         * @param entryType  0 话题底部视频列表  1 搜索视频页面 2 音乐底部视频列表
         */
        fun newInstance(entryType: Int, objectId: Int, isSearch: Boolean = false): SearchVodFragment {
            // The bundle keys must match those read in onCreate; isSearch defaults to false, so
            // the fragment loads at once.
            val fragment = SearchVodFragment()
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putBoolean("isSearch", isSearch)
            fragment.arguments = args
            return fragment
        }
    }
}
