/*
 * Shows a dialog where the user toggles kinds from a list and sees the chosen ones as removable
 * chips. newInstance hands the list over as a sticky EventBus event, which eventInfo stores in
 * listKind, and hands the flags over through the argument Bundle, which onCreate reads. The only
 * selection state is each bean's isSelectBase. It is shared by the full kind grid
 * (auto_layout_kind) and the chip area (auto_layout_select), and every toggle, delete or reset
 * rebuilds one of them from those flags. onStart clears sticky events and sizes the dialog to its
 * content.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.TextViewApp
import java.util.ArrayList
import kotlin.math.max
import kotlin.math.min
import mmx.hzy.app.R
import mmx.hzy.app.fabu.FabuAutoLayout
import mmx.hzy.app.fabu.FabuAutoSelectLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodMoreShaixDialogFragment : BaseDialogFragment() {
    companion object {

        //打开方式；0商品分类
        const val ENTYR_TYPE_GOOD_CATEGORY = 0
        /**
         * A null listKind posts no event. The dialog then edits isSelectBase on the caller's own
         * bean objects, so after confirm the caller can read the selection from its list.
         */
        fun newInstance(
            listKind: ArrayList<KindInfoBean>?,
            entryType: Int = ENTYR_TYPE_GOOD_CATEGORY, isBixuan: Boolean = false, isCancel: Boolean = true
        ): GoodMoreShaixDialogFragment {
            if (listKind != null) {
                val goodCategoryShaixanInfoEvent = GoodCategoryShaixanInfoEvent()
                goodCategoryShaixanInfoEvent.listKind = listKind
                EventBusUtil.postSticky(goodCategoryShaixanInfoEvent)
            }



            val fragment = GoodMoreShaixDialogFragment()
            val b = Bundle()
            b.putInt("entryType", entryType)
            b.putBoolean("isBixuan", isBixuan)
            b.putBoolean("isCancel", isCancel)
            fragment.arguments = b
            return fragment
        }

    }

    override fun getEmptyLayout(): View? {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    private var entryType: Int = ENTYR_TYPE_GOOD_CATEGORY
    private var isBixuan: Boolean = false
    
    
    /**
     * Being sticky, the event is still delivered if it was posted before this subscriber
     * registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: GoodCategoryShaixanInfoEvent) {
        listKind = event.listKind
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        bundle?.also {
            entryType = it.getInt("entryType")
            isBixuan = it.getBoolean("isBixuan")
            isCancel = it.getBoolean("isCancel")
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Builds the root only once, after the view exists and the fragment becomes visible.
        if (!isInitView()) {
            return
        }
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()

            initData()

        }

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
        LogUtil.show("========initview","height")

        // With isCancel false, outside taps do nothing. The key listener returns true only for
        // back, which consumes it, and lets other keys through.
        dialog!!.setCanceledOnTouchOutside(isCancel)
        // 不可取消时拦截返回键
        dialog!!.setOnKeyListener { di, i, event ->
            i == KeyEvent.KEYCODE_BACK && !isCancel
        }

        // isFastClick drops rapid repeat taps. Confirm only notifies the listener and closes,
        // because the selection already lives on the beans.
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            if (getMOnDismissListener() != null) {
                getMOnDismissListener()?.onConfirmClick()
            }

            dismiss()
        }
        // Builds the chip area before the grid, and both read the same flags.
        initSelectLayout()
        listKind?.also { list ->
            var autoLayoutKind = mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind)
            initAutoDataKind(autoLayoutKind, list)
        }

        mView.findViewById<TextViewApp>(R.id.reset_text).setOnClickListener {

            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            // Child index matches list index because initAutoDataKind adds one child per bean in
            // list order. The safe calls skip indexes with no child.
            listKind?.forEachIndexed { index, element ->

                element.isSelectBase = false
                mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind).getChildAt(index)
                    ?.findViewById<TextViewApp>(R.id.text_item_auto)?.isSelected = false

                mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind).getChildAt(index)
                    ?.findViewById<LinearLayout>(R.id.text_item_auto_layout)?.isSelected = false


            }

            // With every flag now false, this empties and hides the chip area.
            initSelectLayout()

        }


        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            dismiss()
        }
    }

    /**
     * Clears and rebuilds the chip area, adding one chip per selected bean in list order. For
     * example, with 5 beans of which 2 are selected, it adds 2 chips and shows yixuanze_layout.
     * With none selected, the container is set to GONE.
     */
    internal fun initSelectLayout() {
        listKind?.also { list ->

            mView!!.findViewById<AutoLineLayout>(R.id.auto_layout_select).removeAllViews()

            list.forEach { bean ->

                if (bean.isSelectBase) {

                    val fabuAutoSelectLayout = FabuAutoSelectLayout(mContext!!)
                    fabuAutoSelectLayout.findViewById<TextViewApp>(R.id.text_item_auto_select).text =
                        bean.name ?: ""

                    fabuAutoSelectLayout.findViewById<ImageView>(R.id.delete_img_auto_select)
                        .setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }


                            // Removes only this chip and rechecks visibility, then clears the flag
                            // and rebuilds the grid so the matching item shows as unselected.
                            mView!!.findViewById<AutoLineLayout>(R.id.auto_layout_select)
                                .removeView(fabuAutoSelectLayout)

                            mView!!.findViewById<MaxHeightNestScrollView>(R.id.yixuanze_layout).visibility =
                                if (mView!!.findViewById<AutoLineLayout>(R.id.auto_layout_select).childCount > 0) View.VISIBLE else View.GONE


                            bean.isSelectBase = false

                            mView!!.findViewById<AutoLineLayout>(R.id.auto_layout_kind).also {


                                initAutoDataKind(it, list)
                            }
                        }

                    mView!!.findViewById<AutoLineLayout>(R.id.auto_layout_select)
                        .addView(fabuAutoSelectLayout)
                }
            }

            mView!!.findViewById<MaxHeightNestScrollView>(R.id.yixuanze_layout).visibility =
                if (mView!!.findViewById<AutoLineLayout>(R.id.auto_layout_select).childCount > 0) View.VISIBLE else View.GONE
        }


    }

    /**
     * Removing sticky events stops the list event from reaching later subscribers. measure(0, 0)
     * passes UNSPECIFIED specs, so measuredHeight is the content's natural height.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)

            // Integer math. On a 2000 px display the cap is 1600 and the floor is 1000. Content of
            // 700 gives 1000, and content of 1800 gives 1600.
            var h =
                (AppUtil.getDisplayH() * 4 / 5)

            // 高度在屏幕一半与五分之四之间
            setDialogHeight(
                max(
                    min(
                        h,
                        mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight
                    ),
                    AppUtil.getDisplayH() / 2
                )
            )

    }



    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }

    }

    override fun retry() {
        super.retry()
    }


    /**
     * Holds the same list object as the event, not a copy.
     */
    private var listKind: ArrayList<KindInfoBean>? = null
    private var isCancel: Boolean = true


    /**
     * Rebuilds the grid from scratch with one item per bean, copying isSelectBase onto both the
     * text and its container so their selected styling matches.
     */
    internal fun initAutoDataKind(
        autoLayoutKind: AutoLineLayout,
        list: ArrayList<KindInfoBean>
    ) {
        autoLayoutKind.removeAllViews()
        list.forEach { bean ->
            var layout = FabuAutoLayout(mContext!!)
            layout.setTextItemWh()
            layout.findViewById<TextViewApp>(R.id.text_item_auto).text = bean.name ?: ""


            layout.findViewById<TextViewApp>(R.id.text_item_auto).isSelected =
                bean.isSelectBase
            layout.findViewById<LinearLayout>(R.id.text_item_auto_layout).isSelected =
                bean.isSelectBase


            // Flips the bean's flag and both views in place, then rebuilds the chip area so the
            // chips follow the grid.
            layout.findViewById<LinearLayout>(R.id.text_item_auto_layout).setOnClickListener {

                if (bean.isSelectBase) {
                    bean.isSelectBase = false
                    layout.findViewById<TextViewApp>(R.id.text_item_auto).isSelected =
                        false
                    layout.findViewById<LinearLayout>(R.id.text_item_auto_layout).isSelected =
                        false

                } else {
                    bean.isSelectBase = true
                    layout.findViewById<TextViewApp>(R.id.text_item_auto).isSelected =
                        true
                    layout.findViewById<LinearLayout>(R.id.text_item_auto_layout).isSelected =
                        true
                }

                initSelectLayout()

            }
            autoLayoutKind.addView(layout)
        }
    }


    private fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_good_more_shaix
    }


    /**
     * Carries only the list reference from newInstance to eventInfo.
     */
    class GoodCategoryShaixanInfoEvent {
        var listKind: ArrayList<KindInfoBean>? = null
        
    }
}
