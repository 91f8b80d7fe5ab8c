/*
 * Builds and submits a video post. The post holds text with @-mentions, chosen topics, one address
 * and either a free or a coin-paid mode. The confirm and draft buttons call fabuAction, which
 * validates the input and calls uploadPhoto. That fetches a signature, uploads the video and cover
 * through TXUGCPublish, then requestFabuPhoto sends fabuVod or fabuVodChongbi. Paid posts continue
 * into dealPay and the Alipay or WeChat Pay flow. State set during validation or upload
 * (tabPosition, isCaogao, paymentType, paymentPrice, paymentNum, videoId, file URLs, isSelectBase
 * flags) is read later by async callbacks. Pickers, mention insertion and WeChat results come back
 * as EventBus events keyed by mContext.hashCode() as a string.
 */
package mmx.hzy.app.publish

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef

import hyz.app.gaodemaplibrary.SearchAddressActivity

import hzy.app.chatlibrary.chat.PublishEvent
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.PublishSuccessEvent
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getBanlanceMmb
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLocationPoiName
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getProvinceLocation
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.image.RoundedCornersTransformation2
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.mine_item_tab_bot_img_text.view.*
import kotlinx.android.synthetic.main.publish_activity_fabu_photo_vod.*
import kotlinx.android.synthetic.main.publish_item_fabu_topic_list.view.*

import mmx.hzy.app.MainActivity
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.main.SearchTopicFragment
import mmx.hzy.app.sort.ContactListFragment
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.video.VideoPlayFragmentActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The base class is given getLayoutId, getEmptyLayout and initView. Fields below are set either
 * from the launching intent or by later callbacks and events, so their values depend on how far
 * the upload and publish chain has run.
 */
class FabuPhotoVodActivity : AppBaseActivity() {

