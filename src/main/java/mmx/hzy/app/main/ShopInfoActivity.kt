/*
 * Shows one shop's page. It is started with a shop id and an entry type, loads the shop through
 * the shopInfo API, and fills the collapsing header with the shop's name, cover, logo and goods
 * count. A ViewPager below the header holds one goods-list fragment for that shop. Scrolling the
 * AppBarLayout fades in the header background and title according to how far it has collapsed. The
 * three sort tabs update sortRules and priceSort, then make every fragment in mList reload.
 * initView sets up the header, then the sort tabs, then the pager, and only then runs the first
 * request.
 */
package mmx.hzy.app.main

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MyToolbar
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

class ShopInfoActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    private var objectId=0
    private var entryType=0
    companion object {
        /**
         * Starts the activity rather than returning an instance. entryType defaults to 0, and
         * objectId is the id later sent to shopInfo and to the goods-list fragment.
         */
        fun newInstance(mContext:Context,objectId:Int,entryType:Int=0){
            mContext.startActivity(Intent(mContext, ShopInfoActivity::class.java)
                    .putExtra("objectId",objectId)
                    .putExtra("entryType",entryType))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so both ids are in place before anything the
        // base class runs during creation. A missing extra keeps the field's initial 0.
        entryType=intent.getIntExtra("entryType",entryType)
        objectId=intent.getIntExtra("objectId",objectId)
        super.onCreate(savedInstanceState)
    }
    private var mAdapter: FragmentAdapter?=null
    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(),mContext,findViewById<View>(R.id.layout_header_view_temp),true,true)
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(),mContext,findViewById<View>(R.id.layout_header_view_temp_bot),true,true)
        // The header's extra icon becomes a grey-tinted search button that opens GoodListActivity
        // instead of searching within this shop.
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.setImageResource(R.drawable.sy_sousuo)
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.setColorFilter(resources.getColor(R.color.main_gray_34), PorterDuff.Mode.SRC_ATOP)
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.visibility= View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.setOnClickListener{
            // A fast repeated tap is ignored so it cannot open several search screens.
            if (AppUtil.isFastClick()){return@setOnClickListener}
            GoodListActivity.newInstance(mContext,0,2,1,"搜索商品")
        }
        findViewById<MyToolbar>(R.id.toolbar).setTouchEnable(false)
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener (object :AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                LogUtil.show("=======verticalOffset=====$verticalOffset=======appBarLayout.totalScrollRange:${appBarLayout.totalScrollRange}","offset")
                // This is the collapse fraction. For example, an offset of -150 with a
                // totalScrollRange of 300 gives 0.5, which also sets the header background's
                // alpha.
                val alpha =  Math.abs(verticalOffset).toFloat()/appBarLayout.totalScrollRange//范围0-1
                findViewById<LinearLayout>(R.id.header_parent_layout).setBackgroundColor(StringUtil.changeColorAlpha(resources.getColor(R.color.main_d6ebff),alpha))
                // The title stays hidden until the header is more than half collapsed. At exactly
                // 0.5 it is still 0, and at 0.8 it shows at 0.8.
                if(alpha>0.5f){
                    findViewById<LayoutHeader>(R.id.layout_header).titleText.alpha=alpha
                }else{
                    findViewById<LayoutHeader>(R.id.layout_header).titleText.alpha=0f
                }
                // isExpand changes only on a transition between fully collapsed and not fully
                // collapsed, so each state is logged once per change rather than on every scroll
                // event.
                if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    //完全折叠
                    if (isExpand) {
                        isExpand = false
                        LogUtil.show("完全折叠","expand")
                    }
                } else if (!isExpand) {
                    isExpand = true
                    LogUtil.show("展开","expand")
                }
            }

        })
        ViewUtil.initCoordinatorRecycler(findViewById<SmartRefreshLayout>(R.id.srl),findViewById<AppBarLayout>(R.id.appBarLayout),true,false)
        // Pull-to-refresh reloads only the shop header data. The fragments reload only when a sort
        // tab is tapped.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { _ ->
            requestData()
        }
        initSortView()
        initViewpager()
        initData()
    }
    /*排序参数*/
    private var sortRules = ""
    /**
     * Marks which price order is active: -1 means price sorting is not in use, 0 means ascending,
     * and 1 means descending.
     */
    private var priceSort = -1
    //0:0价格由低到高-1,1:价格由高到低-2
    fun requestGetSortRules():String?{
        return if(sortRules.isEmpty()){
            null
        }else{
            sortRules
        }
    }

    /**
     * Starts with the comprehensive tab selected, no sort rule, and the neutral price icon. The
     * same reset is repeated by that tab's click handler.
     */
    private fun initSortView(){
        findViewById<TextViewApp>(R.id.zonghe_text).setSelected(true)
        findViewById<TextViewApp>(R.id.xiaoliang_text).setSelected(false)
        findViewById<TextViewApp>(R.id.jiage_text).setSelected(false)
        findViewById<TextViewApp>(R.id.jiage_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sp_jg, 0)
        sortRules=""
        priceSort=-1
        findViewById<TextViewApp>(R.id.zonghe_text).setOnClickListener{
            findViewById<TextViewApp>(R.id.zonghe_text).setSelected(true)
            findViewById<TextViewApp>(R.id.xiaoliang_text).setSelected(false)
            findViewById<TextViewApp>(R.id.jiage_text).setSelected(false)
            findViewById<TextViewApp>(R.id.jiage_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sp_jg, 0)
            sortRules=""
            priceSort=-1
            insertHistory("")
        }
        findViewById<TextViewApp>(R.id.xiaoliang_text).setOnClickListener{
            findViewById<TextViewApp>(R.id.zonghe_text).setSelected(false)
            findViewById<TextViewApp>(R.id.xiaoliang_text).setSelected(true)
            findViewById<TextViewApp>(R.id.jiage_text).setSelected(false)
            findViewById<TextViewApp>(R.id.jiage_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sp_jg, 0)
            // The sales tab always sorts by sales count in descending order and clears any price
            // direction.
            sortRules="sale_num,desc"
            priceSort=-1
            insertHistory("")
        }
        val mTv=findViewById<TextViewApp>(R.id.jiage_text)
        mTv.setOnClickListener{
            findViewById<TextViewApp>(R.id.zonghe_text).setSelected(false)
            findViewById<TextViewApp>(R.id.xiaoliang_text).setSelected(false)
            findViewById<TextViewApp>(R.id.jiage_text).setSelected(true)
            // The price tab cycles through three states: -1 to ascending (0), 0 to descending (1),
            // then back to -1. On that third tap no tab is left selected, because the other two
            // were already deselected above.
            when(priceSort){
                -1->{//未点击
                    sortRules="price,asc"
                    priceSort=0
                    mTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.sp_jg_1, 0)
                }
                0->{//升序
                    sortRules="price,desc"
                    priceSort=1
                    mTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.sp_jg_2, 0)
                }
                else->{//降序
                    sortRules=""
                    priceSort=-1
                    mTv.setSelected(false)
                    mTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sp_jg, 0)
                }
            }
            insertHistory("")
        }
    }
    /**
     * Every caller passes an empty keyword. Each fragment receives the keyword and then reloads
     * with true, which picks up the new sortRules.
     */
    private fun insertHistory(keyword:String){
        for (item in mList){
            item?.setKeyWord(keyword)
            item?.requestSearchData(true)
        }
    }

    private fun initData(){
        // Only the first load and retry show the full-screen loading state. A pull-to-refresh
        // reloads without it.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData(){
        // On success, the bottom header copy is hidden and the views are filled only when data is
        // non-null. On error, that copy is shown again and the error is handed to the common
        // handler.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().shopInfo(objectId), mContext, this, object :HttpObserver<DataInfoBean>(mContext){
            override fun next(t: BaseResponse<DataInfoBean>) {
                findViewById<LinearLayout>(R.id.header_parent_layout_bot).visibility= View.GONE
                BaseRequestUtil.nextInfoCommon(mContext,this@ShopInfoActivity,null)
                t.data?.let {
                    initViewData(it)
                }
            }
            override fun error(errorInfo: String?) {
                findViewById<LinearLayout>(R.id.header_parent_layout_bot).visibility= View.VISIBLE
                BaseRequestUtil.errorInfoCommon(mContext,this@ShopInfoActivity,errorInfo,null)
            }
        })
    }
    /**
     * The count shows pageInfo.total followed by the goods-count suffix; for example, 12 produces
     * "12件商品". The cover is drawn without rounding, and the logo uses a 6dp corner radius.
     */
    private fun initViewData(data: DataInfoBean){
        val shop=data.shop
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(shop.name)
        findViewById<ImageView>(R.id.shop_bg_img).setImageURLRound(shop.cover, 0)
        findViewById<ImageView>(R.id.shop_logo_img).setImageURLRound(shop.logo, AppUtil.dp2px(6f))
        findViewById<TextViewApp>(R.id.shop_name_text).text=shop.name
        findViewById<TextViewApp>(R.id.shop_good_num_text).text="${data.pageInfo.total}件商品"
    }

    /**
     * Starts as expanded, which matches the header's state before any scroll.
     */
    private var isExpand = true
    private val mList= ArrayList<BaseFragment>()
    override fun getLayoutId(): Int {
        return R.layout.main_activity_shop_info
    }
    /**
     * There is one goods-list fragment of type 3 for this shop. Setting offscreenPageLimit to the
     * list size keeps every page alive, so insertHistory can reload each of them.
     */
    private fun initViewpager() {
        mList.clear()
        mList.add(GoodListFragment.newInstance(3,objectId))
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit=mList.size
        mAdapter= FragmentAdapter(supportFragmentManager, mList as List<BaseFragment>)
        findViewById<ViewPager>(R.id.viewpager).adapter=mAdapter
    }
    private var isFirstResume=true
    override fun onResume() {
        super.onResume()
        // Cleared once the first onResume has run.
        isFirstResume=false
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
