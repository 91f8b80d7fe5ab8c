/*
 * Lets the user build a list of goods in one shared list, shows it in a RecyclerView and hands it
 * to a settlement screen. Goods arrive as AddGoodMhEvent from the event bus: the handler adds a
 * good, or removes it if its id is already listed, redraws, and posts the updated list as
 * AddedGoodListEvent. The add button opens ViewPagerListActivity with the current list, and the
 * confirm button passes it to MangheJiesuanShiwuActivity along with objectId and zhiboRoomId. With
 * isDelayLoad set, the root layout is built only once the fragment is visible.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.good.GoodInfoActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 盲盒实物
 */
class MangheShiwuFragment : BaseFragment() {
    /**
     * Taken from the arguments written by newInstance; each keeps its default when no arguments
     * are set.
     */
    private var entryType: Int = 0
    private var objectId: Int = 0
    private var zhiboRoomId = ""
    private var isDelayLoad = true

    /**
     * Set in initView so that eventInfo can redraw the list after a change.
     */
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * The same list instance is used by the adapter, the event handler and both activity launches,
     * so every change here shows everywhere without copying.
     */
    private val mList = ArrayList<DataInfoBean>()

    override fun getEmptyLayout(): View = mView!!.findViewById<LinearLayout>(R.id.root_layout)
    override fun getLayoutId(): Int = R.layout.main_fragment_manghe_shiwu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isDelayLoad = it.getBoolean("isDelayLoad")
            entryType = it.getInt("entryType")
            objectId = it.getInt("objectId")
            // A missing room id becomes an empty string, so later calls never receive null.
            zhiboRoomId = it.getString("zhiboRoomId") ?: ""
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // When loading is delayed and the page is not yet visible, nothing is built here;
        // setUserVisibleHint builds it once the page becomes visible.
        if (isDelayLoad) {//延迟加载
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists, so the build is skipped until isInitView is
        // set.
        if (!isInitView) return
        if (isUserVisible()) {
            // isInitRoot keeps the root layout from being built a second time when the page
            // becomes visible again.
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    override fun initData() {

    }

    override fun initView(mView: View) {
        AppUtil.setFloatPriceEdit(mContext, mView.findViewById<EditTextApp>(R.id.zhongjiang_hezi), 15, 30, 3, 8, true)
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Repeated taps in quick succession are ignored so the screen is not opened twice.
                if (AppUtil.isFastClick()) return
                if (mList.isEmpty()) {
                    showToast(mContext, "请添加商品")
                    return
                }
                // The list instance itself is passed, not a copy.
                MangheJiesuanShiwuActivity.newInstance(mContext, mList, objectId, zhiboRoomId)
            }
        })
        mView.findViewById<ImageView>(R.id.add_good_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                ViewPagerListActivity.newInstance(mContext, ViewPagerListActivity.SHOW_TYPE_MANGHE_GOOD_LIST,
                    0, "搜索商品库", "商品库", mList)

            }
        })
        // Keeps the adapter for eventInfo to refresh after a toggle.
        mAdapter = initMainRecyclerAdapter(mView.findViewById<RecyclerView>(R.id.recycler_view), mList)
    }

    /**
     * A null info makes the event do nothing.
     */
    class AddGoodMhEvent {
        var info: DataInfoBean?= null
    }

    /**
     * Runs on the main thread because it changes the list and redraws the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(mEvent: AddGoodMhEvent) {
        val info = mEvent.info
        if (null != info) {
            var isAdd = false//是否已在列表中（已在则移除）
            // Walks backwards so removeAt does not shift entries not yet checked, and every entry
            // with the same id goes. Example: ids [5,7,5] with info id 5 removes index 2, keeps
            // index 1, removes index 0, leaving [7], and 5 is not added.
            var size = mList.size - 1
            while (size >= 0) {
                val data = mList[size]
                if (data.id == info.id) {
                    mList.removeAt(size)
                    isAdd = true
                }
                size--
            }
            // The good is added only if no entry was removed, so a second event for the same id
            // removes it again.
            if (!isAdd) {
                mList.add(info)
            }
            mAdapter?.notifyDataSetChanged()

            // Tells other screens the current selection after each change.
            val event = GoodListMhAddFragment.AddedGoodListEvent()
            event.list.addAll(mList)
            EventBusUtil.post(event)
        }
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Corner radius for the item images, 12dp converted to pixels.
        val dp12 = AppUtil.dp2px(12.0f)
        recyclerView.isNestedScrollingEnabled = false
        // Declared first so the remove listener created inside the adapter can refer to the
        // adapter.
        lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_good_list_mh_add, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = list[position]
                    // Shows the first real photo from the url field, or the placeholder when there
                    // is none.
                    val topImages = AppUtil.getPhotoRealList(info.url)
                    if (topImages.isNotEmpty()) {
                        val urls = topImages
                        itemView.findViewById<ImageView>(R.id.content_image).setImageURLRound(urls[0], dp12)
                    } else {
                        itemView.findViewById<ImageView>(R.id.content_image).setImageURLRound(R.drawable.default_placeholder, dp12)
                    }
                    itemView.findViewById<TextViewApp>(R.id.title_text).setText(info.name)
                    itemView.findViewById<TextViewApp>(R.id.price_text).setText(AppUtil.formatPriceWithRmb(info.price))
                    // Shows the same price a second time, struck through.
                    itemView.findViewById<TextViewApp>(R.id.price_text2).setText(AppUtil.formatPriceWithRmb(info.price))
                    itemView.findViewById<TextViewApp>(R.id.price_text2).getPaint().setStrikeThruText(true)
                    itemView.findViewById<TextViewApp>(R.id.guige_tip_text).setText("灰色")
                    itemView.findViewById<TextViewApp>(R.id.add_good_text).visibility = View.VISIBLE
                    itemView.findViewById<TextViewApp>(R.id.add_good_text).setBackgroundResource(R.drawable.gray_bg_samll)
                    itemView.findViewById<TextViewApp>(R.id.add_good_text).setText("移除")
                    itemView.findViewById<TextViewApp>(R.id.add_good_text).setTextColor(itemView.getResources().getColor(R.color.main_gray_34))
                    itemView.findViewById<TextViewApp>(R.id.add_good_text).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Removes the first entry equal to info from the shared list, then
                            // redraws every row.
                            list.remove(info)
                            mAdapter.notifyDataSetChanged()
                        }
                    })
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val info = list[position]
                // Opens the detail screen for the tapped good by its id.
                GoodInfoActivity.newInstance(mContext, info.id)

            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of zero stops rows from fading on each notifyDataSetChanged.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    companion object {
        const val ENTRY_TYPE_MANGHE_SHIWU = 0

        /**
         * Loading is delayed and the room id is empty unless the caller gives values.
         */
        fun newInstance(entryType: Int, objectId: Int, isDelayLoad: Boolean = true, zhiboRoomId: String = ""): MangheShiwuFragment {
            val fragment = MangheShiwuFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            args.putInt("objectId", objectId)
            args.putString("zhiboRoomId", zhiboRoomId)
            args.putBoolean("isDelayLoad", isDelayLoad)
            fragment.setArguments(args)
            return fragment
        }
    }
}
