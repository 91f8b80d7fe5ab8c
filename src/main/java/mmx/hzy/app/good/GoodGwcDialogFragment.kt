/*
 * Shows a dialog where the user picks one spec from a horizontal list and a quantity, then
 * confirms. newInstance posts the spec list and current item as a sticky GuigeListEvent and puts
 * only scalar options in the arguments. The subscriber copies that event into mList and info, and
 * initView reads them. onStart then clears every sticky event and sizes the dialog. Selecting a
 * spec and changing the quantity change the caller's own DataInfoBean objects. Confirming writes
 * the quantity into info, calls mOnDismissListener.onConfirmClick and dismisses.
 */
package mmx.hzy.app.good

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.good_fragment_good_buy_gwc_dialog.view.*
import kotlinx.android.synthetic.main.good_item_select_guige_list.view.*

import mmx.hzy.app.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodGwcDialogFragment : BaseDialogFragment() {
    companion object {

        const val ENTRY_TYPE_GWC = 0// 从购物车进入的
        const val ENTRY_TYPE_BUY = 1// 从购买进入的

        /**
         * Creates the dialog and hands over its data. The list and selected item go through the
         * event bus, not the Bundle; objectId, entryType and isCancel go into the arguments.
         */
        fun newInstance(
                entryType: Int,
                info: DataInfoBean?, // 当前选中的
                list: ArrayList<DataInfoBean>,
                objectId: Int = 0,
                isCancel: Boolean = true
        ): GoodGwcDialogFragment {
            // The event is posted as sticky so a subscriber registered after this call still
            // receives it; the event keeps references to the caller's list and item.
            val eventInfo = GuigeListEvent()
            eventInfo.list = list
            eventInfo.info = info
            EventBusUtil.postSticky(eventInfo)
            val fragment = GoodGwcDialogFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var objectId = 0
    /**
     * ENTRY_TYPE_GWC shows confirm_text, and any other value shows confirm_text_buy; both buttons
     * do the same thing on click.
     */
    private var entryType = 0

    /**
     * mList and info stay null until the sticky event arrives; initView skips the list and count
     * setup while they are null.
     */
    private var mList: ArrayList<DataInfoBean>? = null
    private var info: DataInfoBean? = null
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    override fun getEmptyLayout(): View = mView.root_layout

    /**
     * When false, touches outside the dialog and the back key are both ignored.
     */
    private var isCancel = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
        }
    }

    private fun isFromGwc():Boolean{
        return entryType == ENTRY_TYPE_GWC
    }
    private fun isFromBuy():Boolean{
        return entryType == ENTRY_TYPE_BUY
    }

    class GuigeListEvent {
        var list: ArrayList<DataInfoBean>? = null
        var info: DataInfoBean? = null
    }

    /**
     * Runs on the main thread and only stores the references, so it must run before initView for
     * the views to be filled.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(eventInfo: GuigeListEvent) {
        mList = eventInfo.list
        info = eventInfo.info
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Does nothing before the view exists, since initRootLayout needs mView.
        if (!isInitView()) {
            return
        }

        // isInitRoot keeps this path from setting up the root a second time after onCreateView has
        // already done it.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.good_fragment_good_buy_gwc_dialog
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }


    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)

        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {// 监听返回键按钮
            override fun onKey(
                    DialogInterface: DialogInterface?,
                    keyCode: Int,
                    event: KeyEvent?
            ): Boolean {
                // Returning true consumes the back press so the dialog stays open; returning false
                // leaves normal back handling in place.
                if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                    return true
                }
                return false
            }
        })

        mView.close_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })


        if (isFromGwc()){
            mView.confirm_text.visibility = View.VISIBLE
            mView.confirm_text_buy.visibility = View.GONE
        } else {
            mView.confirm_text.visibility = View.GONE
            mView.confirm_text_buy.visibility = View.VISIBLE
        }


        // Starts the counter at the item's stored quantity, with a floor of 1: 0 or 1 show "1",
        // and 3 shows "3".
        info?.run {
            mView.num_text.text = if (selectGoodNum <= 1) {
                "1"
            } else {
                "$selectGoodNum"
            }
        }

        // Shows the header for each item flagged isSelectBase; if several are flagged, the last
        // one wins.
        mList?.let {
            for (i in it) {
                if (i.isSelectBase) {
                    initGoodData(i)
                }
            }
            mAdapter = initMainInfoRecyclerAdapter(mView.recycler_view_guige, it)
            // Posting the refresh defers it until the RecyclerView has had a chance to lay out.
            mView.recycler_view_guige.post {
                mAdapter?.notifyDataSetChanged()
            }
        }


        mView.num_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
            }
        })

        // 确认-从购物车进
        mView.confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Returns early on a rapid repeat tap so onConfirmClick is not fired twice.
                if (AppUtil.isFastClick()) return
                val numStr = mView.num_text.text.toString()
                val num = numStr.toInt()
                // The count is written back into the shared info object, which is how the caller
                // reads the chosen quantity.
                info?.selectGoodNum= num
                mOnDismissListener?.onConfirmClick()
                dismiss()
            }
        })

        // 确认-从购买进
        mView.confirm_text_buy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) return
                val numStr = mView.num_text.text.toString()
                val num = numStr.toInt()
                info?.selectGoodNum= num
                mOnDismissListener?.onConfirmClick()
                dismiss()
            }
        })




        mView.jian_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var num = mView.num_text.text.toString().toInt()
                // The minimum is 1. At 1 nothing changes, but the value is still stored and
                // calcPrice still runs.
                if (num > 1) {
                    num--
                    mView.num_text.text = "$num"
                }

                info?.selectGoodNum= num

                calcPrice(num)
            }
        })

        mView.jia_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var num = mView.num_text.text.toString().toInt()
                // Adds one with no upper limit here, not even the shown stock.
                num++
                mView.num_text.text = "$num"

                info?.selectGoodNum= num

                calcPrice(num)
            }
        })

    }

    internal fun calcPrice(num: Int) {


    }

    private fun initData() {


    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the bus, not just GuigeListEvent, so a later newInstance
        // starts from a fresh event.
        EventBusUtil.removeAllSticky()
        // Passing 0 for both specs measures with UNSPECIFIED, which gives the content's natural
        // height.
        mView.root_layout.measure(0, 0)
        // Clamps the height between half and four fifths of the screen. With displayH 2000, a
        // measured 900 becomes 1000 and a measured 1800 becomes 1600.
        val maxH = AppUtil.displayH * 4 / 5
        setDialogHeight(
                Math.max(
                        Math.min(maxH, mView.root_layout.measuredHeight),
                        AppUtil.displayH / 2
                )
        )
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }

    }

    /**
     * Fills the header with the chosen spec: first real photo or the placeholder at an 8dp corner,
     * its name (or empty if null), its stock and its price formatted by AppUtil.
     */
    private fun initGoodData(mInfo: DataInfoBean) {
        val photoList = AppUtil.getPhotoRealList(mInfo.photo)
        if (photoList.isNotEmpty()) {
            mView.good_img_guige.setImageURLRound(
                    photoList[0],
                    AppUtil.dp2px(8f)
            )
        } else {
            mView.good_img_guige.setImageURLRound(
                    R.drawable.default_placeholder,
                    AppUtil.dp2px(8f)
            )
        }

        with(mView) {
            // 标题
            good_name_text_guige.text = mInfo.name ?: ""

            // 库存
            good_color_text_guige.text = "库存 ${mInfo.stock}"

            // 价格
            good_price_text_guige.text = AppUtil.formatPriceWithRmb(mInfo.price)

        }
    }

    /**
     * Binds the spec list to a horizontal RecyclerView and keeps exactly one item selected when
     * the user taps.
     */
    private fun initMainInfoRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // 获取圆角图片四边的统一的角度
        val rx = AppUtil.dp2px(6f)
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.good_item_select_guige_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // The adapter reads from the same list the click handler changes, so the
                    // selection flags it shows are always current.
                    val infoBean = list[position]

                    val photoList = AppUtil.getPhotoRealList(infoBean.photo)
                    if (photoList.isNotEmpty()) {
                        itemView.content_image_guige.setImageURLRound(
                                photoList[0],
                                rx
                        )
                    } else {
                        itemView.content_image_guige.setImageURLRound(
                                R.drawable.default_placeholder,
                                rx
                        )
                    }

                    itemView.title_text_guige.text = infoBean.name
                    itemView.title_text_guige.setBoldBySelected(true)
                    // Both text views take their selected state from isSelectBase, which is how
                    // the selected spec stands out.
                    itemView.title_text_guige.isSelected = infoBean.isSelectBase

                    itemView.kucun_text_guige.text = "库存 ${infoBean.stock}"
                    itemView.kucun_text_guige.setBoldBySelected(true)
                    itemView.kucun_text_guige.isSelected = infoBean.isSelectBase

                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holdel: RecyclerView.ViewHolder) {

                val i = list[position]

                // Tapping the spec that is already selected does nothing.
                if (i.isSelectBase) return


                // Clears every flag before setting the tapped one, so at most one spec stays
                // selected.
                for (j in list) {
                    j.isSelectBase = false
                }
                i.isSelectBase = true
                initGoodData(i)
                // Redraws every item because the old selection's position is not tracked.
                mAdapter.notifyDataSetChanged()
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // 取消条目变化动画
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 makes the selection switch show at once, without a crossfade.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
