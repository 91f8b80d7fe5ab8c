/*
 * Full-screen host activity that shows one video player fragment inside a view pager. Callers go
 * through newInstance, which posts the request parameters as a sticky event on the default bus and
 * then starts the activity with the entry type as an extra. initView sets up the immersive black
 * bars, adjusts the layout for the status bar and builds the pager, whose single fragment is
 * created from that entry type.
 */
package mmx.hzy.app.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.txplayer.TxVideoPlayFragment
import org.greenrobot.eventbus.EventBus

class VideoPlayFragmentActivity : AppBaseActivity() {
    private var entryType = 0
    private lateinit var mFragment: TxVideoPlayFragment
    private val mList = ArrayList<TxVideoPlayFragment>()
    private lateinit var mAdapter: FragmentAdapter

    /**
     * The parameters reach the player as a sticky event, so a subscriber that registers after the
     * activity starts still receives them.
     */
    class VodRequestParamsEvent {
        var categoryId = 0
        var vodId = 0
        var pageNum = 0
        var positionInfo = 0
        var entryType = -1
        var userId = 0
        var isLastPage = true
        var listInfo: ArrayList<DataInfoBean>? = null
        var eventType = ""
        var isLocalVod = false
    }

    companion object {
        fun newInstance(mContext: Context, entryType: Int, event: VodRequestParamsEvent) {
            EventBus.getDefault().postSticky(event)
            mContext.startActivity(Intent(mContext, VideoPlayFragmentActivity::class.java).putExtra("entryType", entryType))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extra is read before super.onCreate so it is set before any setup the base class
        // runs; without the extra the default 0 is kept.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.video_activity_video_play
    }

    override fun initView() {
        AppUtil.setFullScreenImmersion(
                immersionBar(),
                mContext as Context,
                true,
                false,
                R.color.black,
                false
        )
        // Adjust-nothing stops the window from resizing or panning when the keyboard opens, so the
        // video layout keeps its size.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Top padding equal to the status bar height keeps the back button below the status bar in
        // full-screen mode.
        findViewById<FrameLayout>(R.id.back_img_layout).setPadding(0, AppUtil.getStatusHeight(mContext as Context), 0, 0)
        findViewById<TextViewApp>(R.id.paishe_text).visibility = View.GONE
        findViewById<TextViewApp>(R.id.paishe_text).setOnClickListener(ActivityEmptyClickListener)

        initData()
    }

    private fun initData() {
        initViewpager()
    }

    private fun initViewpager() {
        mList.clear()
        mFragment = TxVideoPlayFragment.newInstance(entryType, true)
        mList.add(mFragment)
        // The offscreen limit equals the list size, here one, so the single page is kept alive.
        findViewById<ViewPager>(R.id.viewpager).setOffscreenPageLimit(mList.size)
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseVideo()
    }

    private fun releaseVideo() {

    }

    override fun getEmptyLayout(): View {
        return findViewById<ViewPager>(R.id.viewpager)
    }

}
