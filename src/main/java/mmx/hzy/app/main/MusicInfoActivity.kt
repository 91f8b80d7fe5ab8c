/*
 * Shows the details of one music entry and lets the user start recording a video with it.
 * newInstance launches the screen with an id. initView wires the header, the collapsing app bar,
 * pull-to-refresh and a one-page pager, then initData fetches the entry and initViewData fills the
 * cover, texts and join button. Refresh and retry both run requestData again, and success and
 * failure pass through BaseRequestUtil's shared handlers. Tapping join asks for camera and audio
 * permission, posts a sticky event carrying the music, clears the last recording draft and its
 * files, then opens the recorder.
 */
package mmx.hzy.app.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import com.tencent.qcloud.ugckit.module.record.draft.RecordDraftManager
import com.tencent.qcloud.ugckit.utils.FileUtils

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.MusicListInfoBean
import hzy.app.networklibrary.bean.TxOperateEvent
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MyToolbar
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.xiaoshipin.videorecord.TCVideoRecordActivity

class MusicInfoActivity: AppBaseActivity() {

    private var entryType = 0								// 入口类型
    private var objectId = 0
    /**
     * Starts true and flips only when the bar crosses between fully collapsed and not collapsed,
     * so each transition logs once.
     */
    private var isExpand: Boolean = true
    private var isFirstResume: Boolean = true

