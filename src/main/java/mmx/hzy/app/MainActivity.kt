/*
 * Main two-tab screen that starts the shared background work once the user is in the app. During
 * initView it requests a location fix, loads the area list off the main thread, checks for an app
 * upgrade, handles push or deep-link data from the launch intent, and builds the tab pager. Each
 * resume clears recording draft state and refreshes the push registration and the stored user
 * profile. Chat sign-in happens only on the first resume. EventBus subscribers react to location
 * fixes, payment success, real-name config refreshes and the video/live operation flow. The live
 * flow chains a server check and dialogs and reports its end with an operateType 4 event.
 */
package mmx.hzy.app

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.view.WindowManager

import cn.jpush.android.api.JPushInterface

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.tencent.liteav.basic.log.TXCLog
import com.tencent.qcloud.ugckit.component.dialog.ProgressDialogUtil
import com.tencent.qcloud.ugckit.module.record.draft.RecordDraftInfo
import com.tencent.qcloud.ugckit.module.record.draft.RecordDraftManager
import com.tencent.qcloud.ugckit.utils.FileUtils
import com.tencent.qcloud.ugckit.utils.ToastUtil

import hyz.app.gaodemaplibrary.GaodeUtil
import hyz.app.gaodemaplibrary.OptionData

import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.jpushlibrary.jpush.JPushBean
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.TxOperateEvent
import hzy.app.networklibrary.download.UpdateAppUtil
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil.show
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getLocationPoiName
import hzy.app.networklibrary.util.getProvinceLocation
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.requestUpdateRegisterId
import hzy.app.networklibrary.util.requestUserInfo
import hzy.app.networklibrary.util.setInputPhone
import hzy.app.networklibrary.util.setNeedRenlianshibie
import hzy.app.networklibrary.util.setNeedRenlianshibieRengong
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.vodlibrary.custommedia.JZMediaIjk
import hzy.app.vodlibrary.custommedia.Jzvd

import java.text.DecimalFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_main_tab.*

import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.chat.ChatActivity
import mmx.hzy.app.chat.ChatGroupActivity
import mmx.hzy.app.chat.IMListener
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.XieyiActivity
import mmx.hzy.app.main.MainTabParentFragment
import mmx.hzy.app.mine.UploadInfoActivity
import mmx.hzy.app.mine.UserInfoFragment
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.video.SelectPhotoVodDialogFragment
import mmx.hzy.app.video.VideoBaseDialogFragment
import mmx.hzy.app.video.VideoTipDialogFragment
import mmx.hzy.app.xiaoshipin.videochoose.TCPicturePickerActivity
import mmx.hzy.app.xiaoshipin.videochoose.TCVideoPickerActivity
import mmx.hzy.app.xiaoshipin.videorecord.TCVideoRecordActivity
import mmx.hzy.app.zhibo.ZhiboActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Several eventInfo overloads are subscribers, and EventBus tells them apart by parameter type.
 * Each handler runs on the main thread, so it can touch views and start activities directly.
 */
class MainActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the screen from any BaseActivity. Only when isRecreate is true does it replace
         * the default transition with the start/out animations.
         */
        fun newInstance(mContext: BaseActivity, isRecreate: Boolean = false) {
            mContext.startActivity(Intent(mContext, MainActivity::class.java))
            if (isRecreate) {
                mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
            }
        }
    }

    private var mTabFragment1: MainTabParentFragment? = null
    private var mTabFragment2: UserInfoFragment? = null
    private val mList = ArrayList<BaseFragment>()
    private var mAdapter: FragmentAdapter? = null
    /**
     * Timestamp of the last back press that showed the exit toast. A second press within 2000 ms
     * of it leaves the screen.
     */
    private var exitTime: Long = 0
    /**
     * Index of the selected pager page, updated by onPageSelected. onBackPressed reads it to
     * decide between going back to the first tab and exiting.
     */
    private var currentPosition = 0

    /**
     * Setting this forwards the count to the first tab. If that fragment is not built yet, the
     * value stays only in the field and is not pushed later.
     */
    var unreadNum: Int = 0
        set(value) {
            field = value
            mTabFragment1?.setUnreadNum(value)
        }

    /**
     * Cleared at the end of the first onResume, so the block guarded by it runs once per instance
     * of this activity.
     */
    private var isFirstResume = true

