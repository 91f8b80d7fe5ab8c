/*
 * Shows the reward alliance screen: the user's earnings and a ranked list of their teams, with
 * shortcuts to search and create teams. The data path is initView, then initData and requestData;
 * on success initViewData fills the income labels and refills mList, the list the adapter was
 * built on. Pull to refresh, retry and a RefreshTeamListEvent all rerun requestData. Quitting or
 * dissolving a team goes through a confirmation dialog, then requestDeleteData, which posts
 * RefreshTeamListEvent so the list reloads from the server rather than removing the row locally.
 */
package mmx.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import java.util.ArrayList

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.XieyiActivity
import mmx.hzy.app.util.isNoLoginToLogin

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 奖励联盟 */
class JianglilmActivity: AppBaseActivity(){
  companion object {
    /**
     * Opens this screen only when isNoLoginToLogin returns true; otherwise nothing is started and
     * the call returns early.
     */
    fun newInstance(mContext: BaseActivity, title: String) {
      if (!mContext.isNoLoginToLogin()) {
        return
      }
      mContext.startActivity(Intent(mContext, JianglilmActivity::class.java).putExtra("title", title))
    }
  }

  /**
   * Filled in onCreate from the "title" extra, which newInstance always supplies, and shown in the
   * header by initView.
   */
  private var title = ""

  override fun getLayoutId(): Int {
    return R.layout.mine_activity_jianglilm
  }

  override fun getEmptyLayout(): View {
    return findViewById(R.id.root_layout)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Assigned before super.onCreate so the title is already set before anything the superclass
    // does while creating the activity.
    title = intent.getStringExtra("title")
    super.onCreate(savedInstanceState)
  }

  override fun onResume() {
    super.onResume()
  }

