/*
 * Opens a selection page that holds a single YhqListFragment. newInstance passes entryType,
 * orderSum and title as extras, onCreate reads them, and initView builds the fragment from
 * entryType and orderSum inside the ViewPager. The header's confirm button copies the fragment's
 * getSelectList() into a SelectedYhqListEvent, posts it and finishes the activity, so the opener
 * gets the selection through EventBus.
 */
package mmx.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import kotlinx.android.synthetic.main.common_activity_viewpager.*
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.util.isNoLoginToLogin

class YhqListActivity : AppBaseActivity() {

    /**
     * Posted non-sticky, so only subscribers registered at the moment the confirm button is
     * pressed receive the list.
     */
    class SelectedYhqListEvent {
        val list = ArrayList<DataInfoBean>()
    }

    override fun getEmptyLayout(): View {
        return root_layout as LinearLayout
    }

    private var title: String = ""
    private var orderSum: Double = 0.0 //订单总金额
    private var entryType = 0
    private lateinit var mFragment: YhqListFragment
    private lateinit var mAdapter: FragmentAdapter

    private val mList: ArrayList<YhqListFragment> = ArrayList()


    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    companion object {


        fun newInstance(
            mContext: BaseActivity,
            entryType: Int,
            orderSum: Double,
            title: String = "优惠券"
        ) {
            // The activity is started only when isNoLoginToLogin() returns true. Otherwise
            // newInstance opens nothing.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(
                        mContext,
                        YhqListActivity::class.java
                    ).putExtra(
                        "entryType", entryType
                    ).putExtra(
                        "orderSum", orderSum
                    ).putExtra("title", title)
                )
            }

        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so the fields hold the caller's values before
        // anything the base onCreate runs. newInstance always supplies a title, defaulting to the
        // one in its signature.
        title = intent.getStringExtra("title")
        orderSum = intent.getDoubleExtra("orderSum", orderSum)
        entryType = intent.getIntExtra("entryType", entryType)

        super.onCreate(savedInstanceState)

    }

    override fun initView() {
        this.initData()
        initViewpager()

    }

    private fun initViewpager() {
        mList.clear()
        layout_header.setTitle(title)
        layout_header.fabiaoText.visibility = View.VISIBLE
        layout_header.fabiaoText.setText("确定")
        // mFragment is assigned further down in this same method, and the listener only runs on a
        // later tap, so it is initialized by then.
        layout_header.fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val event = SelectedYhqListEvent()
            event.list.addAll(mFragment.getSelectList())
            EventBusUtil.post(event)
            finish()
        }

        mFragment =
            YhqListFragment.newInstance(entryType, orderSum)
        mList.add(mFragment)
        // With one fragment this limit is 1, which keeps every page in mList alive.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()

    }


    private fun initData() {

    }


}
