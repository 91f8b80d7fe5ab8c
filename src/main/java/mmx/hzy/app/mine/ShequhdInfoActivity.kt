/*
 * Shows the detail screen of one event identified by objectId: a 2:1 image banner, the event's
 * date range and its content text, plus buttons that open the entry list, the ranking list and the
 * video recorder. After the views and click handlers are set up, initData shows a loading state
 * and requests vodActionInfo; on success initViewData turns info.url into banner items and fills
 * the text views. The banner's auto-scroll runnable is cancelled in onPause and onDestroy.
 * onResume restarts it on every resume except the first.
 */
package mmx.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.LayoutBanner
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import com.tencent.qcloud.ugckit.module.record.draft.RecordDraftManager
import com.tencent.qcloud.ugckit.utils.FileUtils

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.WebViewActivity
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.xiaoshipin.videorecord.TCVideoRecordActivity

class ShequhdInfoActivity  : AppBaseActivity() {
    //活动ID
    var objectId=0
    //轮播高度
    private var heightBanner=0
    //轮播宽度
    private var widthBanner=0
    /**
     * Copy of the latest banner items handed to LayoutBanner; cleared and refilled on each load.
     */
    private val mListBanner= ArrayList<KindInfoBean>()
    //是否第一次进入
    private var isFirstResume=true
    companion object{
        fun newInstance(mContext: Context,objectId:Int){
            // Starts this screen with the event id as the "objectId" extra, which onCreate reads
            // back.
            mContext.startActivity(Intent(mContext,ShequhdInfoActivity::class.java).putExtra("objectId",objectId))
        }
    }
    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so the id is already set when the base class's onCreate
        // runs.
        objectId=intent.getIntExtra("objectId",objectId)
        super.onCreate(savedInstanceState)
    }
    override fun initView() {
        val mHeaderLayout=findViewById<LayoutHeader>(R.id.layout_header)
        mHeaderLayout.setTitle("详情")
        // Banner width is the screen width minus a 12dp margin on each side, and height is half
        // the width; e.g. on a 1080px screen where dp2px(12f) gives 36, width is 1008 and height
        // 504.
        widthBanner= AppUtil.getDisplayW() - AppUtil.dp2px(12f) * 2
        heightBanner=(widthBanner/(2/1f)).toInt()
        findViewById<LayoutBanner>(R.id.layout_banner).viewSetLayoutParamsWh(widthBanner,heightBanner)
        //参赛作品
        findViewById<ImageView>(R.id.cansaizuopin_img).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Ignores taps that come too quickly after the previous one.
                if (AppUtil.isFastClick()) {
                    return
                }
                // Opens the list screen in its entry-list mode for this event, with tab index 0
                // and objectId passed along.
                ViewPagerListActivity.newInstance(mContext,ViewPagerListActivity.SHOW_TYPE_CANSAI_ZUOPIN_LIST,0,"搜索参赛作品","参赛作品",null,objectId)
            }
        })
        //排行榜
        findViewById<ImageView>(R.id.paihangbang_img).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Same screen in ranking mode, with tab index 1.
                ViewPagerListActivity.newInstance(mContext,ViewPagerListActivity.SHOW_TYPE_PAIHANGB_LIST,1,"搜索","排行榜",null,objectId)
            }
        })
        //我要参赛
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Asks for camera and microphone permission; the recorder is opened only from
                // grantPermission.
                StringUtil.requestPermissions(mContext, object : BasePermission {
                    override fun grantPermission(name: String) {
                        // Stores the event id through StringUtil before any recording screen is
                        // opened.
                        StringUtil.setVodActionId(objectId)
                        val draftManager = RecordDraftManager(this@ShequhdInfoActivity)
                        val lastDraftInfo = draftManager.lastDraftInfo
                        // With no saved draft, the recorder opens directly.
                        if (lastDraftInfo == null) {
                            startActivity(
                                Intent(
                                    this@ShequhdInfoActivity,
                                    TCVideoRecordActivity::class.java
                                )
                            )
                            return
                        }
                        val partList = lastDraftInfo.partList
                        // A draft with a null or empty part list is treated the same as no draft.
                        if (partList == null || partList.size <= 0) {
                            startActivity(
                                Intent(
                                    this@ShequhdInfoActivity,
                                    TCVideoRecordActivity::class.java
                                )
                            )
                            return
                        }
                        // Otherwise the draft record is removed and each part file is deleted on a
                        // background executor. Those deletions run asynchronously, so the recorder
                        // may start before they finish.
                        draftManager.deleteLastRecordDraft()
                        for (partInfo in partList) {
                            val partPath = partInfo.path
                            ExecutorObj.newExecutorService().execute { FileUtils.deleteFile(partPath) }
                        }
                        startActivity(
                            Intent(
                                this@ShequhdInfoActivity,
                                TCVideoRecordActivity::class.java
                            )
                        )
                    }

                    // Both denial cases show the same dialog, which asks the user to enable camera
                    // and recording permissions in the app's settings.
                    override fun deniedAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(mContext, "需要访问 \"照相机\"和\"录音\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
                    }

                    override fun deniedNoAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(mContext, "需要访问 \"照相机\"和\"录音\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
                    }

                }, android.Manifest.permission.CAMERA,
                    android.Manifest.permission.RECORD_AUDIO)
            }
        })
        initData()
    }
    override fun onResume() {
        super.onResume()
        if (!isFirstResume)
            findViewById<LayoutBanner>(R.id.layout_banner).postRunnable()
        isFirstResume=false
    }
    override fun onPause() {
        super.onPause()
        // Stops banner auto-scroll while the screen is not visible.
        findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
    }
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
    }

    /**
     * 轮播数据源
     */
    private fun initViewBannerData(listBanner: List<KindInfoBean>){
        // An empty image list hides the banner entirely instead of showing an empty strip.
        if(listBanner.isNotEmpty())
            findViewById<LayoutBanner>(R.id.layout_banner).visibility=View.VISIBLE
        else
            findViewById<LayoutBanner>(R.id.layout_banner).visibility=View.GONE
        mListBanner.clear()
        mListBanner.addAll(listBanner)
        // Passes the stored banner width and height so the slides match the layout size set in
        // initView.
        findViewById<LayoutBanner>(R.id.layout_banner).initViewTop(mContext,mListBanner,widthBanner,heightBanner,object :
            LayoutBanner.BannerClickListener{
            override fun bannerClick(bean: KindInfoBean, position: Int, view: View) {
                // Items without a skipHtml link do nothing when tapped; the others open that link
                // in WebViewActivity.
                if(bean.skipHtml.isNullOrEmpty()) return
                WebViewActivity.newInstance(mContext,bean.skipHtml)
            }
        },true,AppUtil.dp2px(10f),true,true,true,false,false)
    }
    private fun initData(){
        // Loading is shown first; the success and error handlers pass through nextInfoCommon and
        // errorInfoCommon, and retry repeats the same two steps.
        showEmptyLoading()
        requestData()
    }
    override fun retry() {
        showEmptyLoading()
        requestData()
    }
    private fun requestData(){
        // Fetches the event details for objectId.
        val observable = BaseRequestUtil.getHttpApi().vodActionInfo(objectId)
        BaseRequestUtil.requestApiEntity(observable,mContext,this, object :
            HttpObserver<DataInfoBean?>(mContext) {
            override fun next(bean: BaseResponse<DataInfoBean?>) {
                // Runs before the data check, so a response with null data still clears the
                // loading state but leaves the views unfilled.
                BaseRequestUtil.nextInfoCommon(mContext,this@ShequhdInfoActivity,null)
                val info=bean.data
                if(null!=info){
                    initViewData(info)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@ShequhdInfoActivity,errorInfo,null)
            }
        })
    }
    private fun initViewData(info:DataInfoBean){
        val array= ArrayList<KindInfoBean>()
        // Splits info.url into image addresses; each one becomes a KindInfoBean with only url set.
        val listStr=AppUtil.getPhotoRealList(info.url)
        for (i in listStr.indices){
            val bean=KindInfoBean()
            bean.url=listStr[i]
            array.add(bean)
        }
        initViewBannerData(array)
        //活动日期
        findViewById<TextViewApp>(R.id.time_text_action).text= "活动日期："+info.startTime.toCustomFormat(getSimpleDateFormat())+" 至 "+info.endTime.toCustomFormat(getSimpleDateFormat())
        findViewById<TextViewApp>(R.id.content_text_chanpin).text=info.content
    }
    override fun getLayoutId(): Int = R.layout.mine_activity_shequ_hd_info


}