  override fun initView() {
    ViewUtil.initSrlNestScroll(findViewById(R.id.srl), findViewById(R.id.nest_scroll_view), true)
    findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData() }
    //设置沉浸式
    AppUtil.setFullScreenAndMarginImmersion(immersionBar(), getMContext(), findViewById(R.id.layout_header), true, getMContext().isDefaultSelector())
    //标题
    findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
    findViewById<LayoutHeader>(R.id.layout_header).moreImg.setImageResource(R.drawable.dhl_xx_gd)
    findViewById<LayoutHeader>(R.id.layout_header).moreImg.visibility = View.VISIBLE
    findViewById<LayoutHeader>(R.id.layout_header).moreImg.setOnClickListener {
      // AppUtil.isFastClick acts as a debounce guard, and every click handler here starts with it
      // so a rapid double tap does not open two screens or dialogs.
      if (AppUtil.isFastClick()) {
        return@setOnClickListener
      }
      val location = IntArray(2)
      findViewById<LayoutHeader>(R.id.layout_header).moreImg.getLocationOnScreen(location)
      val margin = AppUtil.dp2px(18f)
      val dialogWidth = AppUtil.dp2px(120f)
      // x lines the right edge of the dialogWidth-wide popup up with the icon's right edge: an
      // icon at x 900 with width 60 and a dialogWidth of 360 px gives 600. y is the icon's bottom
      // minus the status bar height, raised by the 18dp margin.
      val dialogFragment = JianglilmMoreDialogFragment.newInstance(
          location[0] - dialogWidth + findViewById<LayoutHeader>(R.id.layout_header).moreImg.width + 0,
          location[1] - AppUtil.getStatusBarReal(getMContext()) + findViewById<LayoutHeader>(R.id.layout_header).moreImg.height - margin
      )
      dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
        override fun onConfirmClick(type: Int) {
          // Type 1 opens the bill list and type 2 the rules page; any other type does nothing.
          when (type) {
            1 -> {
              QianbaoMingxiActivity.newInstance(getMContext(), 0, "账单")
            }
            2 -> {
              XieyiActivity.newInstance(getMContext(), 7, "奖励联盟规则")
            }
          }
        }
      })
      dialogFragment.show(getMContext().supportFragmentManager, JianglilmMoreDialogFragment::class.java.name)
    }

    //搜索
    findViewById<LinearLayout>(R.id.search_parent_layout).setOnClickListener {
      if (AppUtil.isFastClick()) {
        return@setOnClickListener
      }
      SearchTeamActivity.newInstance(getMContext())
    }

    //发布好友小队
    findViewById<FrameLayout>(R.id.haoyou_moshi_layout).setOnClickListener {
      if (AppUtil.isFastClick()) {
        return@setOnClickListener
      }
      FabuTeamActivity.newInstance(getMContext(), 0)
    }

    //发布家庭小队
    findViewById<FrameLayout>(R.id.jiating_moshi_layout).setOnClickListener {
      if (AppUtil.isFastClick()) {
        return@setOnClickListener
      }
      FabuTeamActivity.newInstance(getMContext(), 1)
    }

    //发布宿舍小队
    findViewById<FrameLayout>(R.id.sushe_moshi_layout).setOnClickListener {
      if (AppUtil.isFastClick()) {
        return@setOnClickListener
      }
      FabuTeamActivity.newInstance(getMContext(), 2)
    }

    //发布团队小队
    findViewById<FrameLayout>(R.id.tuandui_moshi_layout).setOnClickListener {
      if (AppUtil.isFastClick()) {
        return@setOnClickListener
      }
      FabuTeamActivity.newInstance(getMContext(), 3)
    }

    // The adapter is built on mList itself, so initViewData only has to change mList and notify.
    // It is created before initData so mAdapter is not null when the first response arrives.
    mAdapter = initMainRecyclerAdapter(findViewById(R.id.recycler_view), mList)

    initData()
  }

  private fun initData() {
    showEmptyLoading()
    requestData()
  }

  override fun retry() {
    showEmptyLoading()
    requestData()
  }

  private fun requestData(){
    // On success, nextInfoCommon runs first, with the refresh layout passed in, and then the data
    // is shown. When data is null, the views keep whatever they showed before. Failures go to
    // errorInfoCommon with the same refresh layout.
    BaseRequestUtil.requestApiEntity(
        BaseRequestUtil.getHttpApi().getJiangliTeamInfo(),
        getMContext(), this, object : HttpObserver<DataInfoBean>(getMContext()) {
      override fun next(info: BaseResponse<DataInfoBean>) {
        //展示响应
        BaseRequestUtil.nextInfoCommon(getMContext(), this@JianglilmActivity, findViewById(R.id.srl))
        val data = info.data
        if(data != null){
          //展示数据
          initViewData(data)
        }
      }

      override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(getMContext(), this@JianglilmActivity, errorInfo, findViewById(R.id.srl))
      }
    })
  }

  private val mList = ArrayList<DataInfoBean>()
  private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

  /**
   * Called after each successful load, so the click listener on zhuanchu_text is replaced each
   * time and always captures the latest info.
   */
  private fun initViewData(info: DataInfoBean){
    //收益
    findViewById<TextViewApp>(R.id.shouyi_text).setText(AppUtil.formatPrice(info.rewardIncome))
    //奖励收益
    findViewById<TextViewApp>(R.id.jianglishouyi_text).setText(AppUtil.formatPrice(info.rewardIncome * 0.048) + "元")
    //现金收益
    findViewById<TextViewApp>(R.id.xianjin_shouyi_text).setText(AppUtil.formatPrice(info.cashIncome * 0.048) + "元")
    //转出
    findViewById<TextViewApp>(R.id.zhuanchu_text).setOnClickListener {
      if (AppUtil.isFastClick()) {
        return@setOnClickListener
      }
      ZhuanchuActivity.newInstance(getMContext(), info.rewardIncome, info.rewardIncome)
    }

    //小组列表
    mList.clear()
    mList.addAll(info.myTeam)
    mAdapter?.notifyDataSetChanged()
  }

  /**
   * Maps modelType 0 to 3 to a mode label. Any other value falls back to the same label as 0; for
   * example, modelType 5 shows "好友模式".
   */
  fun requestGetModeStr(info: DataInfoBean): String {
    return when(info.modelType) {
      0 -> {
        //好友
        "好友模式"
      }
      1 -> {
        //家庭
        "家庭模式"
      }
      2 -> {
        //宿舍
        "大学生宿舍模式"
      }
      3 -> {
        //团队
        "团队模式"
      }
      else -> {
        //好友
        "好友模式"
      }
    }
  }

  private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
    // Turned off so the list scrolls together with the enclosing nested scroll view that
    // initSrlNestScroll set up, instead of scrolling on its own.
    recyclerView.isNestedScrollingEnabled = false

    val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_tuandui_list, list) {
      override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
      }

      override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
          val itemView = holder.itemView
          val bean = list.get(position)
          // Rank shown is the one-based position, so the first row shows 1.
          itemView.findViewById<TextViewApp>(R.id.position_text).setText((position + 1).toString())
          itemView.findViewById<TextViewApp>(R.id.name_text).setText(bean.teamName)
          itemView.findViewById<TextViewApp>(R.id.chuangjian_tip_text).setText("我创建的")
          // The "我创建的" tag appears only when isTeamLeader is nonzero, which is the same test
          // requestDeleteTipDialog uses to choose between the dissolve and quit prompts.
          itemView.findViewById<TextViewApp>(R.id.chuangjian_tip_text).setVisibility(if (bean.isTeamLeader != 0) View.VISIBLE else View.GONE)
          itemView.findViewById<TextViewApp>(R.id.moshi_text).setText(requestGetModeStr(bean))
          // Shows current members over capacity; for example, userNumber 3 and members 5 give
          // "3/5".
          itemView.findViewById<TextViewApp>(R.id.num_text).setText(bean.userNumber.toString() + "/" + bean.members)
          itemView.findViewById<TextViewApp>(R.id.jiaru_tip_text).setVisibility(View.GONE)
          itemView.findViewById<ImageView>(R.id.delete_img).setVisibility(View.VISIBLE)
          // The delete icon is shown on every row. Tapping it does not call the server directly
          // but opens the confirmation dialog first.
          itemView.findViewById<ImageView>(R.id.delete_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
              return@setOnClickListener
            }
            requestDeleteTipDialog(bean)
          }
        }
      }
    }

    adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
      override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        if (AppUtil.isFastClick()) {
          return
        }

        val bean = list.get(position)
        // A null teamName is passed as an empty string.
        TeamPersonListActivity.newInstance(getMContext(), bean.id, bean.teamName ?: "", bean)
      }
    })

    // 设置布局管理器
    val layoutManager = LinearLayoutManager(getMContext())
    layoutManager.orientation = LinearLayoutManager.VERTICAL

    // 设置分割线
    recyclerView.addItemDecoration(LinearItemDecoration.Builder(getMContext())
        .setSpan(R.dimen.dp_05)
        .setLeftPadding(R.dimen.dp_12)
        .setRightPadding(R.dimen.dp_12)
        .setShowLastLine(false)
        .setColorResource(R.color.gray_e1)
        .build())
    // 设置item出现的动画
    val itemAnimator = recyclerView.itemAnimator
    // 设置item出现动画的时间片
    itemAnimator.changeDuration = 0
    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = adapter

    return adapter
  }

  /**
   * Runs requestData on the main thread whenever a RefreshTeamListEvent is delivered, including
   * the one requestDeleteData posts after a successful quit.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun eventInfo(info: FabuTeamActivity.RefreshTeamListEvent) {
    requestData()
  }

  fun requestDeleteTipDialog(info: DataInfoBean) {
    // Leaders are asked to dissolve the team and other members to leave it; both answers lead to
    // the same quitTeam request.
    val dialogFragment = AppTipDialogFragment.newInstance(if (info.isTeamLeader != 0) "确定解散小队吗？" else "确定退出小队吗？")
    dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
      override fun onConfirmClick() {
        //删除
        requestDeleteData(info)
      }
    })
    dialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
  }

  private fun requestDeleteData(info: DataInfoBean) {
    // A loading dialog is shown first. No refresh layout is passed to the common handlers, since
    // this request does not come from pull to refresh.
    getMContext().showDialogLoading(true)
    BaseRequestUtil.requestApiString(
        BaseRequestUtil.getHttpApi().quitTeam(info.id),
        getMContext(), this, object : HttpObserver<String>(getMContext()) {
      override fun next(info: BaseResponse<String>) {
        //展示响应
        BaseRequestUtil.nextInfoCommon(getMContext(), this@JianglilmActivity, null, 1)
        // Shows the server's message, then posts RefreshTeamListEvent so subscribers such as
        // eventInfo reload the team list instead of editing mList locally.
        getMContext().showToastCenterText(info.msg)
        EventBusUtil.post(FabuTeamActivity.RefreshTeamListEvent())
      }

      override fun error(errorInfo: String?) {
        // On failure, no event is posted, so the list stays unchanged.
        BaseRequestUtil.errorInfoCommon(getMContext(), this@JianglilmActivity, errorInfo, null, 1)
      }
    })
  }


}
