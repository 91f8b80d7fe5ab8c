/*
 * Shows a paged list of people loaded from the careList API, in one of five modes chosen by the
 * entryType argument (main friend list, my friends, my follows, my fans, and the @ friend picker).
 * onCreate reads the arguments. The root layout is built lazily, either in onCreateView if the
 * page is already visible or later in setUserVisibleHint. initView wires search, pull-to-refresh
 * and load-more so that each one calls requestData. Each response goes through initViewData into
 * mList, which the adapter renders. In @ mode rows toggle isSelectBase, and getSelectList plus
 * postEvent publish the picked people over the event bus tagged with eventType.
 */
package mmx.hzy.app.main

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.main_fragment_friend_list.view.*
import kotlinx.android.synthetic.main.main_item_friend_list.view.*

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.sort.ContactListFragment

/**
 * 好友列表
 */
class FriendListFragment : BaseFragment() {

    /**
     * Compared against the ENTRY_TYPE_* constants. A missing argument leaves 0, which means
     * ENTRY_TYPE_FRIEND_LIST_MAIN.
     */
    private var entryType: Int = 0
    /**
     * Sent as the user id of every careList request through requestGetUserId.
     */
    private var objectId: Int = 0
    /**
     * Copied into each SelectListEvent in postEvent so receivers can tell which screen sent the
     * selection.
     */
    private var eventType: String = ""

    /**
     * 为true时初始不加载数据,等待搜索后再加载
     */
    private var isSearch: Boolean = false

    /**
     * 是否是主页进入
     */
    private fun isFromMain(): Boolean {
        return entryType == ENTRY_TYPE_FRIEND_LIST_MAIN
    }

    fun isFromFensi(): Boolean {
        return entryType == ENTRY_TYPE_FENSI_LIST_MINE
    }

    fun isFromGuanzhu(): Boolean {
        return entryType == ENTRY_TYPE_GUANZHU_LIST_MINE
    }

    private fun isFromFriend(): Boolean {
        // The main, mine and @ modes all count as friend lists and share request type code 3.
        return entryType == ENTRY_TYPE_FRIEND_LIST_MINE || entryType == ENTRY_TYPE_FRIEND_LIST_MAIN || entryType == ENTRY_TYPE_FRIEND_LIST_ATE
    }