    companion object {
        /**
         * Starts the activity directly and returns nothing; the extra keys must match the ones
         * read in onCreate.
         */
        fun newInstance(mContext: Context, objectId: Int, entryType: Int = 0) {
            mContext.startActivity(Intent(mContext, MusicInfoActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("entryType", entryType))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The current field value is the fallback, so a missing extra leaves 0.
        getIntent().getIntExtra("entryType", entryType).let {
            entryType = it
        }
        getIntent().getIntExtra("objectId", objectId).let {
            objectId = it
        }
        // Extras are read before super.onCreate, so any setup triggered inside it already sees the
        // passed id and entry type.
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activit_music_info
    }

    private var mAdapter: FragmentAdapter? = null
    private var mTabFragment1: SearchVodFragment? = null

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("音乐详情")

        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById(R.id.layout_header_view_temp), true, true)
        findViewById<MyToolbar>(R.id.toolbar).setTouchEnable(false)

        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                LogUtil.show("=======verticalOffset=====" + verticalOffset + "=======appBarLayout.totalScrollRange:" + appBarLayout.totalScrollRange, "offset")
                // Offsets are zero or negative. With totalScrollRange 300, an offset of -300 gives
                // 300 >= 300, which counts as collapsed, while -120 counts as expanded.
                if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {//之间的距离>=布局的总长度，关闭
                    if (isExpand) {
                        isExpand = false
                        LogUtil.show("完全折叠", "expand")
                    }
                } else {
                    if (!isExpand) {
                        isExpand = true
                        LogUtil.show("展开", "expand")
                    }
                }
            }
        })

        ViewUtil.initCoordinatorRecycler(findViewById(R.id.srl), findViewById(R.id.appBarLayout), false, false)

        // 设置刷新监听
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Unlike initData and retry, this does not call showEmptyLoading, so the current
                // content stays visible during a pull refresh.
                requestData()
            }
        })

        // The pager is built before any data arrives; it only needs objectId, which is already set
        // from the intent.
        initViewpager()

        initData()
    }

    override fun onResume() {
        super.onResume()
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun initData() {
        showEmptyLoading()

        requestData()
    }

    private fun requestData() {
        // Fetches the entry for objectId and routes the response to next or error below.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.musicInfo(objectId), mContext, this, object : HttpObserver<MusicListInfoBean>(mContext){
            override fun next(t: BaseResponse<MusicListInfoBean>) {
                // The common success handling runs before the null check, so a response without
                // data still finishes loading but leaves the views as they were.
                BaseRequestUtil.nextInfoCommon(mContext, this@MusicInfoActivity, null)

                t.data?.let {
                    initViewData(it)
                }

            }

            override fun error(errorInfo: String?) {
                // Failures go to the shared error handler, with no local handling.
                BaseRequestUtil.errorInfoCommon(mContext, this@MusicInfoActivity, errorInfo, null)
            }
        })
    }

    private fun initViewData(info: MusicListInfoBean) {
        findViewById<ImageView>(R.id.ic_cover).apply {
            // Corner radius 8dp is converted to pixels before loading the rounded cover.
            setImageURLRound(info.seal, AppUtil.dp2px(8f))
        }
        findViewById<TextViewApp>(R.id.name_text).apply {
            text = info.name
        }
        findViewById<TextViewApp>(R.id.author_text).apply {
            text = info.author
        }
        findViewById<TextViewApp>(R.id.number_tip_text).apply {
            // The count is placed in front of a fixed suffix, for example 12 becomes "12人参与".
            text = "${info.videoNum}人参与"
        }

        findViewById<LinearLayout>(R.id.canyu_music_layout).apply {
            setOnClickListener {
                // Repeated quick taps are dropped, so only one permission request and one recorder
                // launch happen per burst.
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }

                // The camera and audio permissions are both requested; the recorder opens only on
                // the granted branch.
                StringUtil.requestPermissions(mContext as Activity, object : BasePermission {
                    override fun grantPermission(name: String) {
                        // 发通知，选择音乐
                        val operaEvent = TxOperateEvent()
                        operaEvent.operateType = 5
                        operaEvent.musicInfo = info
                        // Posted as sticky, so a subscriber that registers after this call, even
                        // in a screen opened later, still receives the chosen music.
                        EventBusUtil.postSticky(operaEvent)

                        // 删除老草稿
                        val manager = RecordDraftManager(this@MusicInfoActivity)
                        val draft = manager.getLastDraftInfo()
                        // With no saved draft there is nothing to clean up, so the recorder opens
                        // at once.
                        if (draft == null) {
                            startActivity(Intent(this@MusicInfoActivity, TCVideoRecordActivity::class.java))
                            return
                        }
                        val draftPathList = draft.partList
                        // A draft with no parts also skips cleanup.
                        if (draftPathList == null || draftPathList.size <= 0) {
                            startActivity(Intent(this@MusicInfoActivity, TCVideoRecordActivity::class.java))
                            return
                        }
                        // The draft record is removed first; its part files are then deleted in
                        // the background.
                        manager.deleteLastRecordDraft()

                        for (part in draftPathList) {
                            // Each file deletion is handed to an executor, so the startActivity
                            // below does not wait for them.
                            ExecutorObj.newExecutorService().execute(object : Runnable {
                                override fun run() {
                                    FileUtils.deleteFile(part.path)
                                }
                            })
                        }
                        startActivity(Intent(this@MusicInfoActivity, TCVideoRecordActivity::class.java))
                    }

                    override fun deniedAskPermission(name: String) {
                        // Both denial paths show the same dialog pointing the user to the app's
                        // permission settings.
                        PermissionUtil.showPermissionDialog(mContext as Activity, "需要访问 \"照相机\"和\"录音\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
                    }

                    override fun deniedNoAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(mContext as Activity, "需要访问 \"照相机\"和\"录音\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

            }

        }
    }
    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>() // 标题
    /**
     * Builds a single "音乐" page: a SearchVodFragment given 2 and objectId. The tab strip is linked
     * to the pager and then hidden, since one page needs no tabs.
     */
    private fun initViewpager() {
        // Clearing first keeps repeated calls from adding duplicate pages or titles.
        mList.clear()
        titles.clear()

        titles.add("音乐")

        mTabFragment1 = SearchVodFragment.newInstance(2, objectId)

        mList.add(mTabFragment1!!)

        // The limit equals the page count, so no page is dropped when off screen.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter

        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))

        findViewById<XTabLayout>(R.id.tab_layout).visibility = View.GONE

    }

}
