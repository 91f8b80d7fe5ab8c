/*
 * Shows a dialog with a list of coupons and a close button. newInstance hands the list over as a
 * sticky EventBus event rather than through the arguments Bundle, which carries only the
 * cancelable flag. eventInfo copies the delivered list into mList, and initView builds the
 * RecyclerView adapter from it. onStart then clears every sticky event and sizes the dialog to its
 * content, capped at four fifths of the display height.
 */
package mmx.hzy.app.good

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.MainViewHolder

import kotlinx.android.synthetic.main.good_fragment_dialog_yhq_tip.view.*
import kotlinx.android.synthetic.main.good_item_yhq_list.view.*

import mmx.hzy.app.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description  优惠券弹框
 */
class YhqTipDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * A null list posts nothing, so mList stays null and the dialog shows no adapter. Because
         * onStart clears all sticky events, each dialog needs its own newInstance call to post its
         * list again.
         */
        fun newInstance(list: ArrayList<DataInfoBean>?, isCancel: Boolean = true): YhqTipDialogFragment {
            if (null != list) {
                val ivent = YhqListEvent()
                ivent.list = list
                EventBusUtil.postSticky(ivent)
            }
            val fragment = YhqTipDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set only by eventInfo. It must be filled before initView runs for the list to appear.
     */
    private var mList: ArrayList<DataInfoBean>? = null

    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * One flag governs both outside-touch cancel and the back key. It defaults to true when no
     * arguments are present.
     */
    private var isCancel: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.good_fragment_dialog_yhq_tip
    }

    class YhqListEvent{
        var list:ArrayList<DataInfoBean>? = null
    }
    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    private var isFirstVisible: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { isCancel = it.getBoolean("isCancel") }
    }

    /**
     * Being sticky, this receives the event posted by newInstance even though that post happened
     * before the fragment existed, provided the event has not been removed yet. It runs on the
     * main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(ivent: YhqListEvent) {
        mList = ivent.list
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }

        if (isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key. So back is swallowed only when the dialog is not
        // cancelable; otherwise the default dismiss behaviour applies.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        if (mList != null) {
            mAdapter = initMainRecyclerAdapter(mView.recycler_view_info, mList!!)
        }

        mView.close_img.setOnClickListener {
            // Repeated taps within the fast-click window are ignored, so dismiss is not called
            // twice.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // This clears every sticky event on the bus, not only YhqListEvent.
        EventBusUtil.removeAllSticky()
        // Zero measure specs mean UNSPECIFIED, so measuredHeight is the natural content height.
        // For example, on a 2000 px tall display the cap is 1600, so content measuring 900 gets
        // 900 while content measuring 2500 gets 1600.
        mView.root_layout.measure(0, 0)
        setDialogHeight(Math.min(mView.root_layout.measuredHeight, AppUtil.getDisplayH() * 4 / 5), Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 重试
     */
    override fun retry() {
        super.retry()
    }

    /**
     * 初始化优惠券列表的adapter
     */
    private fun initMainRecyclerAdapter(mRecyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.good_item_yhq_list, list)
        {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    // The closure's list is the same one handed to the adapter, so position
                    // indexes it directly.
                    val bean = list[position]
                    view.apply {
                        money_text.text = AppUtil.formatPrice(bean.money)
                        // The text reads as a spend threshold taken from conditions followed by
                        // the discount taken from money.
                        manjian_tip_text.text="满${AppUtil.formatPrice(bean.conditions)}减${AppUtil.formatPrice(bean.money)}"
                        // endTime is shown as a yyyy-MM-dd date followed by the expiry suffix.
                        time_text.text = "${bean.endTime.toCustomFormat(getSimpleDateFormat("yyyy-MM-dd"))}过期"
                    }


                }
            }
        }
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration stops the cross-fade flicker when an item is updated.
        mRecyclerView.itemAnimator.changeDuration = 0

        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter

        return adapter
    }


    private fun initData() {
    }
}
