/*
 * Shows a live room's fan group in a dialog: the host's avatar and name, the fan count, a
 * horizontal row of member avatars, and the price of the gift that buys entry, with a button to
 * join. newInstance passes the room info as a sticky EventBus event, and eventInfo stores it;
 * initView fills the host views only if it has arrived by then. Creating the view starts the
 * fan-list and gift-list requests at the same time, and their observers update this fragment on
 * the main thread. The confirm button sends a join request with the gift id from the gift list,
 * and the dialog closes whether the request succeeds or fails.
 */
package mmx.hzy.app.zhibo

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import java.lang.ref.WeakReference

import mmx.hzy.app.R
import mmx.hzy.app.fabu.ViewPagerListActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 直播间粉丝团详情
 */
class ZhiboFensiInfoDialogFragment: BaseDialogFragment(){

    companion object{
        /**
         * entryType 访问入口
         */
        fun newInstance(objectId: String, info: ZhiboRoomInfo?, entryType: Int, isCancel: Boolean = true): ZhiboFensiInfoDialogFragment{
            // With no room info, no event is posted, so the host header, the join tips and the
            // host id in the join request stay unset.
            if(info != null) {
                val event = ZhiboInfoEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }
            val fragment = ZhiboFensiInfoDialogFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putString("objectId", objectId)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int{
        return R.layout.main_fragment_zhibo_fensi_info
    }

    override fun getEmptyLayout(): View?{
        return mView.findViewById(R.id.root_layout) as LinearLayout
    }

    /**
     * Passed on to ViewPagerListActivity when a member avatar is tapped.
     */
    internal var entryType: Int = 0 // 页面访问入口

    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean> ?= null

    private var info: ZhiboRoomInfo ?= null
    private var isCancel: Boolean = true

    private var objectId: String = ""
    /**
     * Stays 0 until the gift list returns a non-empty list, and requestSendGift sends whatever
     * value it holds at that moment.
     */
    private var giftId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if(bundle != null){
            this.entryType = bundle.getInt("entryType")
            this.objectId = bundle.getString("objectId")
            this.isCancel = bundle.getBoolean("isCancel")
        }
    }

    class ZhiboInfoEvent{
        var info: ZhiboRoomInfo ?= null
    }

    /**
     * Because the subscription is sticky, the most recent ZhiboInfoEvent is delivered on
     * registration even though it was posted before this fragment existed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: ZhiboInfoEvent){
        this.info = event.info
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean){
        super.setUserVisibleHint(isVisibleToUser)
        // Runs only after the view exists and only until the root layout is initialised, so a
        // second visibility change does not start the requests again.
        if(!isInitView()){
            return
        }
        if(isUserVisible() && !isInitRoot()){
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy(){
        super.onDestroy()
    }

    /**
     * Runs initRootLayout and initData on every view creation, so both list requests start once
     * for each new view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View){
        // isCancel governs both ways of closing the dialog: touching outside it here, and the back
        // key in the listener below.
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener{
            override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean{
                // Returning true consumes back when the dialog is not cancelable; every other key,
                // and back when it is cancelable, returns false and gets default handling.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if(!isCancel){
                        return true
                    }
                }
                return false
            }
        })

        val recyclerView = mView.findViewById(R.id.recycler_view_person) as RecyclerView
        mAdapter = initMainPersonRecyclerAdapter(recyclerView, mList)

        val info = this.info
        if(info != null) {
            val joinTipLayout = mView.findViewById(R.id.join_tip_layout) as LinearLayout
            // The three tip views share one rule: an isFansGroup of 0 shows them, any other value
            // hides them.
            joinTipLayout.visibility = if(info.isFansGroup != 0) View.GONE else View.VISIBLE

            val joinTipView = mView.findViewById<View>(R.id.join_tip_view)
            joinTipView.visibility = if(info.isFansGroup != 0) View.GONE else View.VISIBLE

            val rutuanTipText = mView.findViewById(R.id.rutuan_tip_text) as TextViewApp
            rutuanTipText.visibility = if(info.isFansGroup == 0) View.VISIBLE else View.GONE

            val userInfoLayout = mView.findViewById(R.id.user_info_layout) as LinearLayout
            // The listener only filters fast repeat clicks and performs no action.
            userInfoLayout.setOnClickListener {
                if(AppUtil.isFastClick()){
                    return@setOnClickListener
                }
            }

            val headIconImg = mView.findViewById(R.id.header_icon_img) as CircleImageView
            headIconImg.setCircleImageUrl(info.userInfo.headIcon)
            val nameText = mView.findViewById(R.id.name_text) as TextViewApp
            nameText.text = info.userInfo.nickname + "的粉丝团"
        }

        val confirmText = mView.findViewById(R.id.confirm_text) as TextViewApp
        confirmText.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?){
                if(AppUtil.isFastClick()){
                    return
                }
                requestSendGift()
            }
        })
    }

    override fun onStart(){
        super.onStart()
        // Clearing every sticky event here means a dialog opened later with null info does not
        // receive this room's stale event.
        EventBusUtil.removeAllSticky()
        // measure(0,0) passes an UNSPECIFIED spec of size 0, so the root lays out at its natural
        // height, and that measured height becomes the dialog height.
        mView.findViewById<View>(R.id.root_layout).measure(0,0)
        setDialogHeight((mView.findViewById(R.id.root_layout) as LinearLayout).measuredHeight)
    }

    /**
     * 获取数据
     */
    private fun initData(){
        requestFeisituanList()
        requestGiftList()
    }

    override fun onResume(){
        super.onResume()
        if(!isInitRoot()){

        }
    }

    /**
     * The adapter shares this list, so MyHttpObserver must mutate it before notifying the adapter.
     */
    private val mList = ArrayList<PersonInfoBean>()

    /**
     * 初始化 rv
     */
    private fun initMainPersonRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>):
            BaseRecyclerAdapter<PersonInfoBean>{

        // Each row binds only the member's avatar, drawn as a circle.
        val mAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.main_item_zhibo_person_list, list){
            override fun initView(holder: RecyclerView.ViewHolder, position: Int){
                val info = list[position]
                val headIconImg = holder.itemView.findViewById(R.id.header_icon_img) as ImageView
                headIconImg.setCircleImageUrl(info.headIcon)
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder){
                if(AppUtil.isFastClick()){
                    return
                }
                // Any tap, whatever the position, opens the same audience list with the room id,
                // or an empty string when no info is set.
                ViewPagerListActivity.newInstance(mContext, ViewPagerListActivity.SHOW_TYPE_ZHIBO_GUANZHONG_LIST, entryType, "搜索用户", "粉丝团",
                        null, 0, -1, "", info?.id?:"")
            }
        })

        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // The check stops a second setup on the same RecyclerView from stacking a decoration each
        // time.
        if(recyclerView.itemDecorationCount == 0){
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration(){})
        }
        val animator = recyclerView.itemAnimator
        // A change duration of 0 makes item-change animations finish instantly.
        animator.changeDuration = 0
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Holds the activity and fragment through weak references, so a pending request does not keep
     * them alive; if either has been collected, the callbacks do nothing.
     */
    private class MyHttpObserver(mContext: BaseActivity, mFragment: ZhiboFensiInfoDialogFragment): HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext){

        val weakReferenceActivity = WeakReference(mContext)
        val weakReferenceFragment = WeakReference(mFragment)

        override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>){
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if(mActivity != null && mFragment != null) {
                BaseRequestUtil.nextInfoCommon<PersonInfoBean, BaseRecyclerAdapter<PersonInfoBean>>(mActivity, mFragment, null, 1)

                mFragment.showDialogLoading(false)
                val data = t.data
                if(data != null) {
                    val fensiTipText = mFragment.mView.findViewById(R.id.fensi_tip_text) as TextViewApp
                    fensiTipText.text = "亲密粉丝" + data.total + "人"

                    // Page 1 or below counts as a refresh. For example, pageNum 1 clears the list
                    // and redraws it all, while pageNum 2 with 5 rows present and 5 returned calls
                    // notifyItemRangeInserted(5, 5).
                    val isRefresh = data.pageNum <= 1 || false
                    // pageNum and isLastPage go up or change only on a successful response, so a
                    // failed page can be requested again.
                    mFragment.pageNum ++
                    mFragment.isLastPage = data.isIsLastPage

                    if(isRefresh) mFragment.mList.clear()
                    // The old size is read before addAll so that it marks where the inserted range
                    // starts.
                    val itemCount = mFragment.mList.size
                    mFragment.mList.addAll(data.list)

                    if(isRefresh){
                        val adapter = mFragment.mAdapter
                        adapter?.notifyDataSetChanged()
                    } else if(data.list != null) {
                        val adapter = mFragment.mAdapter
                        adapter?.notifyItemRangeInserted(itemCount, data.list.size)
                    }
                }
            }

        }

        override fun error(errorInfo: String?){
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if(mActivity != null && mFragment != null) {
                BaseRequestUtil.errorInfoCommon<BaseRecyclerAdapter<PersonInfoBean>>(mActivity, mFragment, errorInfo, null, 1)

                mFragment.showDialogLoading(false)
            }
        }
    }

    private fun requestFeisituanList(){
        // The response goes to MyHttpObserver, which fills the fan count text and mList.
        BaseRequestUtil.httpApi.fensituanList(objectId, 0, null, 5)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MyHttpObserver(mContext, this))
    }

    /**
     * Same weak-reference pattern; it reads only the first gift of the returned page.
     */
    private class MyHttpObserverGift(mContext: BaseActivity, mFragment: ZhiboFensiInfoDialogFragment): HttpObserver<BasePageInfoBean<GiftListInfoBean.GiftListBean>>(mContext){

        val weakReferenceActivity = WeakReference(mContext)
        val weakReferenceFragment = WeakReference(mFragment)

        override fun next(t: BaseResponse<BasePageInfoBean<GiftListInfoBean.GiftListBean>>){
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if(mActivity != null && mFragment != null) {
                BaseRequestUtil.nextInfoCommon<GiftListInfoBean.GiftListBean, BaseRecyclerAdapter<GiftListInfoBean.GiftListBean>>(mActivity, mFragment, null, 1)

                mFragment.showDialogLoading(false)
                val data = t.data
                if(data != null) {
                    val list = data.list
                    // An empty list leaves giftId at 0 and the price text unchanged.
                    if(!list.isEmpty()){
                        val info = data.list[0] // 首个子项
                        mFragment.giftId = info.id

                        val rutuanPriceText = mFragment.mView.findViewById(R.id.rutuan_price_text) as TextViewApp
                        // The price shown is the first gift's sellPrice as formatted by
                        // AppUtil.formatPrice, which matches the giftId that will be sent.
                        rutuanPriceText.text = "特价 ${AppUtil.formatPrice(data.list[0].sellPrice)} 萌马币"
                    }
                }
            }

        }

        override fun error(errorInfo: String?){
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if(mActivity != null && mFragment != null) {
                BaseRequestUtil.errorInfoCommon<BaseRecyclerAdapter<GiftListInfoBean.GiftListBean>>(mActivity, mFragment, errorInfo, null, 1)

                mFragment.showDialogLoading(false)
            }
        }
    }

    private fun requestGiftList(){
        // The response goes to MyHttpObserverGift, which sets giftId and the price text.
        BaseRequestUtil.httpApi.giftList(0, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MyHttpObserverGift(mContext, this))
    }

    /**
     * Handles the join request: on success it refreshes the room list, closes the dialog and shows
     * the server message; on error it closes the dialog too.
     */
    private class MyHttpObserverSendGift(mContext: BaseActivity, mFragment: ZhiboFensiInfoDialogFragment): HttpObserver<String>(mContext){

        val weakReferenceActivity = WeakReference(mContext)
        val weakReferenceFragment = WeakReference(mFragment)

        override fun next(t: BaseResponse<String>){
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if(mActivity != null && mFragment != null) {
                // Tells the room list to reload so it reflects the new fan-group membership.
                EventBusUtil.post(ZhiboRoomListFragment.RefreshDataEvent()) //刷新列表

                BaseRequestUtil.nextInfoCommon<String, BaseRecyclerAdapter<String>>(mActivity, mFragment, null, 1)

                mFragment.showDialogLoading(false)
                // Dismissing here and in error means the dialog never stays open after a join
                // attempt.
                mFragment.dismiss()

                // The toast goes through the activity because the fragment has just been
                // dismissed.
                mActivity.showToastCenterText(t.msg)

                val data = t.data
                if(data != null) {

                }
            }

        }

        override fun error(errorInfo: String?){
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if(mActivity != null && mFragment != null) {
                BaseRequestUtil.errorInfoCommon<BaseRecyclerAdapter<String>>(mActivity, mFragment, errorInfo, null, 1)

                mFragment.showDialogLoading(false)
                mFragment.dismiss()
            }
        }
    }

    private fun requestSendGift(){
        // The loading indicator is hidden by either callback of MyHttpObserverSendGift.
        showDialogLoading(true)
        // Sends the room id, the current user id, the host's user id (null when no room info
        // arrived) and the current giftId.
        BaseRequestUtil.httpApi.joinFeisituan(objectId
                , getUserId(mContext), info?.userInfo?.userId, giftId, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MyHttpObserverSendGift(mContext, this))
    }

}
