/*
 * A bottom dialog that shows a grid of share and action targets chosen by an entry type. A tap
 * either shares through the Umeng social SDK, copies the link, or passes the item type to the
 * dismiss listener. newInstance puts the options into the arguments and, when info is given, posts
 * it as a sticky EventBus event that eventInfo copies into the info field. onStart then clears
 * sticky events. initView fills the list from getShareData and binds the grid adapter, whose item
 * clicks go to clickItem, and clickItem always dismisses the dialog.
 */
package mmx.hzy.app.common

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

import com.umeng.socialize.bean.SHARE_MEDIA

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.ShareBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.shareContent
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppShareDialogFragment : BaseDialogFragment() {


    /**
     * The values 1 and 2 take the same branch in getShareData as any type that is not 0, 3 or 4.
     */
    companion object {
        /**
         * 普通分享
         */
        const val ENTRY_TYPE_SHARE_NORMAL = 0

        /**
         * 直播更多（游客） 举报以及分享
         */
        const val ENTRY_TYPE_ZHIBO_MORE = 3
        /**
         * 直播更多（主播） 举报以及分享
         */
        const val ENTRY_TYPE_ZHIBO_MORE_ZHUBO = 4

        /**
         * 资讯
         */
        const val ENTRY_TYPE_ZIXUN = 1
        /**
         * 回放举报
         */
        const val ENTRY_TYPE_VOD = 2

        /**
         * Info is not put into the bundle; it is handed over only through the sticky event. The
         * defaults give the title "分享", 5 columns and a cancellable dialog.
         */
        fun newInstance(
            entryType: Int, info: DataInfoBean?, title: String = "分享"
            , spanCount: Int = 5, isCancel: Boolean = true
        ): AppShareDialogFragment {
            if (info != null) {
                val shareInfoEvent = ShareInfoEvent()
                shareInfoEvent.info = info
                EventBusUtil.postSticky(shareInfoEvent)
            }

            val fragment = AppShareDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putInt("entryType", entryType)
            bundle.putString("title", title)
            bundle.putInt("spanCount", spanCount)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * eventInfo is matched to events by this class.
     */
    class ShareInfoEvent {
        var info: DataInfoBean? = null
    }


    /**
     * Set only by eventInfo. When it is null, clickItem calls onConfirmClick(type) without an info
     * object.
     */
    private var info: DataInfoBean? = null
    private var isCancel = true//默认可以取消
    private var spanCount = 5
    private var entryType = 0


    private var title = ""//分享


    /**
     * titleText, htmlUrl and contentText start empty, and clickItem replaces each empty one with a
     * default. imageUrl has no default and is passed on empty.
     */
    private var titleText = ""//分享出去的title
    private var htmlUrl = ""
    private var imageUrl = ""
    private var contentText = ""//分享出去的content

    /**
     * Returns null until mView exists.
     */
    override fun getEmptyLayout(): View? = mView?.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments are absent, the field defaults above stay in place: 5 columns, type 0 and
        // cancellable.
        arguments?.let {
            spanCount = it.getInt("spanCount")
            entryType = it.getInt("entryType")
            isCancel = it.getBoolean("isCancel")
            title = it.getString("title")
        }
    }

    /**
     * Being sticky, an event posted before this subscriber is registered is still delivered to it
     * on registration, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(shareInfoEvent:ShareInfoEvent){
        this.info = shareInfoEvent.info
    }


    private val mList = arrayListOf<ShareBean>()

    /**
     * --------------------------------------------是不是普通分享----------------------------------------------
     */
    private fun isFromShareNormal(): Boolean {
        return entryType == ENTRY_TYPE_SHARE_NORMAL
    }

    /**
     * --------------------------------------------是不是直播的更多里面（游客）----------------------------------------------
     */
    private fun isFromZhiboMore(): Boolean {
        return entryType == ENTRY_TYPE_ZHIBO_MORE
    }

    /**
     * --------------------------------------------是不是直播的更多里面（主播）----------------------------------------------
     */
    private fun isFromZhiboMoreZhubo(): Boolean {
        return entryType == ENTRY_TYPE_ZHIBO_MORE_ZHUBO
    }

    /**
     * 当Fragment对用户可见且尚未初始化时，初始化布局并加载数据
     *
     * @param isVisibleToUser 是否对用户可见
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isInitView and isInitRoot come from the base class. The root layout and data are loaded
        // here only when the fragment is visible and the root is not yet initialized.
        if (!isInitView) {
            return
        }
        if (isUserVisible && !isInitRoot) {
            initRootLayout()//处理其他业务逻辑
            initData()//数据拉取
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // These run every time the view is created, whatever the visibility.
        initRootLayout()//处理其他业务逻辑
        initData()//数据拉取
        return mView
    }

    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key. So when isCancel is true the back key passes through
        // and closes the dialog, and when it is false back is swallowed.
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }
        mView.findViewById<TextViewApp>(R.id.title_text).text = title
        mView.findViewById<ImageButton>(R.id.cancel_img).setOnClickListener {
            dismiss()
        }

        mView.findViewById<TextViewApp>(R.id.cancel_text_share).setOnClickListener {
            dismiss()
        }
        // The list is cleared first so that running initView again does not duplicate the items.
        mList.clear()
        mList.addAll(getShareData())
        mAdapter = initMainRecyclerAdapter(mView.findViewById<RecyclerView>(R.id.recycler_view), mList)


    }

    /**
     * 获取分享数据
     */
    private fun getShareData(): ArrayList<ShareBean> {
        // Type 0 gives WeChat and Moments and returns early, 2 items in all. Type 3 reaches only
        // the report item, 1 item. Type 4 gives only 上热门, 1 item. Any other type, such as 1 or 2,
        // gives WeChat, Moments and types 18, 20, 21 and 22, then the report item, 7 items in all.
        val list = arrayListOf<ShareBean>()
        if (isFromShareNormal()) {

            val shareWx = ShareBean()
            shareWx.type = 3
            shareWx.imgResource = R.drawable.sp_fx_wx
            shareWx.text = "微信"
            list.add(shareWx)

            val shareQQ = ShareBean()
            shareQQ.type = 2
            shareQQ.imgResource = R.drawable.sp_fx_pyq
            shareQQ.text = "朋友圈"
            list.add(shareQQ)
            return list
        }

        if (isFromZhiboMore() || isFromZhiboMoreZhubo()) {

        } else {
            val shareWx = ShareBean()
            shareWx.type = 3
            shareWx.imgResource = R.drawable.sp_fx_wx
            shareWx.text = "微信"
            list.add(shareWx)

            val shareQQ = ShareBean()
            shareQQ.type = 2
            shareQQ.imgResource = R.drawable.sp_fx_pyq
            shareQQ.text = "朋友圈"
            list.add(shareQQ)

            val shareServerMh = ShareBean()
            shareServerMh.type = 18
            shareServerMh.imgResource = R.drawable.sp_fx_srm
            shareServerMh.text = "上热门"
            list.add(shareServerMh)

            val shareMHZ = ShareBean()
            shareMHZ.type = 20
            shareMHZ.imgResource = R.drawable.sp_fx_mh_z
            shareMHZ.text = "赠盲盒"
            list.add(shareMHZ)


            val shareJl = ShareBean()
            shareJl.type = 21
            shareJl.imgResource = R.drawable.sp_fx_jl
            shareJl.text = "上锦鲤"
            list.add(shareJl)

            val shareJinLong = ShareBean()
            shareJinLong.type = 22
            shareJinLong.imgResource = R.drawable.sp_fx_jinlong
            shareJinLong.text = "上金龙"
            list.add(shareJinLong)
        }

        if (isFromZhiboMoreZhubo()) {
            //直播更多的只有主播有上热门  下面是游客的内容
            val shareServerMh = ShareBean()
            shareServerMh.type = 18
            shareServerMh.imgResource = R.drawable.sp_fx_srm
            shareServerMh.text = "上热门"
            list.add(shareServerMh)
        }

        // Every path that reaches this point except type 4 ends with the report item (type 12).
        if (!isFromZhiboMoreZhubo()) {
            val shareTucao = ShareBean()
            shareTucao.type = 12
            shareTucao.imgResource = R.drawable.sp_fx_jb
            shareTucao.text = "举报"
            list.add(shareTucao)
        }

        info?.run {
            val psnUserId = userInfo.userId
            if (getUserId(mContext) == psnUserId) {
            }
        }
        return list
    }

    override fun onStart() {
        //防止粘性数据影响
        EventBusUtil.removeAllSticky()
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so measuredHeight is the layout's
        // natural height, and the dialog is sized to it.
        mView?.findViewById<LinearLayout>(R.id.root_layout)?.run {
            measure(0, 0)
            setDialogHeight(measuredHeight)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {//除去第一次初始化 （界面重走  按钮样式改变）
        }
    }


    override fun retry() {
        super.retry()

    }

    private var mAdapter: BaseRecyclerAdapter<ShareBean>? = null


    /**
     * On the first tap, the empty title and content become the app name. The link is formatted
     * from url_base_format with share_html, an empty string and the current user id. Defaults
     * written here stay in the fields for any later tap.
     */
    private fun clickItem(type: Int) {
        if (titleText.isEmpty()) {
            titleText = getString(R.string.app_name)
        }

        if (contentText.isEmpty()) {
            contentText = getString(R.string.app_name)
        }

        if (htmlUrl.isEmpty()) {
            htmlUrl = getString(
                R.string.url_base_format, getString(R.string.share_html)
                , "", getUserId(mContext).toString()
            )
        }

        if (entryType == ENTRY_TYPE_ZIXUN) {//资讯
            info?.run {

            }
        }

        when (type) {
            3 -> {//微信
                shareContent(mContext, SHARE_MEDIA.WEIXIN, htmlUrl, titleText, contentText, imageUrl)

            }
            // The title and content are passed in swapped order for Moments.
            2 -> {//朋友圈，标题与内容互换
                shareContent(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, htmlUrl, contentText
                    , titleText, imageUrl)
            }
            4 -> {//qq
                shareContent(mContext, SHARE_MEDIA.QQ, htmlUrl, titleText, contentText, imageUrl)
            }
            5 -> {//qq空间
                shareContent(mContext, SHARE_MEDIA.QZONE, htmlUrl, titleText, contentText, imageUrl)


            }
            6 -> {//新浪
                shareContent(mContext, SHARE_MEDIA.SINA, htmlUrl, titleText, contentText, imageUrl)

            }
            8 -> {//链接
                AppUtil.copy(mContext, htmlUrl, "已复制")
            }
            else -> {
                // The part after the elvis runs when info is null, and then the listener gets only
                // the type. If the listener is null, both calls are skipped by the safe call.
                info?.run {
                    mOnDismissListener?.onConfirmClick(type, this)
                } ?: mOnDismissListener?.onConfirmClick(type)
            }
        }
        dismiss()
    }

    /**
     * recyclerView适配器
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView
                                        , list: ArrayList<ShareBean>): BaseRecyclerAdapter<ShareBean> {
        val adapter = object : BaseRecyclerAdapter<ShareBean>(
            R.layout.common_item_share_app, list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder? {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val mListNews = list[position]
                    holder.itemView?.run {
                        findViewById<ImageView>(R.id.image_share)
                            .setBackgroundResource(mListNews.imgResource)
                        findViewById<TextViewApp>(R.id.text_share)
                            .text = mListNews.text
                    }

                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // A tap that AppUtil.isFastClick() reports is dropped before reaching clickItem.
                if (AppUtil.isFastClick()) {
                    return
                }
                val mListNews = list[position]
                clickItem(mListNews.type)
            }
        })

        // The grid has spanCount columns. With the default of 5 and the 7-item list, it lays out
        // as two rows of 5 and 2.
        val linearLayoutManager = (GridLayoutManager(mContext, spanCount).apply { orientation = GridLayoutManager.VERTICAL }) as RecyclerView.LayoutManager
        val itemAnimator: RecyclerView.ItemAnimator = recyclerView.itemAnimator
        // A zero change duration makes item change animations take no time.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    private fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_dialog_share_app
    }
}
