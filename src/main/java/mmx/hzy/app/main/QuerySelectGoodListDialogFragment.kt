/*
 * Shows a bottom dialog that lists the goods already selected, with an optional remove button on
 * each row. newInstance hands the list over as a sticky SelectedGoodListEvent and puts
 * isFromZhubo, isCancel and roomId in the arguments; onCreate reads them back. eventInfo copies
 * the event's goods into mList, which the adapter displays and changes in place. Removing a row
 * posts AddGoodMhEvent so another screen can react. When isFromZhubo is set, retry closes this
 * dialog and opens SelectGoodListDialogFragment for the same roomId.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.good.GoodInfoActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuerySelectGoodListDialogFragment : BaseDialogFragment() {
    /**
     * Controls two things for every row: whether its remove button shows, and whether tapping the
     * row opens the goods detail page.
     */
    var isFromZhubo: Boolean = false
    /**
     * Starts as true but onCreate overwrites it from the arguments. False blocks the back key, an
     * outside touch and a tap on the top spacer from closing the dialog.
     */
    private var isCancel = true
    private var roomId = ""
    /**
     * The adapter keeps a reference to this same list, so eventInfo and the remove button change
     * what is on screen directly.
     */
    private val mList = ArrayList<DataInfoBean>()
    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: MangheJiesuanShiwuActivity.SelectedGoodListEvent) {
        mList.clear()
        mList.addAll(event.list)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Nothing is built until the view exists. After that the root layout is built only once,
        // the first time the dialog becomes visible.
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // ADJUST_NOTHING is set on both the host window and the dialog window, so a soft keyboard
        // does not resize either one.
        mContext.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        initRootLayout()
        initData()
        return mView!!
    }

    override fun initView(view: View) {
        LogUtil.show("========initview", "height")
        // Only the back key is consumed when isCancel is false. Returning false for every other
        // key keeps normal key handling.
        dialog!!.setCanceledOnTouchOutside(isCancel)
        dialog!!.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                true
            } else
                false
        }
        view.findViewById<View>(R.id.view_temp_comment_list).setOnTouchListener { v, event ->
            if (event!!.action == MotionEvent.ACTION_DOWN && isCancel) {
                dismiss()
            }
            false
        }
        val viewTmp = view.findViewById<View>(R.id.view_temp_comment_list)
        // The spacer is one fifth of the screen height, for example 1920 / 5 = 384 px.
        viewTmp.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.displayH / 5)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)
        // This check runs only once, against whatever mList holds when the view is built.
        if(mList.isEmpty()){
            showEmptyNoDataView("还未添加商品")
        }
        view.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the bus, not only this dialog's list event.
        EventBusUtil.removeAllSticky()
        // Makes the dialog as tall as the screen minus the status bar, for example 1920 − 60 =
        // 1860 px.
        val heigh = AppUtil.displayH - AppUtil.getStatusBarReal(mContext)
        setDialogHeight(heigh)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        // Has no effect unless isFromZhubo is set. Passing a null list means the picker opens
        // without a list event being posted.
        if (isFromZhubo) {
            setClearAlpha(false)
            SelectGoodListDialogFragment.newInstance(null, roomId).show(mContext.supportFragmentManager, SelectGoodListDialogFragment::class.java.name)
            dismiss()
        }
    }


    private fun initData() {

    }

    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>

    /**
     * 初始化RecyclerAdapter
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // This local variable shadows the field so the remove click handler inside the object can
        // refer to the adapter being built. Its lateinit assignment is complete before any click
        // can happen.
        lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_good_list_mh_add, list) {
            // Corner radius in pixels for the rounded image, worked out once per adapter.
            val dp12 = AppUtil.dp2px(12f)
            override fun getViewHolder(convertView: View): RecyclerView.ViewHolder {
                return MainViewHolder(convertView)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = list[position]
                    // Uses the first photo in info.url, or the placeholder when the list of photos
                    // is empty.
                    val photoList = AppUtil.getPhotoRealList(info.url)
                    val hasImage = photoList.isNotEmpty()
                    if (hasImage) {
                        itemView.findViewById<ImageView>(R.id.content_image).setImageURLRound(photoList[0], dp12)//加载图片
                    } else {
                        itemView.findViewById<ImageView>(R.id.content_image).setImageURLRound(R.drawable.default_placeholder, dp12)//加载图片
                    }
                    itemView.findViewById<TextViewApp>(R.id.title_text).text = info.name
                    itemView.findViewById<TextViewApp>(R.id.price_text).text = AppUtil.formatPriceWithRmb(info.price)
                    // Shows the same price again with a strike-through line.
                    itemView.findViewById<TextViewApp>(R.id.price_text2).text = AppUtil.formatPriceWithRmb(info.price)
                    itemView.findViewById<TextViewApp>(R.id.price_text2).paint.isStrikeThruText = true
                    itemView.findViewById<TextViewApp>(R.id.guige_tip_text).text = "灰色"
                    itemView.findViewById<TextViewApp>(R.id.add_good_text).visibility =
                            if (isFromZhubo) View.VISIBLE else View.GONE
                    itemView.findViewById<TextViewApp>(R.id.add_good_text).setBackgroundResource(R.drawable.gray_bg_samll)
                    itemView.findViewById<TextViewApp>(R.id.add_good_text).text = "移除"
                    itemView.findViewById<TextViewApp>(R.id.add_good_text).setTextColor(itemView.resources.getColor(R.color.main_gray_34))
                    itemView.findViewById<TextViewApp>(R.id.add_good_text).setOnClickListener {
                        // The button removes the good from the shared list and tells other screens
                        // through the event. It then refreshes the whole adapter and shows the
                        // empty view once the last item is gone.
                        val event = MangheShiwuFragment.AddGoodMhEvent()
                        event.info = info
                        EventBusUtil.post(event)
                        list.remove(info)
                        mAdapter.notifyDataSetChanged()
                        if(list.isEmpty()){
                            showEmptyNoDataView("还未添加商品")
                        }
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                // Opening the detail page works only when isFromZhubo is false. isFastClick drops
                // rapid repeat taps.
                if (!isFromZhubo) {
                    val info = list[position]
                    GoodInfoActivity.newInstance(mContext, info.id)
                }
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        val animat = recyclerView.itemAnimator
        // A change duration of zero makes item change animations finish at once.
        animat!!.changeDuration = (0)
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_query_select_good_list
    }

    /**
     * @param isCancel true可以取消
     * @param roomId 用于主播送商品时专用
     */
    companion object {
        fun newInstance(list: ArrayList<DataInfoBean>?, roomId: String, isFromZhubo: Boolean, isCancel: Boolean = true): QuerySelectGoodListDialogFragment {
            // Copies the goods into a new event's list. With null, no event is posted from here.
            if (list != null) {
                val event = MangheJiesuanShiwuActivity.SelectedGoodListEvent()
                event.list.addAll(list)
                EventBusUtil.postSticky(event)
            }


            val fragment = QuerySelectGoodListDialogFragment()
            val args = Bundle()
            args.putBoolean("isFromZhubo", isFromZhubo)
            args.putBoolean("isCancel", isCancel)
            args.putString("roomId", roomId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getBoolean returns false when a key is missing, but newInstance always writes all
            // three keys. A missing roomId becomes an empty string.
            isCancel = arguments!!.getBoolean("isCancel")
            isFromZhubo = arguments!!.getBoolean("isFromZhubo")
            roomId = arguments!!.getString("roomId") ?: ""
        }
    }
}
