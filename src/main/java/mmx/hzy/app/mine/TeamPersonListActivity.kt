/*
 * Shows a searchable list of team members inside a single TeamPersonListFragment, which is hosted
 * in a ViewPager that does not swipe. Callers go through newInstance, which checks login, posts
 * the optional DataInfoBean as a sticky TeamInfoEvent and starts the activity with title, hint, id
 * and type extras. eventInfo stores that bean in info, and onStart then clears all sticky events.
 * The search button, the search text, the keyboard search action and clearing the field all lead
 * to insertHistory. That method may record the keyword in LitePal history, then hands the keyword
 * to every fragment in mList and asks each to reload.
 */
package mmx.hzy.app.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.db.HistoryLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.util.isNoLoginToLogin

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class TeamPersonListActivity : AppBaseActivity() {
    /**
     * Team data delivered through the sticky TeamInfoEvent. It stays null when newInstance was
     * given no info; the header subtitle is then not filled and the fragment receives user id 0.
     */
    private var info: DataInfoBean? = null

    /**
     * 粘性事件接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: TeamInfoEvent) {
        info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Removes every sticky event on the bus, not only TeamInfoEvent, so a later subscriber
        // declared with sticky = true does not receive this team's data again.
        EventBusUtil.removeAllSticky()
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * 这两个参数会传递后fragment显示的类型和活动入口的类型
     * */
    private var title: String = "" //搜索的类型 activity标题
    private var searchHint: String = "" //搜索的类型 //搜索标题
    private var objectId: Int = 0 //搜索的类型 //商品或者店铺或者好友id
    private var showType: Int = 0 //fragment显示的类型
    private var entryType = 0 //列表活动入口的类型,会传递给fragment，处理不同逻辑

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields already hold the caller's
        // values for anything that call triggers; newInstance always puts both title and
        // searchHint, so these non-null fields receive strings when the screen is started through
        // it.
        title = intent.getStringExtra("title")
        searchHint = intent.getStringExtra("searchHint")
        // When an int extra is missing, the field keeps its current value, 0.
        objectId = intent.getIntExtra("objectId", objectId)
        showType = intent.getIntExtra("showType", showType)
        entryType = intent.getIntExtra("entryType", entryType)//列表活动入口的类型,会传递给fragmen
        super.onCreate(savedInstanceState)
    }


    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(), mContext, findViewById(
                R.id.view_temp_common
            ), true, mContext.isDefaultSelector()
        )
        findViewById<EditTextApp>(R.id.search_edit).hint = searchHint
        // Rejects emoji through AppUtil's filter and caps the text at 1000 characters.
        findViewById<EditTextApp>(R.id.search_edit).filters = arrayOf(
            AppUtil.getInputFilterEmoji(),
            InputFilter.LengthFilter(1000)
        )//文字过滤

        findViewById<ImageButton>(R.id.search_imgbtn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores the tap when AppUtil.isFastClick reports a repeated click, so one press
                // does not start two searches.
                if (AppUtil.isFastClick()) return
                AppUtil.hideInput(mContext as Activity)
                val userAccount = findViewById<EditTextApp>(R.id.search_edit).text.toString()
                insertHistory(userAccount)//搜索并且保存关键字到本地
            }
        })
        findViewById<TextViewApp>(R.id.search_text).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                AppUtil.hideInput(mContext as Activity)
                val userAccount = findViewById<EditTextApp>(R.id.search_edit).text.toString()
                insertHistory(userAccount)//搜索并且保存关键字到本地
            }
        })
        findViewById<EditTextApp>(R.id.search_edit).setOnTouchListener(object :
            View.OnTouchListener {//使删除图标的区域能够准备点击
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                setRect(this@TeamPersonListActivity, findViewById(R.id.search_edit), event)
                // Returning false leaves the touch unconsumed, so the EditText still handles
                // focus, cursor placement and typing normally.
                return false
            }
        })
        findViewById<EditTextApp>(R.id.search_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Re-applies the ic_delete_gray drawable to the field after every edit.
                setDrawable(
                    this@TeamPersonListActivity,
                    mContext,
                    findViewById(R.id.search_edit),
                    R.drawable.ic_delete_gray
                )
                // Clearing the field runs a search with an empty keyword. That skips saving
                // history but still reloads every fragment with no keyword.
                if (findViewById<EditTextApp>(R.id.search_edit).text.isNullOrEmpty()) {
                    //文本为空的时候
                    insertHistory("")
                }
            }
        })
        findViewById<EditTextApp>(R.id.search_edit).setOnEditorActionListener(
            TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //当按了键盘上的搜索按键时,点击事件
                    AppUtil.hideInput(mContext as Activity)
                    val userAccount = findViewById<EditTextApp>(R.id.search_edit).text.toString()
                    insertHistory(userAccount)//搜索并且保存关键字到本地
                }
                // Returning false lets the default IME handling still run after the search has
                // started.
                return@OnEditorActionListener false
            })
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)

        // Example: modelType 3 with userNumber 4 and members 8 shows "团队模式   小组人数 4/8" in the
        // header's lower title.
        if (info!=null) {
            findViewById<LayoutHeader>(R.id.layout_header).titleBot.visibility = View.VISIBLE
            findViewById<LayoutHeader>(R.id.layout_header).titleBot.setTextColor(resources.getColor(R.color.main_6e81a0))
            findViewById<LayoutHeader>(R.id.layout_header).titleBot.text =
                "${requestGetModeStr(info!!)}   小组人数 ${info?.userNumber}/${info?.members}"
        }

        initViewpager()
        initData()
    }

    /**
     * Maps info.modelType values 0 to 3 to a mode label. Any other value keeps the initial
     * friend-mode label; for example, 7 gives "好友模式".
     */
    private fun requestGetModeStr(info: DataInfoBean): String {
        var modeStr = "好友模式"
        when (info.modelType) {
            0-> modeStr = "好友模式"
            1-> modeStr = "家庭模式"
            2-> modeStr = "大学生宿舍模式"
            3-> modeStr = "团队模式"
        }
        return modeStr
    }

    companion object {
        /**
         * Starts the screen. Only a non-null info is delivered, through a sticky post that the new
         * activity can still receive after its subscriber registers, so team mode needs the bean
         * passed here.
         */
        fun newInstance(
            mContext: BaseActivity,
            objectId: Int,
            title: String,
            info: DataInfoBean?,//团队模式必须要带过来
            showType: Int = SHOW_TYPE_TEAM_PERSON_LIST,
            entryType: Int = 0,
            searchHint: String = "搜索"
        ) {
            // Nothing is posted or started when isNoLoginToLogin() returns false.
            if (!mContext.isNoLoginToLogin()) return

            if (info != null) {
                val event = TeamInfoEvent()
                event.info = info
                EventBusUtil.postSticky(event);//这里要用postSticky
            }
            mContext.startActivity(
                Intent(
                    mContext,
                    TeamPersonListActivity::class.java
                ).putExtra(
                    "showType", showType
                ).putExtra("searchHint", searchHint).putExtra("objectId", objectId)
                    .putExtra("title", title).putExtra("entryType", entryType)
            )
        }

        /**
         * Default showType that newInstance uses when the caller passes none.
         */
        const val SHOW_TYPE_TEAM_PERSON_LIST = 1;

        /**
         * Upper bound on history rows per type; insertHistory deletes a row when exactly this many
         * already exist.
         */
        const val MAX_NUM = 10

        /**
         * 历史记录的type类型
         */
        var TYPE_HISTORY = -1//默认不缓存历史记录
    }

    private var mAdapter: FragmentAdapter? = null//注意内存泄漏

    private val mListHistory = ArrayList<HistoryLitePal>()

    private val mList = ArrayList<TeamPersonListFragment>()

    private lateinit var mFragment: TeamPersonListFragment

    private fun initViewpager() {
        mList.clear()
        // The fragment receives entryType, objectId and the team bean's userId, or 0 when no bean
        // was received.
        mFragment = TeamPersonListFragment.newInstance(entryType, objectId, info?.userId?:0)
        mList.add(mFragment)


        // offscreenPageLimit equals the page count, which is 1 here, so no page is destroyed while
        // paging.
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
        getHistoryData()
    }

    /**
     * 获取历史记录数据
     */
    private fun getHistoryData() {

    }

    class TeamInfoEvent {
        var info: DataInfoBean? = null
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_team_person_list
    }

    private fun initData() {

    }

    /**
     * 保存搜索关键字到本地并开始搜索
     */
    private fun insertHistory(keyword: String) {

        // History is written only when TYPE_HISTORY differs from -1 and the keyword is non-empty.
        // The search loop further down runs in every case.
        if (TYPE_HISTORY != -1 && keyword.isNotEmpty()) {
            val history = HistoryLitePal()
            history.keyword = keyword
            history.type = TYPE_HISTORY
            history.time = System.currentTimeMillis().toString()

            /*
              异步查询该类型的历史记录
              数量达到上限时删除最旧的一条
              保存后刷新历史记录
             */
            LitePal.where("type=?", TYPE_HISTORY.toString())
                .order("time desc")
                .findAsync(HistoryLitePal::class.java)
                .listen(object : FindMultiCallback<HistoryLitePal> {
                    override fun onFinish(results: List<HistoryLitePal>?) {
                        LogUtil.show("thread:" + Thread.currentThread().name, "请求history")
                        // Results are ordered newest first, so index MAX_NUM - 1 is the oldest.
                        // Example: with 10 rows stored, every row sharing that oldest time is
                        // deleted before the save, leaving 10. The check is an equality, so
                        // pruning happens only at exactly MAX_NUM.
                        if (results != null && results.size == MAX_NUM) {
                            LitePal.deleteAll(
                                HistoryLitePal::class.java, "time=?",
                                results[MAX_NUM - 1].time
                            )
                        }
                        history.saveOrUpdate()//同步的保存保存数据
                        getHistoryData()//获取历史记录
                    }
                })
        }
        // This loop runs without waiting for the asynchronous history query, so the search starts
        // before the history write finishes. Each fragment is given the keyword before
        // requestSearchData(true) is called on it.
        for (i in 0 until mList.size) {
            mList[i].setKeyWord(keyword)//设置用户搜索的关键字
            mList[i].requestSearchData(true)//开始搜索
        }
    }
}
