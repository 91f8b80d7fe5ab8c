/*
 * Shows a three-page pager (cart, orders, favourites) under a tab strip and refreshes the stored
 * user info whenever the page becomes visible, resumes, or hears a payment or profile-update
 * event. initView wires the bottom-bar clicks and then calls initViewpager, which creates the
 * three child fragments and resets both bars to the page 0 state. Select-all, checkout and delete
 * clicks are forwarded to the child fragments. The public setters let other code push select-all
 * state and the total back into the bar. Every refresh goes through requestData, and its reply
 * arrives in getUserInfo.
 */
package mmx.hzy.app.mine

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.requestUserInfo
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.good.OrderSureActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hosts three tabs in one ViewPager and keeps the stored user info fresh. Tab 0 and tab 2 each
 * have a bottom bar with select-all and delete controls owned here. Those controls drive the child
 * fragments through mCarFragment and mCollectFragment.
 */
class MineOrderFragment: BaseFragment() {

    companion object {
        /**
         * Stores entryType in the argument Bundle so it survives recreation; onCreate reads it
         * back, and it is 0 when the caller passes nothing.
         */
        fun newInstance(entryType: Int = 0): MineOrderFragment {
            val fragment = MineOrderFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Returns the root LinearLayout, or null while the view does not exist yet.
     */
    override fun getEmptyLayout(): View? {
        return getMView()?.findViewById<LinearLayout>(R.id.root_layout);
    }

    private var mAdapter: FragmentAdapter? = null

    /**
     * Not private, and lateinit: reading this or mCollectFragment before initViewpager runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCarFragment: CarListFragment

    private lateinit var mOrderFragment: OrderTabFragment

    lateinit var mCollectFragment: ShoucangGoodListFragment

    private var entryType: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_mine2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing Bundle leaves entryType at its default of 0.
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Root setup is skipped for a page that is hidden on creation. setUserVisibleHint runs it
        // later, the first time the page becomes visible.
        if (isUserVisible()) {
            initRootLayout()
        }
        return getMView();
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView; until the view exists, there is nothing to
        // build or refresh.
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            // The first visible hint builds the root. Each later one re-requests user info, so
            // switching back to this page always refreshes.
            if (!isInitRoot()) {
                initRootLayout()
            } else {
                requestData()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        // Events that arrive before the root is built are dropped; initData issues the first
        // request anyway.
        if (!isInitRoot()) {
            return
        }
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        if (!isInitRoot()) {
            return
        }
        // Only update events tagged with UpdateUserInfoActivity's class name trigger a refresh;
        // any other eventType is ignored.
        when (event.eventType) {
            UpdateUserInfoActivity::class.java.name -> {
                requestData()
            }
        }
    }

    override fun initView(mView: View) {

        // The manage toggle switches the cart bar between checkout mode (total and confirm shown)
        // and edit mode (delete shown). INVISIBLE rather than GONE keeps each view's space, so the
        // bar layout does not shift.
        mView.findViewById<TextViewApp>(R.id.guanli_text_car)?.setOnClickListener(object :View.OnClickListener {

            override fun onClick(view: View?) {
                // isFastClick debounces the handler, so a second tap within its window does
                // nothing.
                if (AppUtil.isFastClick()) {
                    return
                }

                mView.findViewById<TextViewApp>(R.id.guanli_text_car).let {
                    it.isSelected = !it.isSelected

                    if (it.isSelected) {
                        it.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.spgl_sc, 0);

                        mView.findViewById<TextViewApp>(R.id.heji_text_car).visibility = View.INVISIBLE
                        mView.findViewById<TextViewApp>(R.id.confirm_text_car).visibility = View.INVISIBLE
                        mView.findViewById<TextViewApp>(R.id.delete_text_car).visibility = View.VISIBLE
                    }else {
                        it.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        mView.findViewById<TextViewApp>(R.id.heji_text_car).visibility = View.VISIBLE
                        mView.findViewById<TextViewApp>(R.id.confirm_text_car).visibility = View.VISIBLE
                        mView.findViewById<TextViewApp>(R.id.delete_text_car).visibility = View.INVISIBLE
                    }
                }
            }
        })

        mView.findViewById<LinearLayout>(R.id.quanxuan_layout_car)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The label's selected flag is the only record of the select-all state. The icon
                // and label are flipped together so they stay in step before the child fragment is
                // told.
                if (mView.findViewById<TextViewApp>(R.id.quanxuan_text_car).isSelected) {//清空
                    mView.findViewById<ImageView>(R.id.select_tip_img_quanxuan_car).isSelected = false
                    mView.findViewById<TextViewApp>(R.id.quanxuan_text_car).isSelected = false
                    mView.findViewById<TextViewApp>(R.id.quanxuan_text_car).setText("全选")
                    // mCarFragment is assigned in initViewpager at the end of initView, before
                    // any click can fire.
                    mCarFragment.quanxuanOrClearAction(false)
                } else {
                    mView.findViewById<TextViewApp>(R.id.quanxuan_text_car).isSelected = true
                    mView.findViewById<ImageView>(R.id.select_tip_img_quanxuan_car).isSelected = true
                    mView.findViewById<TextViewApp>(R.id.quanxuan_text_car).setText("清空")
                    mCarFragment.quanxuanOrClearAction(true)
                }
            }
        })

        // Same select-all toggle as the cart bar, applied to the favourites bar and
        // mCollectFragment.
        mView.findViewById<LinearLayout>(R.id.quanxuan_layout_collect)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (mView.findViewById<TextViewApp>(R.id.quanxuan_text_collect).isSelected) {//清空
                    mView.findViewById<ImageView>(R.id.select_tip_img_quanxuan_collect).isSelected = false
                    mView.findViewById<TextViewApp>(R.id.quanxuan_text_collect).isSelected = false
                    mView.findViewById<TextViewApp>(R.id.quanxuan_text_collect).setText("全选")
                    mCollectFragment.quanxuanOrClearAction(false)
                } else {
                    mView.findViewById<TextViewApp>(R.id.quanxuan_text_collect).isSelected = true
                    mView.findViewById<ImageView>(R.id.select_tip_img_quanxuan_collect).isSelected = true
                    mView.findViewById<TextViewApp>(R.id.quanxuan_text_collect).setText("清空")
                    mCollectFragment.quanxuanOrClearAction(true)
                }
            }

        })

        mView.findViewById<TextViewApp>(R.id.confirm_text_car)?.setOnClickListener(object : View.OnClickListener{

            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Only element 0 of the selection is sent to OrderSureActivity, with its id and
                // the constant 1. With three items selected, only the first reaches the order
                // screen.
                if (mCarFragment.getSelectData().isNotEmpty()) {
                    val bean: DataInfoBean =  mCarFragment.getSelectData()[0]
                    OrderSureActivity.newInstance(mContext, bean, bean.id, 1)
                }else {
                    showToast(mContext, "请选择商品")
                }
            }
        });

        mView.findViewById<TextViewApp>(R.id.delete_text_car)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // An empty selection shows a toast and opens no dialog. Otherwise the delete runs
                // only from onConfirmClick, so dismissing the dialog leaves the cart unchanged.
                if (mCarFragment.getSelectData().isNotEmpty()) {
                    val dialog =  AppTipDialogFragment.newInstance("确定删除购物车吗?")
                    dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            mCarFragment.deleteData()
                        }
                    })
                    dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)

                }else {
                    showToast(mContext, "请选择商品")
                }
            }
        })

        mView.findViewById<TextViewApp>(R.id.delete_text_collect)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Mirrors the cart delete flow, but removes selected favourites through
                // mCollectFragment.
                if (mCollectFragment.getSelectData().isNotEmpty()) {
                    val dialog =  AppTipDialogFragment.newInstance("确定删除收藏吗?")
                    dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            mCollectFragment.deleteData()
                        }
                    })
                    dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)

                }else {
                    showToast(mContext, "请选择商品")
                }
            }
        })

        //初始化列表
        initViewpager();
    }

    /**
     * Lets onResume skip the first resume after the root is built, since a request has just been
     * made; every later resume refreshes.
     */
    private var isFirstResume: Boolean = true

    /**
     * Sets the cart bar's select-all icon, label state and text in one call. The safe calls make
     * it a no-op while the view is absent.
     */
    fun setQuanxuanText(isQuanxuan: Boolean) {
        getMView()?.findViewById<ImageView>(R.id.select_tip_img_quanxuan_car)?.isSelected = isQuanxuan
        getMView()?.findViewById<TextViewApp>(R.id.quanxuan_text_car)?.isSelected = isQuanxuan
        getMView()?.findViewById<TextViewApp>(R.id.quanxuan_text_car)?.setText(if(isQuanxuan) "清空" else "全选")
    }

    /**
     * Favourites counterpart of setQuanxuanText.
     */
    fun setQuanxuanTextCollect(isQuanxuan: Boolean) {

        getMView()?.findViewById<ImageView>(R.id.select_tip_img_quanxuan_collect)?.isSelected = isQuanxuan
        getMView()?.findViewById<TextViewApp>(R.id.quanxuan_text_collect)?.isSelected = isQuanxuan
        getMView()?.findViewById<TextViewApp>(R.id.quanxuan_text_collect)?.setText(if(isQuanxuan) "清空" else "全选")

    }

    /**
     * Prefixes the currency sign from AppUtil.getRMBTip to the formatted price; initViewpager
     * calls it with 0.00 so the bar starts at zero.
     */
    fun setHejiText(price: Double) {
        getMView()?.findViewById<TextViewApp>(R.id.heji_text_car)?.setText("合计: ${AppUtil.getRMBTip()}${AppUtil.formatPrice(price)}")
    }

    override fun initData() {
        requestData()
    }

    /**
     * Trace: the first resume after the root is built finds the flag true, so there is no request
     * and the flag is cleared. Returning from OrderSureActivity then finds it false and requests.
     * If the root is not built yet, the early return leaves the flag true.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        if (!isFirstResume) {
            requestData()
        }
        isFirstResume = false
    }

    private fun requestData() {
        // Passes this fragment as the callback target; the reply arrives in getUserInfo.
        requestUserInfo(mContext, this, getUserId(mContext))
    }

    /**
     * A null response means the request failed. Both the failure path and a success with null data
     * store an empty PersonInfoBean, so the saved user info is cleared rather than left stale.
     */
    override fun getUserInfo(t: BaseResponse<PersonInfoBean>?, errorInfo: String?) {
        if (t != null) {//请求成功
            BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
            // initViewData returns Unit, so the let result is non-null whenever data is present.
            // The elvis branch therefore runs only when data is null.
            t.data?.let {
                //初始化界面
                initViewData(it)
            }?:let {
                setUserInfo(mContext, PersonInfoBean())
            }
        }else {//请求失败
            setUserInfo(mContext, PersonInfoBean())
            BaseRequestUtil.errorInfoCommon(mContext, this, errorInfo, null, 1)
        }
    }

    private fun initViewData(info: PersonInfoBean) {
        setUserInfo(mContext, info)
    }

    /**
     * Cleared at the start of initViewpager, so building the pager again replaces the three
     * fragments instead of appending to them.
     */
    private val mList = ArrayList<BaseFragment>()

    private fun initViewpager() {

        mList.clear();
        //标题列表

        val titles = ArrayList<String>()
        titles.add("购物车");
        titles.add("我的订单");
        titles.add("我的收藏");

        // Resets both bars to the page 0 state, since the pager starts on the cart page: manage
        // toggle off, cart bar shown, favourites bar hidden, both select-all controls cleared.
        getMView()?.findViewById<TextViewApp>(R.id.guanli_text_car)?.visibility = View.VISIBLE
        getMView()?.findViewById<TextViewApp>(R.id.guanli_text_car)?.isSelected = false
        getMView()?.findViewById<TextViewApp>(R.id.guanli_text_car)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        getMView()?.findViewById<LinearLayout>(R.id.bot_layout_car)?.visibility = View.VISIBLE
        getMView()?.findViewById<TextViewApp>(R.id.quanxuan_text_car)?.setText("全选")
        getMView()?.findViewById<TextViewApp>(R.id.quanxuan_text_car)?.isSelected = false
        getMView()?.findViewById<ImageView>(R.id.select_tip_img_quanxuan_car)?.isSelected = false
        getMView()?.findViewById<LinearLayout>(R.id.bot_layout_collect)?.visibility = View.GONE
        getMView()?.findViewById<TextViewApp>(R.id.quanxuan_text_collect)?.setText("全选")
        getMView()?.findViewById<TextViewApp>(R.id.quanxuan_text_collect)?.isSelected = false
        getMView()?.findViewById<ImageView>(R.id.select_tip_img_quanxuan_collect)?.isSelected = false

        setHejiText(0.00)
        // Fresh child instances are created on each call. Their order in mList fixes the page
        // indices 0, 1 and 2 that onPageSelected switches on.
        mCarFragment = CarListFragment.newInstance(0)
        mOrderFragment = OrderTabFragment.newInstance()
        mCollectFragment = ShoucangGoodListFragment.newInstance(0)
        mList.add(mCarFragment);
        mList.add(mOrderFragment);
        mList.add(mCollectFragment);

        //viewpager的缓存界面数
        getMView()?.findViewById<ViewPager>(R.id.viewpager)?.offscreenPageLimit = mList.size;
        // Uses childFragmentManager so the pages are nested in this fragment's lifecycle; titles
        // supplies the tab labels in page order.
        mAdapter = FragmentAdapter(childFragmentManager, mList, titles);
        getMView()?.findViewById<ViewPager>(R.id.viewpager)?.adapter = mAdapter;
        //tabLayout要依赖Viewpager因此绑定一下
        getMView()?.findViewById<XTabLayout>(R.id.tab_layout)?.setupWithViewPager(getMView()?.findViewById(R.id.viewpager))
        getMView()?.findViewById<ViewPager>(R.id.viewpager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {

                // Page 0 shows the cart bar and the manage toggle, and page 2 shows the favourites
                // bar. Any other index, here the orders page, hides all of them. The manage
                // toggle's edit-mode state is not reset when pages change.
                when (position) {
                    0 -> {
                        getMView()?.findViewById<TextViewApp>(R.id.guanli_text_car)?.visibility = View.VISIBLE
                        getMView()?.findViewById<LinearLayout>(R.id.bot_layout_car)?.visibility = View.VISIBLE
                        getMView()?.findViewById<LinearLayout>(R.id.bot_layout_collect)?.visibility = View.GONE
                    }

                    2 -> {
                        getMView()?.findViewById<TextViewApp>(R.id.guanli_text_car)?.visibility = View.GONE
                        getMView()?.findViewById<LinearLayout>(R.id.bot_layout_car)?.visibility = View.GONE
                        getMView()?.findViewById<LinearLayout>(R.id.bot_layout_collect)?.visibility = View.VISIBLE
                    }

                    else -> {
                        getMView()?.findViewById<TextViewApp>(R.id.guanli_text_car)?.visibility = View.GONE
                        getMView()?.findViewById<LinearLayout>(R.id.bot_layout_car)?.visibility = View.GONE
                        getMView()?.findViewById<LinearLayout>(R.id.bot_layout_collect)?.visibility = View.GONE
                    }
                }
            }
        })

    }

}