    fun isFromFriendAte(): Boolean {
        return entryType == ENTRY_TYPE_FRIEND_LIST_ATE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no arguments were set, every field keeps its default: main mode, id 0, no search
        // deferral.
        arguments?.run {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            eventType = getString("eventType")
            isSearch = getBoolean("isSearch")
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.main_fragment_friend_list
    }

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    /**
     * Scrolls to the top and starts a refresh immediately, but only once the root layout exists.
     * The header drag rate is set to 1.0 just for the autoRefresh call and then restored to 2.5.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        mView.recycler_view.smoothScrollToPosition(0)
        mView.srl.setHeaderMaxDragRate(1.0f)
        mView.srl.autoRefresh(0)
        mView.srl.setHeaderMaxDragRate(2.5f)

    }

    /**
     * Builds the root layout the first time the page becomes visible, provided the view itself
     * already exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    /**
     * Initialises at once only when already visible; otherwise the work is deferred to
     * setUserVisibleHint.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }

        return mView
    }

    /**
     * Always false, so initSrlRecycler always receives true.
     */
    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    /**
     * The search bar appears only in main and @ modes. The button, the text and the keyboard
     * search action all funnel into insertHistory with the current text.
     */
    override fun initView(mView: View) {
        with(mView) {
            if (isFromMain() || isFromFriendAte()) {
                search_parent_layout.visibility = View.VISIBLE
                search_edit.hint = "搜索"
                search_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(100))
                search_imgbtn.setOnClickListener {
                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    AppUtil.hideInput(mContext)
                    val keyWord = search_edit.text.toString()
                    insertHistory(keyWord)
                }
                search_text.setOnClickListener {
                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    AppUtil.hideInput(mContext)
                    val keyWord = search_edit.text.toString()
                    insertHistory(keyWord)

                }
                //删除按钮设置
                search_edit.setOnTouchListener { v, event -> setRect(mContext, search_edit as EditText, event); false }
                search_edit.addTextChangedListener(object : TextWatcher {

                    override fun afterTextChanged(s: Editable?) {
                        setDrawable(mContext, mContext, search_edit as EditText, R.drawable.ic_delete_gray)
                        // Clearing the box resets the keyword to empty, which reloads the
                        // unfiltered list from the first page.
                        if (search_edit.text.isNullOrEmpty()) {
                            insertHistory("")
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                })
                search_edit.setOnEditorActionListener { v, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        AppUtil.hideInput(mContext)
                        val keyWord = search_edit.text.toString()
                        insertHistory(keyWord)
                    }
                    // Returning false leaves the default editor action handling in place.
                    false
                }
            } else {
                search_parent_layout.visibility = View.GONE
            }

            ViewUtil.initSrlRecycler(srl, recycler_view, !isDisAllowRefresh())
            mAdapter = initMainRecyclerAdapter(recycler_view, mList)
            srl.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    requestData(true)
                }

            })
            srl.setOnLoadmoreListener(object : OnLoadmoreListener {
                override fun onLoadmore(p0: RefreshLayout?) {
                    requestData(false)
                }

            })
        }
    }

    /**
     * Stores the keyword that requestData will send and restarts from the first page. Nothing else
     * is recorded here.
     */
    fun insertHistory(keyword: String) {
        keyWord = keyword
        requestSearchData(true)
    }

    /**
     * When isSearch is true nothing loads until the first search, because requestSearchData is
     * what clears the flag.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }


    /**
     * A full-page loader is shown when the list is empty; otherwise a dialog loader appears only
     * if the page is visible. The call returns early before the root layout is initialised, but
     * the isSearch flag is cleared either way.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)

    }

    /**
     * A response pageNum of 1 or less counts as the first page, which replaces the list. Later
     * pages are appended. For example, with 10 rows held and 10 more arriving,
     * notifyItemRangeInserted(10, 10) animates just the new rows.
     */
    private fun initViewData(data: BasePageInfoBean<PersonInfoBean>) {
        var isFirst = false
        if (data.pageNum <= 1) {
            isFirst = true
        }

        // Incremented once per successful page, so the next load-more asks for the following index
        // after a reset to 0.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is switched off once the server reports the last page.
        mView.srl.setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList.clear()
        }
        val size = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(size, data.list.size)
        }
        // An empty list after merging, such as a first page with no rows, switches to the no-data
        // view.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }


    private fun requestGetUserId(): Int? {
        return objectId
    }

    /**
     * Type codes: 1 for the follow list, 3 for any friend mode, and 2 otherwise, which here means
     * the fans list.
     */
    private fun requestGetType(): Int? {
        if (isFromGuanzhu()) {
            return 1
        }
        if (isFromFriend()) {
            return 3
        }
        return 2
    }


    /**
     * isFirst resets pageNum to 0 before the request. An empty or null keyword is sent as null so
     * no filter applies. pageSize defaults to 10.
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 0
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().careList(pageNum, requestGetUserId(), requestGetType(), pageSize, if (keyWord.isNullOrEmpty()) null else keyWord), mContext,
                this, object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                // The common success handling runs before the list is updated. A null data payload
                // leaves mList untouched.
                BaseRequestUtil.nextInfoCommon(mContext, this@FriendListFragment, mView.srl)
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@FriendListFragment, errorInfo, mView.srl)
            }

        })

    }

    /**
     * Asks for confirmation and deletes the row at position only when the user confirms.
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val fragment = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }


    /**
     * Tears down ExecutorObj, the same helper requestDeleteData uses for its delayed refresh.
     */
    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * The row is removed locally first so notifyItemRemoved can animate it. After 500 ms a full
     * notifyDataSetChanged rebinds the remaining rows, whose positions have shifted and are read
     * by the click handler.
     */
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }

        //延迟刷新整个列表
        ExecutorObj.delayInvoke(mContext,500, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }

        })
    }


    /**
     * Wraps the given people and this fragment's eventType in a SelectListEvent and posts it.
     */
    fun postEvent(list: ArrayList<PersonInfoBean>) {
        val event = ContactListFragment.SelectListEvent()
        event.list = list
        event.eventType = eventType
        EventBusUtil.post(event)
    }


    /**
     * Keeps list order and returns an empty list when nothing is selected.
     */
    fun getSelectList(): ArrayList<PersonInfoBean> {
        val finalList = ArrayList<PersonInfoBean>()
        for (bean in mList) {
            if (bean.isSelectBase) {
                finalList.add(bean)
            }
        }

        return finalList
    }


    /**
     * The same list instance is handed to the adapter, so every change here must be followed by an
     * adapter notify call.
     */
    private val mList: ArrayList<PersonInfoBean> = ArrayList()
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null


    /**
     * Builds an adapter over the shared list, adds click handling and an overlapping item
     * decoration, and installs a vertical LinearLayoutManager.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        val itemLayoutId = R.layout.main_item_friend_list
        val radiu = AppUtil.dp2px(12f)
        val mAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(itemLayoutId, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    // The selection marker shows only in @ mode. All tags are hidden first because
                    // recycled holders may still show the previous row's tags, and the fans and
                    // follows branches below switch theirs back on.
                    itemView.select_tip_img.visibility = if (isFromFriendAte()) View.VISIBLE else View.GONE
                    itemView.select_tip_img.isSelected = bean.isSelectBase
                    itemView.txl_tip_text.visibility = View.GONE
                    itemView.txl_tip_img.visibility = View.GONE
                    itemView.guanzhu_tip_text.visibility = View.GONE
                    itemView.time_text.visibility = View.GONE


                    itemView.header_icon_img.setImageURLRound(bean.headIcon, radiu)
                    itemView.name_text.text = bean.nickname
                    // Puts the hybs drawable at the end of the name whenever vipStatus is
                    // non-zero.
                    itemView.name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (bean.vipStatus != 0) R.drawable.hybs else 0, 0)
                    //设置关注标识
                    if (isFromFensi()) {
                        itemView.guanzhu_tip_text.visibility = View.VISIBLE
                        itemView.time_text.visibility = View.VISIBLE
                        itemView.guanzhu_tip_text.text = "关注了你"
                        itemView.time_text.text = bean.createTime.toSumTime()
                    } else if (isFromGuanzhu()) {
                        itemView.guanzhu_tip_text.visibility = View.VISIBLE
                        itemView.time_text.visibility = View.VISIBLE
                        itemView.guanzhu_tip_text.text = "关注了TA"
                        itemView.time_text.text = bean.createTime.toSumTime()
                    }
                }
            }


        }


        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = list[position]
                // In @ mode a tap toggles selection and rebinds every row instead of opening the
                // profile page.
                if (isFromFriendAte()) {
                    bean.isSelectBase = !bean.isSelectBase
                    mAdapter.notifyDataSetChanged()
                } else {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    //进入个人主页
                    UserInfoActivity.newInstance(mContext, bean.hisId)
                }
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = OrientationHelper.VERTICAL
        // The decoration is added only when none exists, so calling this again does not stack the
        // negative offsets.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent?.getChildPosition(view)
                    //除第一项外向上重叠
                    if (position != null && position != 0) {
                        // A top offset of minus 6dp makes every row after the first overlap the
                        // row above it by 6dp.
                        outRect?.top = -AppUtil.dp2px(6f)
                    }


                }
            })
        }
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration makes the rebinds after selection toggles appear at once rather
        // than cross-fading.
        itemAnimator.setChangeDuration(0)
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter

        return mAdapter


    }


    companion object {
        //主页打开
        const val ENTRY_TYPE_FRIEND_LIST_MAIN = 0

        const val ENTRY_TYPE_FRIEND_LIST_MINE = 1

        //个人中心关注列表
        const val ENTRY_TYPE_GUANZHU_LIST_MINE = 2

        //个人中心粉丝列表
        const val ENTRY_TYPE_FENSI_LIST_MINE = 3

        //@Ta时的好友选择列表
        const val ENTRY_TYPE_FRIEND_LIST_ATE = 4

        /**
         * The bundle keys must match the ones read in onCreate. isSearch defaults to false and
         * eventType to an empty string.
         */
        fun newInstance(entryType: Int, objectId: Int,isSearch:Boolean=false,eventType:String=""): FriendListFragment {
            val fragment = FriendListFragment()
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putBoolean("isSearch", isSearch)
            args.putString("eventType", eventType)

            fragment.arguments = args
            return fragment
        }
    }
}
