/*
 * Opens a screen that shows one ZhiboRoomListFragment inside a view pager. Callers use
 * newInstance, which may post a ZhiboListEvent as a sticky EventBus event and then starts the
 * activity with entryType and zhiboRoomId extras. onCreate copies those extras into fields, and
 * initView later passes them to the fragment it builds. Back presses go to that fragment.
 */
package mmx.hzy.app.zhibo

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.main_activity_zhibo_room_list.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

import org.greenrobot.eventbus.EventBus

class ZhiboRoomListActivity : AppBaseActivity() {

    private var entryType = 0

    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: ZhiboRoomListFragment
    private val mList = ArrayList<ZhiboRoomListFragment>()
    private var zhiboRoomId:String = ""


    companion object {
        /**
         * The event is posted before startActivity, and because it is sticky it stays available to
         * subscribers that register after the new screen is created.
         */
        fun newInstance(mContext: BaseActivity, zhiboRoomId: String, event: ZhiboListEvent? = null, entryType: Int = 0) {
            if (event != null) {
                EventBus.getDefault().postSticky(event)
            }
            mContext.startActivity(
                Intent(mContext, ZhiboRoomListActivity::class.java)
                .putExtra("entryType", entryType)
                .putExtra("zhiboRoomId", zhiboRoomId)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_zhibo_room_list
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate so the fields already hold them during any
        // setup the base class runs.
        entryType = intent.getIntExtra("entryType", entryType)
        zhiboRoomId = intent.getStringExtra("zhiboRoomId")
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("InlinedApi")
    override fun initView() {
        AppUtil.setFullScreenImmersion(immersionBar(), mContext, true, true, R.color.white, false)
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        initData()
        initViewpager()

    }

    private fun initViewpager() {

        mList.clear()
        mFragment = ZhiboRoomListFragment.newInstance(entryType,zhiboRoomId)
        mList.add(mFragment)
        // The limit equals the page count, which is 1 here.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {

    }

    override fun onBackPressed() {
        // super is not called, so a back press does not close the screen here; what happens is
        // left to the fragment's destroy.
        mFragment.destroy()
    }

    /**
     * Carries list state for the sticky post in newInstance: paging, position, category, room id
     * and the loaded rooms.
     */
    class ZhiboListEvent {
        var userId: Int = 0
        var isLastPage: Boolean = true
        var pageNum: Int = 0
        var categoryId: Int = 0
        var positionInfo: Int = 0
        var zhiboRoomId :String = ""
        var listInfo: ArrayList<ZhiboRoomInfo>? = null
    }

}
