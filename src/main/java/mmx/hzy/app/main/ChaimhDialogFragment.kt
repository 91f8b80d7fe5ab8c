/*
 * Shows a dialog that has two layouts, chosen by the isShiwuMh flag: one shows only a horizontal
 * item list, the other also shows the author's header, a follow button and a tip text. The flags
 * and objectId travel in the argument Bundle and are read back in onCreate. The DataInfoBean does
 * not go in the Bundle: newInstance posts it as a sticky EventBus event, and eventInfo copies it
 * into the info field. initView then builds the views from the flags and info, and wires the
 * buttons to mOnDismissListener. onStart clears sticky events and sets the dialog's size.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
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
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import mmx.hzy.app.R

class ChaimhDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * Posts the event before the fragment exists, so info can only reach the fragment as a
         * sticky event; with a null info nothing is posted and the header is left unfilled.
         * isCancel defaults to true.
         */
        fun newInstance(objectId:Int, isShiwuMh:Boolean, info: DataInfoBean?, isCancel:Boolean = true): ChaimhDialogFragment {
            info?.let {
                val mangheEvent = VodInfoMangheEvent()
                mangheEvent.info = it
                EventBusUtil.postSticky(mangheEvent)
            }
            val fragment = ChaimhDialogFragment()
            val args = Bundle()
            args.putBoolean("isShiwuMh", isShiwuMh)
            args.putBoolean("isCancel", isCancel)
            args.putInt("objectId", objectId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Carries the DataInfoBean from newInstance to eventInfo.
     */
    class VodInfoMangheEvent {
        var info: DataInfoBean? = null
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_chaimh_dialog
    }

    private var objectId = 0
    private var info: DataInfoBean? = null
    private var isCancel = true
    private var isShiwuMh = false
    /**
     * mView!! throws if this is called before mView is set.
     */
    override fun getEmptyLayout(): View? {
        return mView!!.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            // getBoolean returns false for a missing key, so isCancel falls back to false here,
            // not to its field default of true.
            isCancel = bundle.getBoolean("isCancel")
            isShiwuMh = bundle.getBoolean("isShiwuMh")
            objectId = bundle.getInt("objectId")
        }
    }

    /**
     * Because the subscription is sticky, the last posted event of this type is delivered even if
     * it was posted before this fragment subscribed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: VodInfoMangheEvent) {
        this.info = event.info
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds the root and data only once the view exists, is visible and the root is not yet
        // built, so repeated visibility changes don't rebuild it.
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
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

    private fun initData() {
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        // With isCancel false, taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(isCancel)
        // Swallow the back key while the dialog is not cancelable
        dialog.setOnKeyListener { di, i, keyEvent ->  i == KeyEvent.KEYCODE_BACK && !isCancel }
        if (isShiwuMh) {
            mView.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.user_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.manghe_tip_text).visibility = View.GONE
            mView.findViewById<ImageView>(R.id.guanzhu_img).visibility = View.INVISIBLE
        } else {
            // If info is still null here, the header views keep their layout defaults.
            info?.let {
                mView.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(it.userInfo.headIcon, AppUtil.dp2px(10F))
                mView.findViewById<TextViewApp>(R.id.name_text).text = it.userInfo.nickname
                // The first icon is used only when both care flags are 0. For example,
                // userInfo.isCare = 0 with isCare = 1 gives mh_gz_2.
                mView.findViewById<ImageView>(R.id.guanzhu_img).setImageResource(if (it.userInfo.isCare == 0 && it.isCare == 0) R.drawable.tc_cmh_gz else R.drawable.mh_gz_2)
                // Unlike confirm_image, this reports onConfirmClick and leaves the dialog open.
                mView.findViewById<ImageView>(R.id.guanzhu_img).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A rapid repeat tap returns early, so the listener is not called twice.
                        if (AppUtil.isFastClick()) {
                            return
                        }
                        mOnDismissListener?.onConfirmClick()
                    }
                })
                // When the author is the current user, the follow button is hidden and a different
                // tip text is set.
                if (it.userInfo.userId == getUserId(mContext)) {
                    mView.findViewById<TextViewApp>(R.id.manghe_tip_text).text = "作者，可免费开盲盒一次"
                    mView.findViewById<ImageView>(R.id.guanzhu_img).visibility = View.INVISIBLE
                } else {
                    mView.findViewById<TextViewApp>(R.id.manghe_tip_text).text = "关注作者，可免费开盲盒一次"
                    mView.findViewById<ImageView>(R.id.guanzhu_img).visibility = View.VISIBLE
                }
            }
        }
        mAdapter = initMainRecyclerAdapter(mView.findViewById<RecyclerView>(R.id.recycler_view), mList)
        // The range 0..2 is inclusive, so three empty DataInfoBean rows are added.
        for (i in 0..2) {
            mList.add(DataInfoBean())
        }
        // Needed because mList was filled after it was handed to the adapter.
        mAdapter?.notifyDataSetChanged()
        mView.findViewById<ImageView>(R.id.confirm_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Reports the confirm action before dismissing.
                mOnDismissListener?.onConfirmClick()
                dismiss()
            }
        })
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Reports the close action before dismissing.
                mOnDismissListener?.onDismissClick()
                dismiss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
        // Integer arithmetic gives three quarters of the display height, rounded down; a height of
        // 1920 gives 1440.
        setDialogHeight(AppUtil.getDisplayH() * 3 / 4, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    override fun retry() {
        super.retry()
    }

    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private val mList = ArrayList<DataInfoBean>()
    /**
     * Sets up a horizontal, non-nested-scrolling list bound to the given list. The caller keeps
     * the list and must notify the adapter after changing it.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val dp8 = AppUtil.dp2px(8F)
        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_mh_tip_good_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Every row shows the same drawable and title; the bean at position is read but its
            // fields are not used.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.let {
                        val bean = list[position]
                        it.findViewById<ImageView>(R.id.good_img).setImageURLRound(R.drawable.photo_temp2, dp8)
                        it.findViewById<TextViewApp>(R.id.title_text).text = "耳机"
                    }
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // The fast-click check runs first. The clicked bean is then looked up, but nothing
            // else is done with it.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
            }
        })

        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val itemAnimator = recyclerView.itemAnimator
        // A duration of 0 means changed items are redrawn at once instead of animating.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}
