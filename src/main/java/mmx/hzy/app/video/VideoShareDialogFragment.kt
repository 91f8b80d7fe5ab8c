/*
 * Shows a bottom-style share dialog for a video, with a grid of share and action buttons and an
 * optional row of friends. newInstance hands the video's DataInfoBean over as a sticky EventBus
 * event and puts the primitive options in the arguments Bundle. eventInfo stores that bean so that
 * initView can build the button list from it. onStart then clears all sticky events and sizes the
 * dialog from the button count. WeChat taps share through the Umeng helpers, and every other type
 * is forwarded with the bean to mOnDismissListener. MyHttpObserver fills the friend row from paged
 * responses and holds the fragment and activity only weakly.
 */
package mmx.hzy.app.video

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.umeng.socialize.bean.SHARE_MEDIA

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ShareBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder

import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.shareContent
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.common_item_share_app.view.*
import kotlinx.android.synthetic.main.common_item_share_friend.view.*
import kotlinx.android.synthetic.main.video_fragment_dialog_share_video.view.*

import mmx.hzy.app.R
import mmx.hzy.app.mine.UserInfoActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoShareDialogFragment : BaseDialogFragment() {

    /**
     * Adapter for the share and action grid; it is created in initView and backed by mList.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<ShareBean>
    /**
     * Adapter for the friend row, backed by mListFriend; MyHttpObserver notifies it directly.
     */
    private lateinit var mAdapterFriend: BaseRecyclerAdapter<PersonInfoBean>
    /**
     * Read from arguments in onCreate; the only value defined here is ENTRY_TYPE_VOD (0).
     */
    private var entryType: Int = 0
    /**
     * When false, outside taps do not close the dialog and the back key is consumed; see initView.
     */
    private var isCancel: Boolean = true
    /**
     * Column count for both grids and the divisor in onStart's height calculation; it defaults to
     * 5.
     */
    private var spanCount: Int = 5
    /**
     * Set only through the sticky ShareInfoEvent; while it is null, the action entries are left
     * out and non-share taps do nothing.
     */
    private var info: DataInfoBean? = null

    /**
     * The four share texts start empty, and clickItem fills any that are still empty with
     * fallbacks before sharing.
     */
    private var titleText: String = ""
    private var htmlUrl: String = ""
    private var imageUrl: String = ""
    private var contentText: String = ""

    /**
     * Kept as fields so the adapters and onStart see the same list instances that initView and the
     * observer change.
     */
    private val mList: ArrayList<ShareBean> = ArrayList()
    private val mListFriend: ArrayList<PersonInfoBean> = ArrayList()

    companion object {
        const val ENTRY_TYPE_VOD = 0

        // The bean cannot go into a Bundle as it stands, so it travels as a sticky event while the
        // other options use arguments; a null info posts nothing.
        fun newInstance(entryType: Int, info: DataInfoBean?, spanCount: Int = 5, isCancel: Boolean = true): VideoShareDialogFragment {
            // The info is handed over to the new fragment as a sticky event
            if (info != null) {
                val shareInfoEvent = ShareInfoEvent()
                shareInfoEvent.info = info
                EventBusUtil.postSticky(shareInfoEvent)
            }

            val dialog = VideoShareDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            args.putInt("entryType", entryType)
            args.putInt("spanCount", spanCount)
            dialog.arguments = args
            return dialog
        }
    }


    /**
     * Gives the base class the root view to use as its empty-state layout; it requires mView to be
     * inflated already.
     */
    override fun getEmptyLayout(): View? {
        return mView!!.root_layout
    }

    /**
     * Copies the options back from the Bundle set in newInstance; without arguments, the field
     * defaults stay.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            spanCount = it.getInt("spanCount")
            entryType = it.getInt("entryType")
            isCancel = it.getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int = R.layout.video_fragment_dialog_share_video

    /**
     * Sticky delivery means a registered subscriber still receives the event posted before the
     * fragment existed; it must arrive before initView calls getShareData, or only the first three
     * buttons appear.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShareInfoEvent) {
        this.info = event.info
    }

    class ShareInfoEvent {
        var info: DataInfoBean? = null
    }

    /**
     * Lazy initialisation: it does nothing until the view exists, then builds the root layout and
     * loads data once, the first time the fragment becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isUserVisible && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Builds the layout and starts loading straight away, so the dialog does not wait for a
     * visibility change.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        // The key listener returns true only for the back key while not cancelable; returning true
        // consumes the event, so the dialog stays open.
        dialog.setCanceledOnTouchOutside(isCancel)
        // Swallow the back key when the dialog is not cancelable
        dialog.setOnKeyListener { _, i, _ ->
            if (i == KeyEvent.KEYCODE_BACK && !isCancel) {
                true
            } else {
                false
            }
        }
        mView.cancel_img.setOnClickListener {
            dismiss()
        }

        mView.cancel_text_share.setOnClickListener {
            dismiss()
        }

        // Clearing first keeps a second initView from duplicating the buttons.
        mList.clear()
        mList.addAll(getShareData())
        mAdapter = initMainRecyclerAdapter(mView!!.recycler_view, mList)

        // The friend row and its divider start hidden; MyHttpObserver shows them only once a first
        // page brings at least one friend.
        mView.recycler_view_friend.visibility = View.GONE
        mView.view_temp_share.visibility = View.GONE
        mAdapterFriend = initMainFriendRecyclerAdapter(mView.recycler_view_friend, mListFriend)

    }

    /**
     * Always adds the two WeChat targets and a third fixed entry (types 3, 2, 18). With info
     * present it adds four more: a collect toggle, then owner-only or visitor-only actions. That
     * gives 3 or 7 items.
     */
    private fun getShareData(): ArrayList<ShareBean> {
        val list = ArrayList<ShareBean>()
        list.add(ShareBean().apply {
            type = 3
            imgResource = R.drawable.sp_fx_wx
            text = "微信"
        })
        list.add(ShareBean().apply {
            type = 2
            imgResource = R.drawable.sp_fx_pyq
            text = "朋友圈"
        })
        list.add(ShareBean().apply {
            type = 18
            imgResource = R.drawable.sp_fx_srm
            text = "上热门"
        })
        info?.let { vodDetailBean ->
            list.add(ShareBean().apply {
                type = 7
                // The collect entry picks its icon and label from isCollect; any non-zero value
                // counts as collected.
                imgResource = if (vodDetailBean.isCollect != 0) R.drawable.sp_fx_sc_1 else R.drawable.sp_fx_sc_2
                text = if (vodDetailBean.isCollect != 0) "已收藏" else "收藏"
            })

            val bean = vodDetailBean.userInfo
            // The owner gets different actions than other users
            if (bean.userId == getUserId(mContext)) {
                list.add(ShareBean().apply {
                    type = 19
                    imgResource = R.drawable.sp_fx_mh_f
                    text = "发盲盒"
                })
                list.add(ShareBean().apply {
                    type = 21
                    imgResource = R.drawable.sp_fx_jl
                    text = "上锦鲤"
                })
                list.add(ShareBean().apply {
                    type = 22
                    imgResource = R.drawable.sp_fx_jinlong
                    text = "上金龙"
                })
                list.add(ShareBean().apply {
                    type = 14
                    imgResource = R.drawable.sp_fx_sc
                    text = "删除"
                })
            } else {
                list.add(ShareBean().apply {
                    type = 20
                    imgResource = R.drawable.sp_fx_mh_z
                    text = "赠盲盒"
                })
                list.add(ShareBean().apply {
                    type = 21
                    imgResource = R.drawable.sp_fx_jl
                    text = "上锦鲤"
                })
                list.add(ShareBean().apply {
                    type = 22
                    imgResource = R.drawable.sp_fx_jinlong
                    text = "上金龙"
                })
                list.add(ShareBean().apply {
                    type = 12
                    imgResource = R.drawable.sp_fx_jb
                    text = "举报"
                })
            }
        }
        return list
    }

    override fun onStart() {
        // Clears every sticky event, not only ShareInfoEvent; by this point the bean has already
        // been consumed into info.
        EventBusUtil.removeAllSticky()

        super.onStart()
        // Each grid row is assumed to be 82dp tall, and one more 82dp plus two 60dp blocks are
        // added for the rest of the dialog.
        val widthBtnImage = AppUtil.dp2px(82f)

        // Ceiling division of the button count by spanCount, with at least one row. For example, 7
        // items in 5 columns gives 7/5 = 1 plus 1 for the remainder, so 2 rows; 3 or 5 items give
        // 1 row.
        val lineCount = if (mList.size > spanCount) {
            val line = mList.size / spanCount
            (line + if (mList.size % spanCount > 0) 1 else 0)
        } else {
            1
        }
        // With 7 items and 5 columns, the height is 82 + 82×2 + 120 = 366dp, converted to pixels.
        val heightBtn = widthBtnImage + widthBtnImage * lineCount + AppUtil.dp2px(60f) * 2
        setDialogHeight(heightBtn)
    }

    private fun initData() {
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        } else {
        }
    }

    /**
     * Falls back to the app name for the title and content, and to a share URL built from the user
     * id, but only where a field is still empty; the fallbacks then persist in the fields.
     */
    private fun clickItem(type: Int) {
        if (titleText.isEmpty()) {
            titleText = getString(R.string.app_name)
        }
        if (contentText.isEmpty()) {
            contentText = getString(R.string.app_name)
        }
        if (htmlUrl.isEmpty()) {
            htmlUrl = getString(R.string.url_base_format
                    , getString(R.string.share_html), "", getUserId(mContext).toString())
        }
        // Types 2 to 6 pick a share platform and 8 copies the link; any other type, such as the
        // collect, report or delete actions, is passed with info to the listener.
        when (type) {
            2 -> {
                mContext.shareContent(SHARE_MEDIA.WEIXIN_CIRCLE, htmlUrl, contentText, titleText, imageUrl)
            }
            3 -> {
                mContext.shareContent(SHARE_MEDIA.WEIXIN, htmlUrl, titleText, contentText, imageUrl)
            }
            4 -> {
                mContext.shareContent(SHARE_MEDIA.QQ, htmlUrl, titleText, contentText, imageUrl)
            }
            5 -> {
                mContext.shareContent(SHARE_MEDIA.QZONE, htmlUrl, titleText, contentText, imageUrl)
            }
            6 -> {
                mContext.shareContent(SHARE_MEDIA.SINA, htmlUrl, titleText, contentText, imageUrl)
            }
            8 -> {
                AppUtil.copy(mContext, htmlUrl, "已复制")
            }
            else -> {
                // Without info, nothing is forwarded, yet the dialog is still dismissed below.
                info?.let {
                    mOnDismissListener?.onConfirmClick(type, it)
                }
            }
        }

        // Every tap closes the dialog, whatever branch ran.
        dismiss()
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<ShareBean>): BaseRecyclerAdapter<ShareBean> {
        val adapter = object : BaseRecyclerAdapter<ShareBean>(R.layout.common_item_share_app, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Each cell shows the entry's drawable as background and its label; no other state is
            // bound.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    holder.itemView.apply {
                        image_share.setBackgroundResource(bean.imgResource)
                        text_share.text = bean.text
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Drops taps that AppUtil treats as too fast, so one tap cannot share or act
                // twice.
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                clickItem(bean.type)
            }
        })

        val gridLayoutManager = GridLayoutManager(mContext, spanCount)
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL

        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration stops a changed item from cross-fading when it is refreshed.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    private fun initMainFriendRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        // The corner radius and inner padding for friend avatars are both 8dp, converted once
        // rather than per bind.
        val roomCards = AppUtil.dp2px(8f)
        val dpPadding = AppUtil.dp2px(8f)
        val adapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.common_item_share_friend, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    holder.itemView.apply {
                        // A non-zero isShowMoreFriend marks the trailing select-friend entry;
                        // padding and background are reset because recycled views may carry the
                        // avatar styling.
                        if (bean.isShowMoreFriend != 0) {
                            header_icon_layout.setPadding(0, 0, 0, 0)
                            header_icon_layout.setBackgroundResource(0)
                            header_icon_layout.setImageURLRound(R.drawable.sp_fx_hy)
                            name_text.text = "选择好友"
                        } else {
                            header_icon_layout.setPadding(dpPadding, dpPadding, dpPadding, dpPadding)
                            header_icon_layout.setBackgroundResource(R.drawable.img_bj_2)
                            header_icon_layout.setImageURLRound(bean.headIcon, roomCards)
                            name_text.text = bean.nickname
                        }
                    }
                }
            }
        }
        // The select-friend entry shows a toast, while a normal friend opens that user's profile;
        // both then close the dialog.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                if (bean.isShowMoreFriend != 0) {
                    mContext.showToast("TODO选择好友")
                } else {
                    UserInfoActivity.newInstance(mContext, bean.userId)
                }
                dismiss()
            }
        })

        val gridLayoutManager = GridLayoutManager(mContext, spanCount)
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL

        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * A first request resets pageNum to 0, which MyHttpObserver later advances by one per
     * response.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 0
        }
    }

    /**
     * Holding only weak references lets a late response run after the dialog is gone without
     * keeping it alive; such a response is ignored.
     */
    private class MyHttpObserver(mContext: BaseActivity, mFragment: VideoShareDialogFragment) : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
        val weakReferenceActivity = WeakReference(mContext)
        val weakReferenceFragment = WeakReference(mFragment)


        override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity != null && fragment != null) {
                BaseRequestUtil.nextInfoCommon(activity, fragment, null)
                val mDataInfoBean = t.data
                if (mDataInfoBean != null) {
                    // The first page is judged from the pageNum the server echoes, so a value of 1
                    // or less means replace rather than append.
                    val isFirstPage = mDataInfoBean.pageNum <= 1
                    fragment.pageNum = fragment.pageNum + 1
                    fragment.isLastPage = mDataInfoBean.isIsLastPage

                    if (isFirstPage) {
                        fragment.mListFriend.clear()
                    }
                    // The size before appending is the insert position for a later page. For
                    // example, with 5 rows and a new page of 3, rows 5 to 7 are reported inserted.
                    val size = fragment.mListFriend.size
                    fragment.mListFriend.addAll(mDataInfoBean.list)
                    if (isFirstPage) {
                        // Append the "select friend" entry after the first page
                        if (fragment.mListFriend.isNotEmpty()) {
                            fragment.mListFriend.add(PersonInfoBean().apply {
                                isShowMoreFriend = 1
                            })
                            fragment.mView!!.recycler_view_friend.visibility = View.VISIBLE
                            fragment.mView!!.view_temp_share.visibility = View.VISIBLE
                        }
                        fragment.mAdapterFriend.notifyDataSetChanged()
                    } else {
                        if (mDataInfoBean.list != null) {
                            fragment.mAdapterFriend.notifyItemRangeInserted(size, mDataInfoBean.list.size)
                        }
                    }

                    // Hides the row again whenever the list ends up empty, for example after an
                    // empty first page.
                    if (fragment.mListFriend.isEmpty()) {
                        fragment.mView!!.recycler_view_friend.visibility = View.GONE
                        fragment.mView!!.view_temp_share.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Delegates error display to the shared helper, but only while both the activity and the
         * fragment are still alive.
         */
        override fun error(errorInfo: String?) {
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity != null && fragment != null) {
                BaseRequestUtil.errorInfoCommon(activity, fragment, errorInfo, null)
            }
        }
    }

}