//===============================高德地图===============================================
    private var gaodeUtil: GaodeUtil? = null
    /**
     * Created lazily by the first requestLocation call and reused after that. The success branch
     * of the location handler stops it.
     */
    private var mLocationClientGaode: AMapLocationClient? = null
    private var mLocationListenerGaode: AMapLocationListener? = null
    /**
     * Handles a location result. A latitude of exactly 0.0 counts as a failed fix: retryNum goes
     * 1, 2, 3 and each of those retries, while a fourth failure (retryNum 4) only logs. Any
     * non-zero latitude resets the counter, stops the client and uploads the position together
     * with the stored province, city, district and POI name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation){
        if (event.latitude == 0.0){
            retryNum++
            if (retryNum<=3){//最多访问三次
                requestLocation()
            }else{
                show("定位失败 retryNum:"+retryNum,"请求定位address")
            }
        }else{
            // Resetting here lets a later failure sequence get its own three retries.
            retryNum = 0
            mLocationClientGaode?.stopLocation()
            val province = getProvinceLocation(mContext)
            val city = getCityLocation(mContext)
            val area = getDistrictLocation(mContext)
            requestUploadLocation(event.longitude,event.latitude,province,city,area,getLocationPoiName(mContext))
        }
    }

    /**
     * Parameters arrive longitude first, but the API call passes latitude before longitude.
     */
    private fun requestUploadLocation(
        jingdu: Double,
        weidu: Double,
        province: String,
        city: String,
        county: String,
        address: String
    ) {
        // Nothing is sent for a user who is not logged in, although the location client has
        // already been stopped by the caller.
        if (!mContext.isLoginOnly()) return
        // Formats with exactly six decimals and no forced integer digit. For example, 116.4
        // becomes "116.400000" and 0.5 becomes ".500000".
        val format = DecimalFormat("#.000000")
        // The upload is fire-and-forget: both the success and the error callback ignore the
        // result.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.updateLocation(
                getUserId(mContext),
                format.format(weidu),
                format.format(jingdu),
                province,
                city,
                county,
                address
            ), mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {

                }

                override fun error(errorInfo: String?) {

                }
            })

    }

    /**
     * On the first call it only builds the client through GaodeUtil with the stored listener. On
     * later calls, such as retries, it restarts the existing client.
     */
    private fun requestLocation() {
        if (mLocationClientGaode == null){
            mLocationClientGaode = gaodeUtil?.initLocation(mLocationListenerGaode)
        }else if (mLocationClientGaode != null){
            mLocationClientGaode!!.startLocation()
        }
    }
