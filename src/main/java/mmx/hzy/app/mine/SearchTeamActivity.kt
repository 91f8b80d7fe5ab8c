/*
 * Team search screen: launch extras configure the screen, and a single-page ViewPager holds one
 * TeamListFragment that shows results. Every search trigger goes through insertHistory: the image
 * button, the text button, the keyboard search key, and clearing the field. insertHistory may
 * first record the keyword in the LitePal history table, keeping at most MAX_NUM rows per type. It
 * then hands the keyword to each fragment in mList and asks it to reload. TYPE_HISTORY sits in the
 * companion object, so it is shared by every instance; while it is -1, no history is written.
 */
package mmx.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.db.HistoryLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.util.isNoLoginToLogin

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class SearchTeamActivity: AppBaseActivity() {


    companion object {
        const val SHOW_TYPE_TEAM_LIST = 1

        const val MAX_NUM = 10

        /**
         * History type used for LitePal rows; the value -1 turns off history writing in
         * insertHistory.
         */
        var TYPE_HISTORY = -1
        /**
         * Starts this screen with its settings as extras, but only after the login check passes.
         * Defaults give the team-list show type with entryType 0.
         */
        fun newInstance(
            mContext: BaseActivity,
            objectId: Int=0,
            showType: Int= SHOW_TYPE_TEAM_LIST,
            entryType: Int = 0,
            searchHint: String = "搜索小队",
            title: String = "队伍列表"
        ) {
            // When isNoLoginToLogin returns false, nothing is started.
            if (!isNoLoginToLogin(mContext)) {
                return
            }
            mContext.startActivity(
               Intent(mContext, SearchTeamActivity::class.java)
                   .putExtra("showType", showType)
                   .putExtra("searchHint", searchHint)
                       .putExtra("objectId", objectId)
                       .putExtra("title", title)
                       .putExtra("entryType", entryType)

            )
        }
    }

    private var objectId = 0
    private var showType = 0
    private var entryType = 0
    private var searchHint = ""
    private var title = ""
    private val mListHistory: ArrayList<HistoryLitePal> = ArrayList<HistoryLitePal>()
    private val mList: ArrayList<TeamListFragment> = ArrayList()
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment:TeamListFragment


    /**
     * Supplies root_layout to the base class as this screen's empty layout.
     */
    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")
        searchHint = intent.getStringExtra("searchHint")
        // If an extra is missing, getIntExtra falls back to the field's current value, which is 0
        // here.
        objectId = intent.getIntExtra("objectId", objectId)
        showType = intent.getIntExtra("showType", showType)
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            getMContext(),
            findViewById(R.id.view_temp_common),
            true,
            getMContext().isDefaultSelector()
        )
        findViewById<EditTextApp>(R.id.search_edit).hint = searchHint
        // Input is filtered by the emoji filter and limited to 1000 characters.
        findViewById<EditTextApp>(R.id.search_edit).filters =
            arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(1000))
        findViewById<ImageButton>(R.id.search_imgbtn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Rapid repeated taps are dropped, so one tap starts only one search.
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    AppUtil.hideInput(getMContext())
                    val s: String =
                        findViewById<EditTextApp>(R.id.search_edit).getText().toString()
                    insertHistory(s)
                }
            })

        // Follows the same path as the image button: it hides the keyboard and searches the
        // current text.
        findViewById<TextViewApp>(R.id.search_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    AppUtil.hideInput(getMContext())
                    val s: String =
                        findViewById<EditTextApp>(R.id.search_edit).getText().toString()
                    insertHistory(s)
                }
            })

        findViewById<EditTextApp>(R.id.search_edit)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    //判断是不是点击了删除位置
                    setRect(
                        this@SearchTeamActivity,
                        findViewById<EditTextApp>(R.id.search_edit),
                        event
                    )
                    // Returning false leaves the EditText's normal touch handling (focus, cursor)
                    // in place after setRect has seen the event.
                    return false
                }
            })

       findViewById<EditTextApp>(R.id.search_edit)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // The clear icon is refreshed on every edit, through setDrawable.
                        setDrawable(
                            this@SearchTeamActivity,
                            getMContext(),
                            findViewById<EditTextApp>(R.id.search_edit),
                            R.drawable.ic_delete_gray
                        )
                        // Once the field is emptied, insertHistory("") runs. The empty keyword
                        // skips history but still resets each fragment's keyword and reloads it.
                        if (findViewById<EditTextApp>(R.id.search_edit).getText() == null || findViewById<EditTextApp>(
                                R.id.search_edit
                            ).getText().length == 0
                        ) {
                            insertHistory("")
                        }
                    }
                })


        findViewById<EditTextApp>(R.id.search_edit)
                .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(textView: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
                        // Only the IME search action triggers a search. Returning false lets the
                        // default editor-action handling go on.
                        if (i == EditorInfo.IME_ACTION_SEARCH) { //点击搜索键后的动作
                            AppUtil.hideInput(getMContext())
                            val s: String =
                                findViewById<EditTextApp>(R.id.search_edit).getText().toString()
                            insertHistory(s)
                        }
                        return false
                    }
                })
        initViewpager()
        initData()

    }

    /**
     * 插入数据库并刷新fragment数据列表
     * @param keyword
     */
    private fun insertHistory(
        keyword: String,
    ) {
        // Nothing is recorded when history is off (TYPE_HISTORY is -1) or the keyword is empty.
        // The fragment refresh below still runs in both cases.
        if (TYPE_HISTORY != -1 && keyword.length > 0) {
            val bean = HistoryLitePal()
            bean.keyword = keyword
            bean.type = TYPE_HISTORY
            // Time is stored as the millisecond timestamp in text form; the history query sorts on
            // this column.
            bean.time = System.currentTimeMillis().toString()
            // Fetches this type's rows newest first, so the last element of the list is the oldest
            // entry.
            LitePal.where("type=?", TYPE_HISTORY.toString()).order("time desc")
                .findAsync(HistoryLitePal::class.java)
                .listen(object : FindMultiCallback<HistoryLitePal> {
                    override fun onFinish(list: List<HistoryLitePal>?) {
                        LogUtil.show(
                            "thread:" + Thread.currentThread().name,
                            "请求history"
                        )
                        // Keeps the cap. With exactly 10 rows stored, rows matching the oldest
                        // time are deleted, leaving 9, and the save brings the count back to 10.
                        if (list != null && list.size == MAX_NUM) {
                            LitePal.deleteAll(
                                HistoryLitePal::class.java,
                                "time=?",
                                list[MAX_NUM - 1].time
                            )
                        }
                        // The save happens inside the async callback, after the trim, so the trim
                        // never removes the new entry.
                        bean.saveOrUpdate()
                        getHistoryData()
                    }
                })
        }
        // Runs right away, without waiting for the async history write. Each fragment gets the
        // keyword and a refresh with argument true.
        for (fragment in mList) {
            fragment.setKeyWord(keyword)
            fragment.requestSearchData(true)

        }

    }

    private fun initViewpager() {
        // The list is cleared first, so calling this again does not add a second fragment.
        mList.clear()
        mFragment = TeamListFragment.newInstance(entryType,true)
        mList.add(mFragment)

        // The offscreen limit equals the fragment count, so every page stays alive in the
        // non-swipeable pager.
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).setAdapter(mAdapter)
        getHistoryData()
    }
    private fun getHistoryData()
    {

    }
    private fun initData() {
    }

    /**
     * Layout whose views this activity looks up by id in initView.
     */
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_search_team
    }

}