    private var videoPath = ""//视频地址
    private var photoPath = ""//封面地址
    private var photoFileName = ""
    private var videoFileName = ""
    /**
     * Passed unchanged as the duration argument of both publish requests.
     */
    private var duration = 0L
    /**
     * Filled only from a successful TXUGCPublish result and sent as the video id of the publish
     * request.
     */
    private var videoId: String = ""
    /**
     * True when the @ button opened the friend picker, false when a typed '@' did. It decides
     * whether the first picked friend needs its own '@' prefix.
     */
    private var isAteClick = false//是否点击@
    private var city = ""
    /**
     * Created once by initVideoPublish and reused for later upload attempts on this screen.
     */
    private var mVideoPublish: TXUGCPublish? = null
    /**
     * 0 means free publish and 1 means coin-paid publish; only the tab listener changes it.
     */
    private var tabPosition = 0//发布类型
    /**
     * dealPay treats 0 as Alipay and 1 as WeChat Pay. Null, or any other value, starts no payment
     * flow.
     */
    var paymentType: Int? = null//充币方式
    /**
     * Topics shown in the horizontal list; every item whose isSelectBase is true is sent, so
     * several topics can be chosen.
     */
    private val mListTopic = arrayListOf<DataInfoBean>()
    /**
     * Candidate addresses; the click handler and the address-search event keep at most one item
     * selected.
     */
    private val mListAddress = arrayListOf<DataInfoBean>()
    private var mAdapterTopic: BaseRecyclerAdapter<DataInfoBean>? = null//话题
    private var mAdapterAddress: BaseRecyclerAdapter<DataInfoBean>? = null//地址
    private var entryType = 0//入口类型
    /**
     * A non-zero value makes initView show the delete action in the header.
     */
    private var objectId = 0//id
    /**
     * Whole-number strings parsed with toInt; only filled for paid, non-draft posts and otherwise
     * sent as last set.
     */
    private var paymentPrice = "0"
    private var paymentNum = "0"
    /**
     * Kept in a field because the publish response callback must branch on it long after the
     * button press.
     */
    private var isCaogao = false

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // newInstance always puts both path extras, using an empty string in place of null, and
        // the reads happen before super.onCreate so the fields are set before anything the base
        // class starts.
        videoPath = intent.getStringExtra("videoPath")
        photoPath = intent.getStringExtra("photoPath")
        duration = intent.getLongExtra("duration", 0)
        entryType = intent.getIntExtra("entryType", 0)
        objectId = intent.getIntExtra("objectId", 0)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.publish_activity_fabu_photo_vod
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishEvent) {
        // Type 6 marks a mention insertion posted by ateData on this same screen; the hashCode key
        // ignores events meant for other instances.
        if (event.eventType == mContext.hashCode().toString() && event.type == 6) {
            content_edit.addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
            // The listener removes itself on its first call, so the cursor is moved to the end
            // once, after the new span has been laid out.
            content_edit.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {

                    // 当视图树的布局、视图的可见性发生改变或View树中的View有不可见变为可见时，onGlobalLayout()会被调用。
                    override fun onGlobalLayout() {
                        content_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        AppUtil.setCursorEnd(content_edit)
                    }
                })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Result of SearchAddressActivity launched from address_layout with this screen's hashCode
        // as key.
        if (event.eventType == mContext.hashCode().toString()) {
            city = event.addressCity ?: ""
            address_text.text = event.addressName ?: ""

            // Everything else is deselected and the searched place is put first as the only
            // selected address, keeping single selection.
            mListAddress.forEach {
                it.isSelectBase = false
            }
            val addressInfo = DataInfoBean()
            addressInfo.lat = event.latitude
            addressInfo.lon = event.longitude
            addressInfo.address = event.addressName
            addressInfo.province = event.addressProvince
            addressInfo.city = event.addressCity
            addressInfo.county = event.addressArea
            addressInfo.isSelectBase = true
            mListAddress.add(0, addressInfo)
            mAdapterAddress?.notifyDataSetChanged()
            recycler_view_address.scrollToPosition(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchTopicFragment.SelectTopicListEvent) {
        // Not filtered by eventType, and items are prepended as given with no check against ids
        // already in the list.
        mListTopic.addAll(0, event.listTopic)
        mAdapterTopic?.notifyDataSetChanged()
        recycler_view_topic.scrollToPosition(0)
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        const val ENTRY_TYPE_FABU_VOD = 0//发布视频

        /**
         * The same id is passed to WXAPIFactory, registerApp and PayReq.appId in dealPay.
         */
        private const val wxAppId = "YOUR_WX_APP_ID"

        /**
         * Returns without opening the screen when isNoLoginToLogin returns false. Null paths
         * become empty strings, so onCreate always finds both extras.
         */
        fun newInstance(mContext: Context, videoPath: String?, photoPath: String?, duration: Long, objectId: Int = 0, entryType: Int = ENTRY_TYPE_FABU_VOD) {
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            // Logs the StringUtil topic, music and action values that requestTopicListData and
            // requestFabuPhoto read later.
            LogUtil.show("videoPath：$videoPath\nphotoPath：$photoPath\nduration：$duration\ntopicId：${StringUtil.vodTopicId}\ntopicName：${StringUtil.vodTopicName}\nmusicId：${StringUtil.vodMusicId}\nactionId：${StringUtil.vodActionId}\n", "请求视频参数")
            mContext.startActivity(
                Intent(
                    mContext,
                    FabuPhotoVodActivity::class.java
                ).putExtra(
                    "photoPath",
                    photoPath ?: ""
                )
                    .putExtra("videoPath", videoPath ?: "")
                    .putExtra("duration", duration)
                    .putExtra("entryType", entryType)
                    .putExtra("objectId", objectId)

            )
        }
    }

    private fun deleteTip(objectId: Int) {
        // Only the confirm button of the dialog reaches requestDeleteData.
        AppTipDialogFragment.newInstance("确定删除该数据吗？").apply {
            setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestDeleteData(objectId)
                }
            })
        }.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 请求删除
     */
    private fun requestDeleteData(objectId: Int) {
        BaseRequestUtil.nextInfoCommon(mContext, this@FabuPhotoVodActivity, null, 1)

        showToastCenterText(mContext, "删除成功")
        mContext.finish()
    }

    override fun initView() {
        layout_header.title = "发视频"
        content_edit.hint = "此时此刻想法..."

        // Only a screen opened with an existing objectId gets the header delete action.
        if (objectId != 0) {
            layout_header.fabiaoText.text = "删除"
            layout_header.fabiaoText.visibility = View.VISIBLE
            layout_header.fabiaoText.setOnClickListener {
                // AppUtil.isFastClick filters repeated taps; the same guard is used on the other
                // buttons.
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }

                deleteTip(objectId)
            }
        }

        content_image.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // A one-item list with the local cover and video lets the player show this unsent
            // video; isLocalVod marks it as a local file.
            val list = arrayListOf<DataInfoBean>()
            list.add(DataInfoBean().apply {
                photo = photoPath
                url = videoPath
            })
            VideoPlayFragmentActivity.newInstance(
                mContext,
                -1,
                VideoPlayFragmentActivity.VodRequestParamsEvent().apply {
                    listInfo = list;isLocalVod = true
                })
        }

        //输入框长度限制
        AppUtil.setLengthInputFilter(content_edit, 500)
        content_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The 500 filter above caps the text, so this warns every time an edit leaves the
                // text at the cap.
                if (s != null && s.length >= 500) {
                    showToast(mContext, "最多输入500字")
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // count == 1 means a single character was inserted. Typing "hi@" gives
                // selectionEnd 3 and s[2] == '@', so the friend picker opens; a multi-character
                // paste never does.
                if (count == 1) {
                    if (s[content_edit.selectionEnd - 1] == '@') {
                        // @选人
                        isAteClick = false
                        ViewPagerListActivity.newInstance(
                            mContext,
                            ViewPagerListActivity.SHOW_TYPE_FRIEND_LIST_ATE,
                            4,
                            "搜索",
                            "@好友",
                            null,
                            getUserId(mContext),
                            -1,
                            mContext.hashCode().toString()
                        )
                    }
                }
            }

        })

        // Both buttons run the same checks; true marks a draft, which skips all payment checks and
        // always uses fabuVod.
        confirm_text.setOnClickListener {
            fabuAction(false)
        }
        caogaoxiang_text.setOnClickListener {
            fabuAction(true)
        }

        //@
        ate_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The '@' is not in the text yet, so the first friend picked will be inserted with its
            // own '@' prefix.
            isAteClick = true
            ViewPagerListActivity.newInstance(
                mContext,
                ViewPagerListActivity.SHOW_TYPE_FRIEND_LIST_ATE,
                4,
                "搜索",
                "@好友",
                null,
                getUserId(mContext),
                -1,
                mContext.hashCode().toString()
            )
        }

        //添加话题
        add_topic_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Chosen topics return through SelectTopicListEvent and are prepended to mListTopic.
            ViewPagerListActivity.newInstance(
                mContext,
                ViewPagerListActivity.SHOW_TYPE_FABU_TOPIC_LIST,
                0,
                "搜索",
                "自定义话题"
            )
        }

        // Both inputs get 500.0 and 200000.0 as bounds; fabuAction checks the same range again on
        // the price before sending.
        AppUtil.setFloatPriceEdit(mContext, price_edit, 500.0, 200000.0, 3, 8, true)
        AppUtil.setFloatPriceEdit(mContext, num_edit, 500.0, 200000.0, 3, 8, true)

        //发布类型
        initTabLayout()

        address_layout.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The current city and this screen's hashCode are passed, so the reply returns as a
            // SearchAddressEvent this screen accepts.
            SearchAddressActivity.newInstance(
                mContext,
                this.city, mContext.hashCode().toString()
            )
        }

        // The cover is shown when present; with no cover the video path itself is given to the
        // image loader, with 8dp rounded corners.
        if (photoPath.isNotEmpty() || videoPath.isNotEmpty()) {
            content_image.setImageURLRound(
                if (photoPath.isEmpty()) videoPath else photoPath,
                AppUtil.dp2px(8f),
                true,
                0,
                0,
                R.drawable.default_placeholder,
                RoundedCornersTransformation2.CornerType.ALL,
                true
            )
        }

        //初始化话题
        mAdapterTopic = initMainTopicRecyclerAdapter(recycler_view_topic, mListTopic, true)

        // false makes address items single-choice and ties taps to address_text.
        mAdapterAddress = initMainTopicRecyclerAdapter(recycler_view_address, mListAddress, false)
        //初始化数据
        initData()
    }

    /**
     * 初始化发布类型
     */
    private fun initTabLayout() {
        //添加tab
        val mTabLayout = tab_layout
        // The tab layout must already contain one tab per label; a missing tab makes `?: return`
        // leave the whole method, so the selection listener is never set.
        val mTabList = arrayListOf<String>()
        mTabList.add("免费发布")
        mTabList.add("充币发布")

        mTabList.forEachIndexed { index, s ->
            val tab = mTabLayout.getTabAt(index)
            tab?.apply {
                val tabView = LayoutInflater.from(mContext).inflate(R.layout.mine_item_tab_bot_img_text, null)
                customView = tabView
                tabView.tab_text.text = s
                tabView.tab_text.setBoldBySelected(true)
                // Marks only the first tab selected, matching the initial tabPosition of 0.
                tabView.isSelected = index == 0
            } ?: return
        }

        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // A null tab falls into the else branch and selects paid mode.
                if (null != tab && tab.position == 0) {
                    tabPosition = 0
                    // INVISIBLE keeps the price and share inputs' space, so the layout does not
                    // jump when switching tabs.
                    chongbi_fabu_layout.visibility = View.INVISIBLE
                } else {
                    tabPosition = 1
                    chongbi_fabu_layout.visibility = View.VISIBLE
                }
            }

        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ContactListFragment.SelectListEvent) {
        // The list is in pick order. After a typed '@', picking A then B inserts A with no prefix
        // (completing the typed '@') and B with "@". After the @ button, both get "@".
        if (event.eventType == mContext.hashCode().toString()) {
            val list = event.list
            list?.let {
                for ((index, personInfoBean) in it.withIndex()) {
                    if (index == 0) {
                        ateData(personInfoBean, if (isAteClick) "@" else "")
                    } else {
                        ateData(personInfoBean, "@")
                    }
                }
            }
            // Reset after every delivery so the next typed '@' starts from the default.
            isAteClick = false
        }
    }

    /**
     * @选人
     */
    private fun ateData(info: PersonInfoBean, ate: String) {
        // Posting to EventBus instead of editing the text directly means the PublishEvent handler
        // above does the insertion on the main thread.
        val event = PublishEvent()
        event.eventType = mContext.hashCode().toString()
        event.type = 6
        event.ateName = info.nickname
        event.ateId = info.hisId
        event.ateValue = ate
        EventBus.getDefault().post(event)
    }

    /**
     * 处理发帖
     */
    private fun fabuAction(isCaogao: Boolean) {
        if (AppUtil.isFastClick()) {
            return
        }
        // Stored before validation, so the response callback and requestFabuPhoto later see which
        // button started this run.
        this.isCaogao = isCaogao

        val text = content_edit.text.toString()
        // Checks run in order: tap guard, sensitive words, presence of a video, then the paid-only
        // checks; the first failure shows a toast and stops.
        if (MinganciUtil.isContainMinganci(mContext, text)) {
            showToast(mContext, "含违禁内容请重新输入")
            return
        }

        if (videoPath.isEmpty()) {
            showToast(mContext, "请上传视频")
            return
        }

        if (tabPosition != 0 && !isCaogao) {//充币发布 (a draft pays nothing)
            // An empty input falls back to the hint text as the value, so the hint must hold a
            // whole number.
            paymentPrice = if (price_edit.text.isNullOrEmpty()) {
                price_edit.hint.toString()
            } else {
                price_edit.text.toString()
            }
            // A price of 600 passes; 400 or 250000 are rejected here.
            if (paymentPrice.toInt() < 500 || paymentPrice.toInt() > 200000) {
                showToast(mContext, "请输入至少500-200000萌马币")
                return
            }

            paymentNum = if (num_edit.text.isNullOrEmpty()) {
                num_edit.hint.toString()
            } else {
                num_edit.text.toString()
            }
            // Shares are checked separately from the price; 499 shares fail even if the price is
            // valid.
            if (paymentNum.toInt() < 500) {
                showToast(mContext, "发币份数至少500份")
                return
            }

            // The price must be at least the share count, so every share gets at least one coin;
            // price 500 with 600 shares is rejected.
            if (paymentPrice.toInt() < paymentNum.toInt()) {
                showToast(mContext, "每份至少1萌马币")
                return
            }

            // Compared against the stored balance from getBanlanceMmb; with enough balance no
            // payment method is chosen.
            if (paymentPrice.toInt() > getBanlanceMmb(mContext)) {
                val fragment = AppTipDialogFragment.newInstance(
                    "萌马币余额不足，请先到钱包页面，充值萌马币\n也可在此界面直接支付不足的萌马币",
                    "萌马币余额不足",
                    R.color.black,
                    true,
                    true,
                    "支付",
                    "去充值"
                )
                // Pay: the pay-method dialog, then the upload; recharge: the wallet.
                fragment.setMOnDismissListener(FabuActionListener(this, fragment))
                fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            } else {
                // Enough coins: no pay method, the coins pay (the low-balance dialog sets a method).
                paymentType = null
                uploadPhoto()
            }
        } else {//免费发布
            paymentType = null
            uploadPhoto()
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        //开始数据加载
        requestTopicListData()

        requestAddressListData()
    }

    /**
     * 话题列表数据请求
     */
    private fun requestTopicListData() {
        // Loads page 0 with size 10. A topic preset in StringUtil is put first and preselected. On
        // error nothing changes.
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.topicList(0, 10),
            mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(
                mContext
            ) {

                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    t.data?.let {
                        mListTopic.clear()
                        if (StringUtil.vodTopicId != 0 && StringUtil.vodTopicName.isNotEmpty()) {
                            mListTopic.add(DataInfoBean().apply {
                                id = StringUtil.vodTopicId
                                name = StringUtil.vodTopicName
                                isSelectBase = true
                            })
                        }
                        mListTopic.addAll(it.list)
                        mAdapterTopic?.notifyDataSetChanged()
                    }
                }

                override fun error(errorInfo: String) {
                }
            })
    }

    /**
     * 地址列表
     */
    private fun requestAddressListData() {
        // The list is rebuilt from the stored location; the entry appears only when latitude is
        // non-zero and the place name is non-empty, and it starts unselected.
        mListAddress.clear()

        if (getLatitude(mContext) != 0.0 && getLocationPoiName(mContext).isNotEmpty()) {
            mListAddress.add(DataInfoBean().apply {
                lat = getLatitude(mContext)
                lon = getLongitude(mContext)
                province = getProvinceLocation(mContext)
                city = getCityLocation(mContext)
                county = getDistrictLocation(mContext)
                address = getLocationPoiName(mContext)
            })
        }
        mAdapterAddress?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 请求发布数据
     */
    private fun requestFabuPhoto() {
        // userIdString comes from the mention spans inserted through addAtSpan; an empty value is
        // sent as null.
        val userIdString = content_edit.userIdString
        val userId = if (TextUtils.isEmpty(userIdString)) {
            LogUtil.show("============没有ate")
            ""
        } else {
            LogUtil.show("============$userIdString")
            userIdString
        }

        mContext.showDialogLoading(true)

        // Six decimal places with an optional integer digit: 30.5 becomes "30.500000" and 0.25
        // becomes ".250000".
        val df = DecimalFormat("#.000000")
        var selectTopicId = ""
        // Selected topic ids are joined with commas; selecting ids 3 and 7 gives "3,7", and none
        // gives an empty string sent as null.
        mListTopic.forEach {
            if (it.isSelectBase) {
                selectTopicId = if (selectTopicId.isEmpty()) {
                    it.id.toString()
                } else {
                    selectTopicId + "," + it.id
                }
            }
        }

        var selectAddress: DataInfoBean? = null
        // The last selected item wins. With none selected, lat, lon, city and address are all sent
        // as null.
        mListAddress.forEach {
            if (it.isSelectBase) {
                selectAddress = it
            }
        }

        // A music or action id of 0 in StringUtil is sent as null.
        val musicId: Int = StringUtil.vodMusicId

        // Free posts and drafts go to fabuVod with the action id. Paid posts go to fabuVodChongbi
        // with price, share count and payment type instead.
        BaseRequestUtil.requestApiString(
            if (tabPosition == 0 || isCaogao) {
                BaseRequestUtil.httpApi.fabuVod(
                    getUserId(mContext),
                    content_edit.text.toString(),
                    videoId,
                    photoFileName,
                    videoFileName,
                    duration,
                    0,
                    selectTopicId.ifEmpty { null },
                    userId.ifEmpty { null },
                    selectAddress?.lat?.let { df.format(it) },
                    selectAddress?.lon?.let { df.format(it) },
                    selectAddress?.city,
                    selectAddress?.address,
                    if (musicId != 0) musicId else null,
                    if (StringUtil.vodActionId != 0) StringUtil.vodActionId else null,
                    if (isCaogao) 1 else 0
                )
            } else {
                BaseRequestUtil.httpApi.fabuVodChongbi(
                    getUserId(mContext),
                    content_edit.text.toString(),
                    videoId,
                    photoFileName,
                    videoFileName,
                    duration,
                    0,
                    selectTopicId.ifEmpty { null },
                    userId.ifEmpty { null },
                    selectAddress?.lat?.let { df.format(it) },
                    selectAddress?.lon?.let { df.format(it) },
                    selectAddress?.city,
                    selectAddress?.address,
                    if (musicId != 0) musicId else null,
                    paymentPrice,
                    paymentNum,
                    paymentType
                )
            },
            mContext, this, object : HttpObserver<String>(
                mContext
            ) {

                // For free posts and drafts, data is not used. For paid posts it carries the
                // payment order string passed to dealPay.
                override fun next(t: BaseResponse<String>) {

                    // Shared success handling via BaseRequestUtil runs first, then the branch that
                    // matches the request chosen above.
                    BaseRequestUtil.nextInfoCommon(mContext, this@FabuPhotoVodActivity, null, 1)

                    if (tabPosition == 0 || isCaogao) {
                        showToastCenterText(mContext, t.msg)
                        // The free path stops here with PublishSuccessEvent and MainActivity. The
                        // paid path reaches the same end only through paySuccess.
                        EventBusUtil.post(PublishSuccessEvent())
                        MainActivity.newInstance(mContext)
                    } else {
                        dealPay(t.data)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@FabuPhotoVodActivity, errorInfo, null, 1)
                }
            })
    }

    override fun onStart() {
        super.onStart()

        EventBusUtil.removeAllSticky()
    }

    override fun onPause() {
        super.onPause()

        // Hides the soft keyboard whenever the screen leaves the foreground.
        AppUtil.hideInput(this)
    }

    /**
     * 话题      地址
     */
    private fun initMainTopicRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>, isTopic: Boolean): BaseRecyclerAdapter<DataInfoBean> {
        mContext.hashCode().toString()
        // Items can scroll under the 6dp side padding because clipping to padding is off.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(
            AppUtil.dp2px(
                6f
            ), 0, AppUtil.dp2px(6f), 0
        )

        // Declared before assignment so the click listener below can call notifyDataSetChanged on
        // this same adapter.
        lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.publish_item_fabu_topic_list, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val bean = list[position]
                holder.itemView.topic_text.text = if (isTopic) {
                    bean.name
                } else {
                    // Addresses fall back to the city when the place name is empty, and to an
                    // empty string when both are missing.
                    if (bean.address.isNullOrEmpty()) {
                        bean.city ?: ""
                    } else {
                        bean.address
                    }
                }

                if (bean.isSelectBase) {
                    holder.itemView.isSelected = true
                } else {
                    holder.itemView.isSelected = false
                }
            }
        }

        //item点击
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (isTopic) {
                    // Topics toggle independently. An address tap either deselects the tapped
                    // address or makes it the only selected one.
                    info.isSelectBase = !info.isSelectBase
                } else {
                    if (info.isSelectBase) {
                        info.isSelectBase = false
                    } else {
                        list.forEach {
                            it.isSelectBase = false
                        }
                        info.isSelectBase = true
                    }
                    // address_text takes the tapped item's text even when that tap deselected it.
                    address_text.text = if (info.address.isNullOrEmpty()) {
                        info.city ?: ""
                    } else {
                        info.address
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // A zero change duration stops items from flashing on each full notifyDataSetChanged.
        recyclerView.itemAnimator.changeDuration = 0

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    /**
     * Asks for storage permissions. Once granted, opens a single-choice video gallery whose result
     * returns to onActivityResult under requestCode; both denial paths show the same explanation
     * dialog.
     */
    private fun initPictureSelector(requestCode: Int = 188) {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(per: String) {
                //参数很多，根据需要添加
                PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofVideo()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)//主题样式设置  具体参考 values/styles
                    .selectionMode(1)// 单选
                    .previewImage(true)// 是否可预览图片
                    .imageSpanCount(3)// 每行显示个数
                    .isCamera(false)// 是否显示拍照按钮
                    .isGif(false)// 是否显示gif图片
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(false)// 是否裁剪
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .showCropFrame(true)// 是否显示裁剪矩形边框
                    .showCropGrid(false)// 是否显示裁剪矩形网格
                    .compress(false)// 是否压缩
                    .synOrAsy(true)//同步true或异步false 压缩
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(requestCode)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(per: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(per: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * 上传视频文件
     */
    private fun uploadVod() {
        AppUtil.hideInput(mContext)

        mContext.showDialogLoading(true)

        // A path starting with "http" (any case) is treated as already uploaded; it is sent as the
        // file name and the OSS upload is skipped.
        if (videoPath.startsWith("http", true)) {//网络地址
            videoFileName = videoPath

            requestFabuPhoto()//请求发布
            return
        }

        OSSUploadUtil.uploadOss(
            mContext,
            videoPath,
            Constant.DIR_VOD,
            object : OSSUploadProgressCallback {
                override fun onUploading(
                    position: Int,
                    currentSize: String,
                    totalSize: String
                ) {
                    // position is shown as the upload progress in the loading dialog.
                    mContext.showDialogLoading(true, true, true, position)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    // The OSS file name becomes videoFileName before the publish request that
                    // sends it.
                    videoFileName = fileName

                    mContext.showDialogLoading(true, true, false)
                    requestFabuPhoto()//请求发布
                }

                override fun onFail() {
                    showToast(mContext, mContext.getString(R.string.shangchuanshipin_fail))
                    mContext.showDialogLoading(false)
                }
            })
    }

    /**
     * Entry point of the upload chain used by fabuAction: signature, then the TXUGCPublish upload,
     * then requestFabuPhoto from the upload listener.
     */
    fun uploadPhoto() {
        requestGetUploadSignature()
    }

    /**
     * 处理支付
     */
    private fun dealPay(data: String?) {
        // An empty order string is handled as already paid, the same end as a confirmed WeChat
        // payment.
        if (data.isNullOrEmpty()) {
            paySuccess()
            return
        }
        when (paymentType) {
            0 -> {//支付宝
                //判断支付宝是否安装
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread;
                    // PayRunnable hands the result back on the UI thread.
                    Thread(PayRunnable(this, data)).start()
                } else {
                    showToast(mContext, "需要安装支付宝应用")
                }

            }
            1 -> {//微信
                // The WeChat SDK is checked for an installed app before building any request;
                // without it only a toast is shown.
                val api = WXAPIFactory.createWXAPI(mContext.applicationContext, wxAppId, true)
                if (api.isWXAppInstalled) {
                    Thread(object : Runnable {
                        override fun run() {
                            api.registerApp(wxAppId)
                            val req = PayReq()

                            // The JSON must contain partnerId, prepayId, nonceStr, timeStamp,
                            // packageValue and sign; these become the PayReq fields.
                            val jsonObject = JSONObject(data)
                            req.appId = wxAppId
                            req.partnerId = jsonObject.getString("partnerId")//partnerId
                            req.prepayId = jsonObject.getString("prepayId")//预付码
                            req.nonceStr = jsonObject.getString("nonceStr")//随机字符串
                            req.timeStamp = jsonObject.getString("timeStamp")//时间戳
                            req.packageValue = jsonObject.getString("packageValue")
                            req.sign = jsonObject.getString("sign")//签名

                            // extData is returned in the WxPayEvent, where eventPay matches it
                            // against this screen's hashCode.
                            req.extData = mContext.hashCode().toString()

                            LogUtil.show("==req.extData:${req.extData}", "WxPayEvent")

                            api.sendReq(req)
                        }
                    }).start()
                } else {
                    showToast(mContext, "需要安装微信应用")
                }
            }
        }
    }

    /**
     * Shared ending for paid posts: success toast, PaySuccessEvent and PublishSuccessEvent, then
     * MainActivity.
     */
    fun paySuccess() {
        showToastCenterText(mContext, "支付发布成功")
        EventBusUtil.post(PaySuccessEvent())
        EventBusUtil.post(PublishSuccessEvent())
        MainActivity.newInstance(mContext)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:${eventBus.extData}", "WxPayEvent")
        // Only payment replies of type 1 carrying this screen's extData are handled. errCode 0 is
        // success, -2 is the WeChat SDK's user-cancel code, and anything else is failure.
        if (eventBus.extData == mContext.hashCode()
                .toString() && eventBus.type == 1
        ) {
            if (eventBus.errCode == 0) {
                paySuccess()
            } else if (eventBus.errCode == -2) {
                showToast(mContext, "取消支付")
            } else {
                showToast(mContext, "支付失败")
            }
        }
    }

    /**
     * 请求签名
     */
    private fun requestGetUploadSignature() {
        AppUtil.hideInput(mContext)
        mContext.showDialogLoading(true)

        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.getSignature(), mContext, this, object : HttpObserver<String>(
                mContext
            ) {

                override fun next(t: BaseResponse<String>) {
                    // A response with null data is routed into the shared error handling with a
                    // signature failure message.
                    t.data?.let {
                        requestUploadVodWithPhoto(videoPath, photoPath, it)
                    } ?: BaseRequestUtil.errorInfoCommon(mContext, this@FabuPhotoVodActivity, "签名获取失败", null, 1)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@FabuPhotoVodActivity, errorInfo, null, 1)
                }
            })
    }

    private fun requestUploadVodWithPhoto(videoPath: String, photoPath: String, signature: String) {
        initVideoPublish()

        val mPublishParam = TXUGCPublishTypeDef.TXPublishParam()
        // 视频上传的签名
        mPublishParam.signature = signature
        // 需要上传的视频路径
        mPublishParam.videoPath = videoPath
        // 需要上传的视频封面路径
        mPublishParam.coverPath = photoPath

        // A null publisher or a non-zero return code fails at once. A return of 0 only means the
        // upload started; its outcome arrives in onPublishComplete.
        val publishCode = mVideoPublish?.publishVideo(mPublishParam)
        if (publishCode == null || publishCode != 0) {//发布失败
            mContext.showDialogLoading(false)
            showToast(mContext, "视频上传失败")
        }
    }

    /**
     * 初始化视频上传
     */
    private fun initVideoPublish() {
        if (mVideoPublish == null) {
            // Keyed by the current user id string and built on the application context.
            mVideoPublish = TXUGCPublish(mContext.applicationContext, getUserId(mContext).toString())
        }

        // The listener is set on every call, replacing the one from an earlier attempt on the
        // reused publisher.
        mVideoPublish?.setListener(object : TXUGCPublishTypeDef.ITXVideoPublishListener {
            override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
                // The multiply is done in Long before dividing, so 512 of 2048 bytes gives 25;
                // dividing first would give 0.
                val progress: Int = (uploadBytes * 100 / totalBytes).toInt()
                mContext.showDialogLoading(true, true, true, progress)
            }

            override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult?) {
                if (result != null) {
                    if (result.retCode == 0) {
                        LogUtil.show(
                            "result.videoId：${result.videoId}" +
                                    "\nresult.videoURL：${result.videoURL}" +
                                    "\nresult.coverURL：${result.coverURL}\n", "请求视频上传"
                        )
                        // These values become the videoId, videoFileName and photoFileName
                        // arguments of the publish request started just below.
                        videoId = result.videoId ?: ""
                        videoFileName = result.videoURL ?: ""
                        photoFileName = result.coverURL ?: ""

                        mContext.showDialogLoading(true, true, false)
                        requestFabuPhoto()//请求发布
                    } else {
                        // A non-zero retCode or a null result ends the chain with a toast and no
                        // publish request.
                        mContext.showDialogLoading(false)
                        showToast(mContext, "视频上传失败")
                    }
                } else {
                    mContext.showDialogLoading(false)
                    showToast(mContext, "视频上传失败")
                }
            }
        })
    }
}
