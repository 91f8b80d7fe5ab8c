/*
 * Shows the detail screen for one topic: it reads the topic id from the launching intent, requests
 * the topic over HTTP and fills the header with the topic's name and participant count. initView
 * sets up a collapsing app bar, a pull-to-refresh layout and a one-page view pager holding a
 * SearchVodFragment, then starts the first load. The first load, pull-to-refresh and retry all go
 * through requestData. Once data arrives, tapping the join area asks for camera and audio
 * permissions, stores the topic through StringUtil, clears any leftover recording draft and opens
 * TCVideoRecordActivity.
 */
package mmx.hzy.app.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MyToolbar
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import com.tencent.qcloud.ugckit.module.record.draft.RecordDraftInfo
import com.tencent.qcloud.ugckit.module.record.draft.RecordDraftManager
import com.tencent.qcloud.ugckit.utils.FileUtils

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.xiaoshipin.videorecord.TCVideoRecordActivity

/**
 *
 *        describe：话题详情
 */
class TopicInfoActivity : AppBaseActivity() {
    private var mAdapter: FragmentAdapter? = null
    /**
     * Starts true and is flipped only by the app bar offset listener, so each change between
     * collapsed and expanded is logged once.
     */
    private var isExpand = true
    private var mTabFragment1: SearchVodFragment? = null
    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()
    /**
     * Taken from the "entryType" extra, staying 0 when the extra is absent.
     */
    private var entryType = 0
    /**
     * Becomes false after the first onResume and stays false for the rest of this activity's life.
     */
    private var isFirstResume = true
    /**
     * Topic id from the "objectId" extra, sent both to the topicInfo request and to the fragment;
     * it is 0 if the extra is missing.
     */
    private var objectId = 0
    public override fun getLayoutId(): Int {
        return R.layout.main_activit_topic_info
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields already hold them for anything
        // the base onCreate runs.
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("话题详情")
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), getMContext(), findViewById(R.id.layout_header_view_temp), true, true)
        findViewById<MyToolbar>(R.id.toolbar).setTouchEnable(false)
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                LogUtil.show("=======verticalOffset=====" + verticalOffset + "=======appBarLayout.totalScrollRange:" + appBarLayout.totalScrollRange, "offset")
                // verticalOffset is 0 when fully expanded and falls to minus totalScrollRange when
                // collapsed; with a range of 300, an offset of -300 gives 300 >= 300 and counts as
                // collapsed.
                if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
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
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh sends the request again without showing the empty loading view, unlike
                // initData and retry.
                requestData()
            }
        })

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

    private fun initData() {
        // The first load shows the loading state before the request goes out.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().topicInfo(objectId), getMContext(), this,
                object : HttpObserver<DataInfoBean>(getMContext()) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        // The common success handling runs first; the header is filled only when
                        // data is non-null, so a response with null data leaves it as it was.
                        BaseRequestUtil.nextInfoCommon(getMContext(), this@TopicInfoActivity, null)
                        t.data?.run {
                            initViewData(this)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        // Failures go to the shared error handler, passing this activity as the
                        // view.
                        BaseRequestUtil.errorInfoCommon(getMContext(), this@TopicInfoActivity, errorInfo, null)
                    }
                })
    }

    private fun initViewData(info: DataInfoBean) {
        findViewById<TextViewApp>(R.id.title_text).text = "#" + info.name
        // The participant count shown is the topic's videoNum.
        findViewById<TextViewApp>(R.id.canyu_num_text).text = info.videoNum.toString() + "人参与"
        // The listener is set again on every successful response and replaces the previous one, so
        // it always uses the latest info.
        findViewById<LinearLayout>(R.id.canyu_topic_layout).setOnClickListener {
            // Rapid repeat taps are dropped before any permission request starts.
            if (AppUtil.isFastClick())
                return@setOnClickListener
            StringUtil.requestPermissions(getMContext(), object : BasePermission {
                override fun grantPermission(permission: String) {
                    // The topic id and name are stored before the recorder opens; a null name is
                    // stored as an empty string.
                    StringUtil.setVodTopicId(info.id)
                    StringUtil.setVodTopicName(info.name ?: "")
                    val manager = RecordDraftManager(this@TopicInfoActivity)
                    //查看剪辑是否有剩余素材
                    val mTempInfo = manager.lastDraftInfo
                    // With no saved draft, the recorder opens straight away.
                    if (mTempInfo == null) {
                        startActivity(Intent(this@TopicInfoActivity, TCVideoRecordActivity::class.java))
                        return
                    }
                    val partList: List<RecordDraftInfo.RecordPart>? = mTempInfo.partList
                    // With a non-empty draft, the draft record is removed first. Each part's file
                    // is then deleted in its own task on a background executor. The recorder opens
                    // without waiting for those deletions to finish.
                    if (partList?.isNotEmpty() == true) {
                        manager.deleteLastRecordDraft()
                        /**在子线程中删除预处理文件*/
                        for (part in partList) {
                            ExecutorObj.newExecutorService().execute {
                                FileUtils.deleteFile(part.path)
                            }
                        }
                        startActivity(Intent(this@TopicInfoActivity, TCVideoRecordActivity::class.java))
                    } else
                        startActivity(Intent(this@TopicInfoActivity, TCVideoRecordActivity::class.java))
                }

                override fun deniedAskPermission(permission: String) {
                    // Both denial callbacks show the same settings dialog, whether or not the
                    // system will ask again.
                    PermissionUtil.showPermissionDialog(getMContext(), "需要访问 \"照相机\"和\"录音\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
                }

                override fun deniedNoAskPermission(permission: String) {
                    PermissionUtil.showPermissionDialog(getMContext(), "需要访问 \"照相机\"和\"录音\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        }
    }

    private fun initViewpager() {
        // Both lists are cleared first, so calling this again does not add duplicate pages or
        // titles.
        mList.clear()
        titles.clear()
        titles.add("话题")
        // The fragment is created with 0 and the topic id.
        mTabFragment1 = SearchVodFragment.newInstance(0, objectId)
        mList.add(mTabFragment1!!)
        // The offscreen limit equals the page count, which is 1 here.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.viewpager))
        // The tab strip is hidden because there is only one page.
        findViewById<XTabLayout>(R.id.tab_layout).visibility=View.GONE
    }


    companion object {
        /**
         * Starts the activity directly and returns nothing; the two extras it puts on the intent
         * are the ones onCreate reads, with entryType defaulting to 0.
         */
        fun newInstance(mContext: Context, objectId: Int, entryType: Int = 0) {
            mContext.startActivity(Intent(mContext, TopicInfoActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("entryType", entryType)
            )
        }
    }
}
