/*
 * Loads a video's comments 20 per page into list, which MainCommentAdapter shows. A refresh
 * restarts at page 0 and load-more continues from pageNum. Adding, deleting and pinning each send
 * a request and then reload from the first page. Adds and deletes also post an AdapterRefreshEvent
 * with the new count for the feed of eventType. Writing needs a signed-in user, and the unsent
 * draft is kept in content between openings of the reply dialog.
 */
package mmx.hzy.app.video.comment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import kotlin.jvm.internal.Ref
import mmx.hzy.app.R
import mmx.hzy.app.util.isNoLoginToLogin

/**
 * The comments of one video: pages of comments with their replies; tap to reply, long press for
 * delete / report / private reply / pin / copy, the bar at the bottom to write one.
 */
class CommentListFragment : BaseFragment() {

    private var eventType = ""
    private var objectId = 0
    private var objectType = 0
    private var content = ""
    /**
     * This is the total from the last page answer and the base for the count sent in
     * requestCountChanged.
     */
    private var total = 0
    /**
     * The list is handed to the adapter and is cleared and refilled in place, so
     * notifyDataSetChanged shows the new items.
     */
    private val list = ArrayList<DataInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>

    companion object {
        fun newInstance(eventType: String, objectId: Int, objectType: Int, isDialog: Boolean, isShowTitle: Boolean) =
            CommentListFragment().apply {
                arguments = Bundle().apply {
                    putString("eventType", eventType)
                    putInt("objectId", objectId)
                    putInt("objectType", objectType)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            eventType = it.getString("eventType") ?: ""
            objectId = it.getInt("objectId")
            objectType = it.getInt("objectType")
        }
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.comment_fragment_comment_list

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    /**
     * The loading, empty and error states are drawn over root_layout_comment.
     */
    override fun getEmptyLayout(): View = mView.findViewById(R.id.root_layout_comment)

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        ViewUtil.initSrlRecycler(srl, recyclerView, true, true)
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                requestData(false)
            }
        })
        // The adapter gets a holder that is filled only after it is built, since it cannot be
        // passed into its own constructor. Until the next line runs, ref.element is null.
        val ref = Ref.ObjectRef<BaseRecyclerAdapter<DataInfoBean>?>()
        mAdapter = MainCommentAdapter(this, list, ref, AppUtil.dp2px(20f), AppUtil.dp2px(64f), R.layout.comment_item_comment_list, list)
        ref.element = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        // The bottom bar writes a top-level comment, with no comment to reply to.
        mView.findViewById<View>(R.id.pinglun_input_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            reply(null)
        }
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        initData()
    }

    private fun requestData(isRefresh: Boolean) {
        // pageNum and isLastPage come from BaseFragment. A refresh asks for page 0.
        if (isRefresh) pageNum = 0
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.commentList(objectId, pageNum, 20), mContext, this,
            object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@CommentListFragment, mView.findViewById(R.id.srl))
                    // When the answer has no data, the common handling still runs but the list
                    // stays as it was.
                    val data = t.data ?: return
                    // The list is cleared when the answer arrives, not when the request is sent,
                    // so old comments stay visible until the new page is ready.
                    if (pageNum == 0) list.clear()
                    // pageNum counts the pages received. After the first page it is 1, so the next
                    // load-more asks for page 1.
                    pageNum++
                    isLastPage = data.isIsLastPage
                    total = data.total
                    // Load-more is switched off once the server reports the last page.
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                    list.addAll(data.list)
                    mAdapter.notifyDataSetChanged()
                    if (list.isEmpty()) showEmptyNoDataView("暂无评论") else showEmptyContentView()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@CommentListFragment, errorInfo, mView.findViewById(R.id.srl))
                }
            })
    }

    /** Writes a comment, or a reply to the given one. */
    fun reply(info: DataInfoBean?) {
        // When no user is signed in, this opens the login screen and writes nothing.
        if (!isNoLoginToLogin(mContext)) return
        // replyId 0 means a top-level comment; any other value is the id of the comment being
        // answered.
        val replyId = info?.id ?: 0
        val hint = if (info == null) "说点什么..." else "回复 " + info.userInfo.nickname
        // The saved draft is passed in so unsent text reappears.
        PinglunDialogFragment.newInstance(0, objectId, replyId, content, hint, true, false).apply {
            mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                // This callback with one text keeps the draft when the dialog closes without
                // sending.
                override fun onConfirmClick(content: String) {
                    this@CommentListFragment.content = content
                }

                // The objectType given here is not passed on; requestAddComment sends the
                // fragment's own objectType.
                override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                    requestAddComment(objectId, replyId, content, ateId)
                }
            }
        }.show(childFragmentManager, PinglunDialogFragment::class.java.name)
    }

    private fun requestAddComment(objectId: Int, replyId: Int, content: String, ateId: String) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.addComment(objectId, replyId, content, ateId, objectType), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@CommentListFragment, null, 1)
                    // The draft is cleared only after success, so it survives a failed send.
                    this@CommentListFragment.content = ""
                    showToast(mContext, "评论成功")
                    // The count becomes total + 1 from the last loaded page, and the list then
                    // reloads to show the new comment.
                    requestCountChanged(1)
                    requestData(true)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@CommentListFragment, errorInfo, null, 1)
                }
            })
    }

    /** The video's comment count on the feed goes up or down by change. */
    private fun requestCountChanged(change: Int) {
        // The event uses operateType 3 with the video id, and the new count is sent as text and
        // never below 0. For example, total 5 after deleting a comment with 2 replies gives max(0,
        // 5 - 3) = "2".
        EventBusUtil.post(AdapterRefreshEvent().apply {
            eventType = this@CommentListFragment.eventType
            operateType = 3
            operateId = objectId
            resultBean = ResultBean().apply { no = Math.max(0, total + change).toString() }
        })
    }

    fun onLongClickOperate(info: DataInfoBean, isReply: Boolean) {
        // The menu depends on whether the signed-in user wrote the comment, whether it is pinned
        // and whether it is a reply. LongClickOperateListener carries out the choice.
        OperateDialogFragment.newInstance(info.userInfo.userId == getUserId(mContext), false, info.isTop, isReply).apply {
            mOnDismissListener = LongClickOperateListener(this@CommentListFragment, info, isReply)
        }.show(childFragmentManager, OperateDialogFragment::class.java.name)
    }

    fun requestDeleteData(id: Int, isReply: Boolean) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.deleteComment(id), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@CommentListFragment, null, 1)
                    showToast(mContext, "删除成功")
                    // The comment is looked up before the reload. Deleting a top-level comment
                    // also subtracts its loaded replies, while a reply, or a comment not found in
                    // the list, subtracts 1.
                    val removed = list.firstOrNull { it.id == id }
                    requestCountChanged(if (isReply || removed == null) -1 else -1 - removed.commentList.size)
                    requestData(true)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@CommentListFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * Any isTop other than 0 pins the comment and 0 unpins it. No loading dialog is shown, and the
     * reload shows the new order.
     */
    fun requestZhidingeData(id: Int, isTop: Int) {
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.commentZhiding(id, isTop), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    showToast(mContext, if (isTop != 0) "已置顶" else "已取消置顶")
                    requestData(true)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@CommentListFragment, errorInfo, null, 1)
                }
            })
    }

    /** Replies come with their comment, so more replies are read by reloading the list. */
    fun requestReplyList(id: Int, info: DataInfoBean) {
        requestData(true)
    }

    /**
     * Each main item's replies get their own MainItemAdapter over replyList. Each call replaces
     * the adapter on that RecyclerView.
     */
    fun initMainItemRecyclerAdapter(recyclerView: RecyclerView, replyList: ArrayList<DataInfoBean>, info: DataInfoBean, adapterTag: String) {
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = MainItemAdapter(this, replyList, AppUtil.dp2px(64f), AppUtil.dp2px(40f), adapterTag,
            R.layout.comment_item_reply_list, replyList)
    }
}