//===============================高德地图===============================================
    override fun getEmptyLayout(): View {
        return root_layout_main_tab
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main_tab
    }

    var progressDialogUtil: ProgressDialogUtil? = null
    private var retryNum = 0

    /**
     * The listener has to be created before requestLocation, because the first call hands it to
     * initLocation.
     */
    override fun initView() {
        //请求定位一次
        gaodeUtil = GaodeUtil()
        mLocationListenerGaode = GaodeUtil.LocationListener(this)
        requestLocation()

        // The area list is loaded on a worker thread so it does not delay building the screen.
        ExecutorObj.newExecutorService().execute {
            OptionData.getAreaList(mContext)
        }
        AppUtil.setFullScreenImmersion(
            immersionBar(),
            mContext,
            true,
            true,
            R.color.white,
            false
        )
        // With ADJUST_NOTHING, the keyboard neither resizes nor pans this window.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        requestUpgrade()
        // initData must run after the location and upgrade requests are started and before the
        // pager exists. Any chat screen it opens is launched on top of this activity.
        initData()
        initViewpager()
    }


    /**
     * A new intent delivered to the running screen goes through the same deep-link and push
     * handling as the launch intent. The order here is deep-link first, push second.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        show("====onNewIntent=========", "scheme")

        getSchemeData(intent)
        jPush(intent)
    }

    private fun initData() {
        jPush(intent)
        getSchemeData(intent)
    }


    /**
     * Only the "actionmessage" extra leads to any navigation. It holds the conversation id and
     * "actionmessagetype" selects group or single chat.
     */
    private fun jPush(intent: Intent?) {
        if (intent != null) {
            //点击的通知
            if (intent.hasExtra("action")) {
                val action = intent.getSerializableExtra("action")
                if (action is JPushBean) {
                    action.type
                }
            }
            //极光透传消息 ActionMessage 参数就会有值
            if (intent.hasExtra("actionmessage")) {
                val message = intent.getStringExtra("actionmessage")
                val messageType = intent.getStringExtra("actionmessagetype")
                // Ids starting with "-" are dropped before any screen is opened.
                if (message.startsWith("-")) return
                // "gc_" selects the group chat screen, and every other type, including null, goes
                // to single chat.
                if (messageType == "gc_"){//群聊
                    // If the matching chat screen is in front and already shows this conversation,
                    // nothing is opened. For example, with an open conversationId "123", a message
                    // "123" is ignored while "456" opens a new chat screen.
                    if (AppManager.isForeground(mContext,ChatGroupActivity::class.java.name)){
                        if (message != ChatGroupActivity.conversationId){
                            ChatGroupActivity.newInstance(mContext,"",message,messageType)
                        }
                    }else{
                        ChatGroupActivity.newInstance(mContext,"",message,messageType)
                    }
                }else{//单聊
                    if (AppManager.isForeground(mContext,ChatActivity::class.java.name)){
                        if (message != ChatActivity.conversationId){
                            ChatActivity.newInstance(mContext, "", message,messageType)
                        }
                    }else{
                        ChatActivity.newInstance(mContext, "", message,messageType)
                    }
                }

            }

        }
    }



    /**
     * Logs every part of the deep-link URI, then reads the id and type query parameters.
     */
    private fun getSchemeData(intent: Intent?) {
        if (intent != null) {
            //获取数据data
            val uri: Uri? = intent.data
            if (uri != null) {
                //完整的url信息
                val url = uri.toString()
                show("完整的url信息$url", "scheme")

                //scheme部分
                val scheme = uri.scheme
                show("scheme部分$scheme", "scheme")

                //host部分
                val host = uri.host
                show("host部分$host", "scheme")

                //port部分
                val port = uri.port
                show("port部分$port", "scheme")

                //Authority部分
                val authority = uri.authority
                show("authority部分$authority", "scheme")

                //访问路径
                val path = uri.path
                show("访问路径$path", "scheme")

                //访问路径分段的集合
                val pathSegments = uri.pathSegments
                // Joins path segments with "+++" for the log. For example, the path /a/b becomes
                // "a+++b", and an empty path stays "".
                var param = ""
                if (pathSegments != null) {
                    for (s in pathSegments) {
                        param = if (param.isEmpty()) {
                            s
                        } else {
                            "$param+++$s"
                        }
                    }
                }
                show("访问路径pathSegments    $param", "scheme")

                //Query部分
                val query = uri.query
                show("Query部分    $query", "scheme")

                val param1 = uri.getQueryParameter("id")
                val type = uri.getQueryParameter("type")
                // Both id and type must be present and non-empty, otherwise handling stops after
                // the log lines.
                if (param1.isNullOrEmpty() || type.isNullOrEmpty()) return
                show("获取指定参数值id    $param1", "scheme")
                show("获取指定参数值type    $type", "scheme")
                when(type){
                    "1"->{
                        try {
                            val idd = param1.toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    "0"->{
                        try {
                            val idd = param1.toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }


    /**
     * Releases every video player and the shared executor together with this screen. This is the
     * counterpart of the executor use in initView and clearDraftVod.
     */
    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
        ExecutorObj.destroy()
    }

    override fun onResume() {
        super.onResume()
        // Each resume wipes the last recording draft and resets the video action, music and topic
        // selections, so a new recording starts with nothing preselected.
        clearDraftVod()
        StringUtil.setVodActionId(0)
        StringUtil.setVodMusicId(0)
        StringUtil.setVodTopicId(0)
        StringUtil.setVodTopicName("")
        setInputPhone(mContext, "")
        // IM sign-in (and its listeners) once per main screen, not on every resume.
        if (isFirstResume) loginIM()
        // The push registration id and the user profile are sent or refreshed on every resume,
        // unlike the chat login.
        updateUserRegistrationID()
        requestUserInfo()
        isFirstResume = false
    }

    /**
     * Runs on a worker thread. It deletes the draft record and each part's file, but only when the
     * draft has at least one part. A draft with a null or empty part list is left in place.
     */
    private fun clearDraftVod(){
        ExecutorObj.newExecutorService().execute {
            val mDraftManager = RecordDraftManager(this)
            val lastDraftInfo = mDraftManager.lastDraftInfo
            if (lastDraftInfo != null){
                val recordPartList: List<RecordDraftInfo.RecordPart>? = lastDraftInfo.partList
                if (recordPartList!= null && recordPartList.size > 0 ){
                    mDraftManager.deleteLastRecordDraft()
                    for (part in recordPartList) {
                        FileUtils.deleteFile(part.path)
                    }
                }
            }
        }
    }

    /**
     * 更新极光推送的registrationID
     */
    private fun updateUserRegistrationID() {
        val rID = JPushInterface.getRegistrationID(mContext)
        if (rID.isNullOrEmpty()) return
        requestUpdateRegisterId(mContext, rID)
    }

    /**
     * Skips users who are not logged in. The chat user name is the stored user id as a string.
     */
    private fun loginIM(){
        if (!isLoginOnly())return
        EMClient.getInstance().login(getUserId(mContext).toString(), "IM_PASSWORD", object : EMCallBack {
            override fun onSuccess() {
                show("登录聊天服务器成功===${Thread.currentThread().name}","环信")
                // Listeners are registered only after a successful login. Groups and conversations
                // are then loaded, and a MessageEvent is posted so subscribers can refresh their
                // chat state.
                addIMListener()
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                EventBus.getDefault().post(MessageEvent())
            }

            override fun onProgress(progress: Int, status: String?) {
                show("登录聊天服务器执行中。。。===${Thread.currentThread().name}","环信")
            }

            override fun onError(code: Int, error: String?) {
                show("登录聊天服务器失败======${Thread.currentThread().name}","环信")
            }

        })

    }
    /**
     * Registers message, connection, group and contact listeners, each built with the application
     * context rather than this activity.
     */
    private fun addIMListener(){
        EMClient.getInstance().chatManager().addMessageListener(IMListener.getMsgListener(mContext.applicationContext))
        EMClient.getInstance().addConnectionListener(IMListener.getConnectionListener(mContext.applicationContext))//连接监听
        EMClient.getInstance().groupManager().addGroupChangeListener(IMListener.getGroupChangeListener(mContext.applicationContext))//群组监听
        EMClient.getInstance().contactManager().setContactListener(IMListener.getFriendListener(mContext.applicationContext))//联系人监听
    }
    /**
     * A fresh start, with no saved state, finishes every activity AppManager tracks before this
     * one is created. A restore from saved state keeps them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)
        // Configures the video player globally, without saving progress and with the Ijk media
        // backend, before any tab can create a player.
        Jzvd.SAVE_PROGRESS = false
        Jzvd.setMediaInterface(JZMediaIjk())
    }

    override fun onAttachFragment(fragment: Fragment?) {
        super.onAttachFragment(fragment)

    }


    fun setDrawerLockMode(lockMode: Int) {
    }

    fun closeDraw() {
    }

    fun openDraw() {
    }

    fun isDrawOpened(): Boolean {
        return false
    }


    /**
     * Entry point for publishing a video. It needs a logged-in user and both CAMERA and
     * RECORD_AUDIO permissions. Either denial path shows the same settings hint.
     */
    fun fabuAction() {
        // When this returns false, the flow stops here.
        if (!mContext.isNoLoginToLogin()) return
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                checkLastRecordPart()
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, "需要访问 \"照相机\"和\"录音\"权限, 请到 \"应用信息 -> 权限\" 中设置！")

            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, "需要访问 \"照相机\"和\"录音\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * 点击发布按钮后的状态判断
     */
    private fun checkLastRecordPart(){
        // Decides where recording resumes. Without a draft, or with a draft that has no parts, it
        // goes straight to the recorder. Otherwise a dialog offers to continue the draft or to
        // start over.
        val mDraftManager = RecordDraftManager(this)
        val lastDraftInfo = mDraftManager.lastDraftInfo

        if (lastDraftInfo == null){
            startActivity(Intent(this, TCVideoRecordActivity::class.java))
            return
        }
        val recordPartList = lastDraftInfo.partList

        if (recordPartList != null&&recordPartList!= null && recordPartList.size > 0 ){
            TXCLog.i("MainActivity","checkLastRecordPart, recordPartList")
            val newInstance = AppTipDialogFragment.newInstance("你有未录制完成的视频，是否继续？", "温馨提示", R.color.black, true, true, "继续录制", "重新录制")
            newInstance.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener{
                override fun onConfirmClick() {
                    startActivity(Intent(this@MainActivity, TCVideoRecordActivity::class.java))
                }

                // Starting over deletes the draft record first. Each part file is then removed in
                // its own background task, while the recorder opens at once.
                override fun onDismissClick() {
                    mDraftManager.deleteLastRecordDraft()
                    for (part in recordPartList) {
                        ExecutorObj.newExecutorService().execute {
                            FileUtils.deleteFile(part.path)
                        }
                    }
                    startActivity(Intent(this@MainActivity, TCVideoRecordActivity::class.java))
                }
            })
            newInstance.show(supportFragmentManager, AppTipDialogFragment::class.java.name)

        }else{
            startActivity(Intent(this,TCVideoRecordActivity::class.java))
        }
    }

    class CloseDrawerEvent() {

    }

    /** Posted when a real-name check starts: the face / manual check switches are asked for anew. */
    class RefreshRenlianConfigEvent

    /**
     * Fetches the real-name settings and stores the face-scan and manual-check flags. An empty
     * response body leaves the stored flags unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshRenlianConfigEvent) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.renlianshibieConfig(), mContext, this,
            object : HttpObserver<KindInfoBean>(mContext) {
                override fun next(t: BaseResponse<KindInfoBean>) {
                    t.data?.let {
                        setNeedRenlianshibie(mContext, it.isOpenTxFaceScanRealName)
                        setNeedRenlianshibieRengong(mContext, it.isOpenArtificialRealName)
                    }
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: CloseDrawerEvent) {
        closeDraw()
    }


    /**
     * Back on the second tab returns to the first tab. On the first tab, two presses are needed.
     * For example, a press at t=10000 ms with exitTime 0 only shows the toast, and a press at
     * t=11500 ms (1500 ms later) exits. A press exactly 2000 ms later also exits, because the
     * check is "> 2000".
     */
    override fun onBackPressed() {
        if (currentPosition != 0) {
            viewpager_main_tab.setCurrentItem(0, true)
        } else if (isDrawOpened()) {
            closeDraw()
        } else {
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToast(this, "再次点击退出" + getString(R.string.app_name))
                exitTime = System.currentTimeMillis()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Parses upgrade info only from text that starts with "{". Null or empty text, other text, or
     * a Gson failure all give null.
     */
    private fun getUpgradeExt(c: String?): UpgradeInfoBean?{
        if (c.isNullOrEmpty())return null

        if (c.startsWith("{")){
            try {
                val type = object : TypeToken<UpgradeInfoBean>() {}.type
                return Gson().fromJson<UpgradeInfoBean>(c,type)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Asks getXieyi with -10 and treats the returned content as upgrade JSON. A parsed result goes
     * to UpdateAppUtil.checkAndroidO, while empty content and request errors are ignored.
     */
    private fun requestUpgrade() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.getXieyi(-10),
            mContext,
            this,
            object : HttpObserver<XieyiBean>(mContext) {
                override fun next(t: BaseResponse<XieyiBean>) {
                    val data = t.getData()
                    if (data != null){
                        val content = data.content
                        if (!content.isNullOrEmpty()) {
                            try {
                                val upgradeExt = getUpgradeExt(content)
                                if (upgradeExt != null){
                                    UpdateAppUtil.checkAndroidO(this@MainActivity,upgradeExt)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                override fun error(errorInfo: String?) {

                }
            })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When request code 10012 comes back with RESULT_OK, the upgrade check runs again.
        if (resultCode == RESULT_OK && requestCode == 10012) {
            requestUpgrade()
        }
    }

    /**
     * Lets fragments stop swipe paging, for example while a child view handles horizontal
     * gestures.
     */
    fun setViewPagerIsDisAllowSlide(isDisAllowSlide: Boolean) {
        viewpager_main_tab.isDisallowSlide = isDisAllowSlide
    }

    private fun initViewpager() {
        // Clearing first keeps a repeated call from adding duplicate pages.
        mList.clear()
        mTabFragment1 = MainTabParentFragment.newInstance()
        mTabFragment2 = UserInfoFragment.newInstance(0)

        mList.add(mTabFragment1!!)
        mList.add(mTabFragment2!!)
        // The limit equals the page count, currently 2, so both tab fragments stay alive when the
        // user switches tabs.
        viewpager_main_tab.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(
            supportFragmentManager,
            mList
        )
        viewpager_main_tab.adapter = mAdapter
        viewpager_main_tab.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
            }
        })
    }

    /**
     * A successful payment refreshes the user profile, so changed account data is picked up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        requestUserInfo()
    }

    /**
     * Passes this activity and the stored user id to the shared profile request.
     */
    private fun requestUserInfo(){
        requestUserInfo(mContext, this, getUserId(mContext))
    }

    /**
     * A response without data, or no response at all, stores an empty PersonInfoBean in place of
     * the cached profile.
     */
    override fun getUserInfo(t: BaseResponse<PersonInfoBean>?, errorInfo: String?) {
        if (t != null){
            val data = t.getData()
            if (data != null){
                setUserInfo(mContext,data)
            }else{
                setUserInfo(mContext,PersonInfoBean())
            }
        }else{
            setUserInfo(mContext,PersonInfoBean())
        }
    }

    /**
     * 发视频须知、选择视频或图片、直播前实名认证检查
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TxOperateEvent) {
        // operateType 1 opens the video notice page, 2 opens the photo/video picker dialog and 3
        // starts the real-name check before going live. Type 4, which this screen posts when a
        // step ends, has no branch here and is ignored by this subscriber.
        when(event.operateType){
            1->{
                XieyiActivity.newInstance(mContext,3,"发视频须知")
            }
            2->{
                val instance = SelectPhotoVodDialogFragment.newInstance()
                instance.setMOnDismissListener(object : VideoBaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(type: Int) {
                        // Picker result type 1 opens the video picker and type 2 opens the picture
                        // picker. Any other value opens nothing.
                        when(type){
                            1->{
                                // 拉取视频
                                val intent = Intent(mContext, TCVideoPickerActivity::class.java)
                                startActivity(intent)
                            }
                            2->{
                                val intent2 = Intent(mContext, TCPicturePickerActivity::class.java)
                                startActivity(intent2)
                            }
                        }
                    }

                    // Closing the picker dialog always posts operateType 4, whatever was chosen.
                    override fun onDestroy() {
                        val eventInfo = TxOperateEvent()
                        eventInfo.operateType = 4
                        EventBusUtil.post(eventInfo)
                    }
                })
                instance.show(event.activity.supportFragmentManager, SelectPhotoVodDialogFragment::class.java.name)
            }
            3->{
                requestShimingrzInfo(event)
            }
        }
    }

    /**
     * Shows a progress dialog on the activity carried by the event while the user's real-name
     * status is fetched.
     */
    private fun requestShimingrzInfo(event: TxOperateEvent) {
        // The dialog is created only when none exists. It is bound to the event's activity, and
        // both callbacks null it, so the next request builds a new one.
        if (progressDialogUtil == null){
            progressDialogUtil = ProgressDialogUtil(event.activity)
        }
        progressDialogUtil?.showProgressDialog()
        progressDialogUtil?.setProgressDialogMessage("请稍候...")
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.shimingrenzhengInfo(getUserId(mContext)),
            mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    progressDialogUtil?.dismissProgressDialog()
                    progressDialogUtil = null
                    val data = t.getData()
                    // Only status 1 lets the user go live. Any other status, or a missing body,
                    // shows the verification prompt instead.
                    if (data != null && data.status == 1){//1已实名0未实名
                        ZhiboActivity.newInstance(event.activity)

                        val eventInfo = TxOperateEvent()
                        eventInfo.operateType = 4
                        EventBusUtil.post(eventInfo)

                    }else{
                        // Confirming opens the identity upload screen. Both confirming and the
                        // dialog's destruction post operateType 4.
                        val instance = VideoTipDialogFragment.newInstance("直播需要年满18周岁且进行实名认证，请进行实名认证后开始直播", "实名认证提示", R.color.black, true, true, "实名认证", "取消")
                        instance.setMOnDismissListener(object : VideoBaseDialogFragment.OnDismissListener{
                            override fun onConfirmClick() {
                                UploadInfoActivity.newInstance(event.activity)

                                val eventInfo = TxOperateEvent()
                                eventInfo.operateType = 4
                                EventBusUtil.post(eventInfo)

                            }

                            override fun onDestroy() {
                                val eventInfo = TxOperateEvent()
                                eventInfo.operateType = 4
                                EventBusUtil.post(eventInfo)
                            }
                        })
                        instance.show(event.activity.supportFragmentManager, VideoTipDialogFragment::class.java.name)
                    }
                }

                // Errors only dismiss the progress dialog and toast a non-empty message. No
                // operateType 4 event is posted on this path.
                override fun error(errorInfo: String?) {
                    progressDialogUtil?.dismissProgressDialog()
                    progressDialogUtil = null
                    if (!errorInfo.isNullOrEmpty()) {
                        ToastUtil.toastShortMessage(errorInfo)
                    }
                }
            })
    }
}
