/*
 * Hosts one list fragment, chosen by an integer show type, inside a view pager under a common
 * header and an optional search bar. The companion's newInstance packs the launch arguments into
 * the Intent, and onCreate reads them back into fields before the base class's setup runs.
 * initView then configures the header and search bar for that show type and calls initViewpager,
 * which builds the single fragment and the adapter. Searches go through insertHistory, which can
 * store a keyword row in LitePal and pushes the keyword to every fragment in mList. The header's
 * confirm text hands the fragment's selection back through an event and closes the screen.
 */
package mmx.hzy.app.fabu

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.db.HistoryLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect

import kotlinx.android.synthetic.main.fabu_activity_view_pager_list.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.main.DianzanPinglunListFragment
import mmx.hzy.app.main.FriendListFragment
import mmx.hzy.app.main.GoodListMhAddFragment
import mmx.hzy.app.main.MangheGoodListTabFragment
import mmx.hzy.app.main.MangheTabFragment
import mmx.hzy.app.main.PaihangbTabFragment
import mmx.hzy.app.main.SearchTopicFragment
import mmx.hzy.app.main.TxlListFragment
import mmx.hzy.app.mine.BlackNameListFragment
import mmx.hzy.app.mine.CansaizpListFragment
import mmx.hzy.app.mine.ShequHuodListFragment
import mmx.hzy.app.mine.WeicnTuikuanFragment
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.zhibo.ZhiboPersonListFragment
import mmx.hzy.app.zhibo.ZhiboPkListTabFragment
import mmx.hzy.app.zhibo.ZhiboShouyiListFragment

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class ViewPagerListActivity : AppBaseActivity() {

    private var title = ""
    private var searchHint = ""
    private var showType = 0
    private var entryType = 0
    private var zhiboRoomId = ""
    private var eventType = ""
    private var objectId = 0
    private var objectType = 0

    companion object {

        /**
         * Upper bound on how many history rows of one type insertHistory keeps.
         */
        const val MAX_NUM = 10;
        /**
         * Mutable and shared by every instance. While it stays -1, insertHistory writes no history
         * rows and only forwards the keyword to the fragments.
         */
        var TYPE_HISTORY = -1

        const val SHOW_TYPE_FRIEND_LIST = 1
        const val SHOW_TYPE_FRIEND_LIST_ATE = 16
        const val SHOW_TYPE_TXL_LIST = 2
        const val SHOW_TYPE_SHEQU_HD_LIST = 3
        const val SHOW_TYPE_CANSAI_ZUOPIN_LIST = 4
        const val SHOW_TYPE_PAIHANGB_LIST = 5
        const val SHOW_TYPE_BLACK_NAME_LIST = 6
        const val SHOW_TYPE_WEICN_TUIKUAN = 7
        const val SHOW_TYPE_PAIHANGBANG_MAIN_LIST = 8
        const val SHOW_TYPE_MANGHE_MAIN_LIST = 9
        const val SHOW_TYPE_MANGHE_GOOD_LIST = 10
        const val SHOW_TYPE_ZHONGJIANG_MD_LIST = 11
        const val SHOW_TYPE_ZHIBO_GUANZHONG_LIST = 12
        const val SHOW_TYPE_FENSI_LIST = 13
        const val SHOW_TYPE_DIANZAN_PINLGUN_ATE_LIST = 14
        const val SHOW_TYPE_FABU_TOPIC_LIST = 15
        const val SHOW_TYPE_ZHIBO_PK_LIST = 17
        const val SHOW_TYPE_ZHIBO_SHOUYI_LIST = 18

        /**
         * Starts this activity with every extra that onCreate reads. Nothing is posted or started
         * unless mContext.isNoLoginToLogin() returns true.
         */
        fun newInstance(
            mContext: BaseActivity,
            showType: Int,
            entryType: Int,
            searchHint: String,
            title: String,
            list: ArrayList<DataInfoBean>? = null,
            objectId: Int = 0,
            objectType: Int = -1,
            eventType: String = "",
            zhiboRoomId: String = ""
        ) {

            if (mContext.isNoLoginToLogin()) {
                // A non-null list is posted as a sticky AddedGoodListEvent before the launch, so a
                // subscriber that registers after the new screen opens can still receive it.
                list?.apply {
                    val event = GoodListMhAddFragment.AddedGoodListEvent()
                    event.list.addAll(list)
                    EventBusUtil.postSticky(event)
                }
                // For example, showType 2 asks for READ_CONTACTS first and launches only when it
                // is granted. Either denial outcome shows the same settings dialog, and no screen
                // opens.
                if (showType == SHOW_TYPE_TXL_LIST) {
                    StringUtil.requestPermissions(
                        mContext, object : BasePermission {
                            override fun grantPermission(name: String) {

                                mContext.startActivity(
                                    Intent(
                                        mContext,
                                        ViewPagerListActivity::class.java
                                    ).run {
                                        putExtra("showType", showType)
                                        putExtra("searchHint", searchHint)
                                        putExtra("objectId", objectId)
                                        putExtra("objectType", objectType)
                                        putExtra("zhiboRoomId", zhiboRoomId)
                                        putExtra("title", title)
                                        putExtra("entryType", entryType)
                                        putExtra("eventType", eventType)
                                    })
                            }

                            override fun deniedAskPermission(name: String) {
                                PermissionUtil.showPermissionDialog(
                                    mContext, "需要访问 \"手机联系人\", 请到 \"应用信息 -> 权限\" 中设置！"
                                )
                            }

                            override fun deniedNoAskPermission(name: String) {
                                PermissionUtil.showPermissionDialog(
                                    mContext, "需要访问 \"手机联系人\", 请到 \"应用信息 -> 权限\" 中设置！"
                                )
                            }
                        }, Manifest.permission.READ_CONTACTS
                    )
                } else {
                    mContext.startActivity(
                        Intent(
                            mContext,
                            ViewPagerListActivity::class.java
                        ).run {
                            putExtra("showType", showType)
                            putExtra("searchHint", searchHint)
                            putExtra("objectId", objectId)
                            putExtra("zhiboRoomId", zhiboRoomId)
                            putExtra("objectType", objectType)
                            putExtra("title", title)
                            putExtra("eventType", eventType)
                            putExtra("entryType", entryType)
                        })
                }
            }
        }
    }


    /**
     * Carries a selection as either a DataInfoBean list or a KindInfoBean list. Both are null
     * until the sender sets one.
     */
    class SelectListEvent {
        var list: ArrayList<DataInfoBean>? = null
        var zhiweiList: ArrayList<KindInfoBean>? = null
    }

    /**
     * Supplies root_layout as the view the base class uses for its empty layout.
     */
    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    /**
     * Fields are filled before super.onCreate so that any setup it triggers sees the launch
     * values, not the defaults. newInstance puts every string extra read here, so a launch through
     * it never yields null strings.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")
        zhiboRoomId = intent.getStringExtra("zhiboRoomId")
        searchHint = intent.getStringExtra("searchHint")
        eventType = intent.getStringExtra("eventType")
        objectId = intent.getIntExtra("objectId", objectId)
        objectType = intent.getIntExtra("objectType", objectType)
        showType = intent.getIntExtra("showType", showType)
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * True only for show types 4, 10, 12 and 17. initView uses it to show or hide the search bar.
     */
    private fun isShowSearchLayout(): Boolean {
        return showType == SHOW_TYPE_CANSAI_ZUOPIN_LIST
                || showType == SHOW_TYPE_MANGHE_GOOD_LIST
                || showType == SHOW_TYPE_ZHIBO_GUANZHONG_LIST
                || showType == SHOW_TYPE_ZHIBO_PK_LIST
    }

    /**
     * Public, so code holding this activity can replace the header's confirm text after initView
     * has set it.
     */
    fun setFabiaoText(tipText :String){
        layout_header.getFabiaoText().text = tipText
    }

    private fun isFromFabuTopic(): Boolean {
        return showType == SHOW_TYPE_FABU_TOPIC_LIST
    }

    private fun isFromAteFriend(): Boolean {
        return showType == SHOW_TYPE_FRIEND_LIST_ATE
    }

    /**
     * Takes a View visibility constant for the header's more image, which initView hides at first.
     */
    fun showMoreImg(visibility :Int){
        layout_header.getMoreImg().visibility =visibility
    }

    /**
     * The confirm label is non-empty only for show types 15 and 16, the same two types for which
     * initView makes it visible and bold.
     */
    private fun getFabiaoText(): String {
        return if (isFromFabuTopic() || isFromAteFriend()) {
            "确定"
        } else ""
    }

    private fun getFabiaoTextColor(): Int {
        return resources.getColor(R.color.main_gray_34)
    }

    private fun getFabiaoTextBold(): Boolean {
        return isFromFabuTopic() || isFromAteFriend()
    }


    /**
     * Order matters: header and search widgets are wired first, then initViewpager creates
     * mFragment and mList, which the click handlers and insertHistory read later.
     */
    override fun initView() {

        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            findViewById(R.id.view_temp_common),
            true,
            mContext.isDefaultSelector()
        )

        layout_header.getMoreImg().setImageResource(R.drawable.dhl_dcq_sz)
        layout_header.getMoreImg().visibility = View.GONE
        layout_header.getMoreImg().setOnClickListener {
            // The more image only swallows fast repeated taps; a tap does nothing else.
            if (AppUtil.isFastClick()) return@setOnClickListener

        }

        layout_header.title = title
        layout_header.getFabiaoText().setTextColor(getFabiaoTextColor())
        layout_header.getFabiaoText().paint.isFakeBoldText = getFabiaoTextBold()
        layout_header.getFabiaoText().visibility =
            if (isFromFabuTopic() || isFromAteFriend()) View.VISIBLE else View.GONE

        search_parent_layout.visibility = if (isShowSearchLayout()) View.VISIBLE else View.GONE
        layout_header.getFabiaoText().text = getFabiaoText()
        // Only show types 15 and 16 show this text. Each of those assigns mFragment in
        // initViewpager, so the lateinit read is reached only after assignment. If the cast fails,
        // the tap does nothing. Example: for type 16, the FriendListFragment's getSelectList() is
        // passed to its postEvent, then the activity finishes.
        layout_header.getFabiaoText().setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (isFromFabuTopic()) {
                (mFragment as? SearchTopicFragment)?.apply {
                    postEvent(selectList)
                    finish()
                }
            } else if (isFromAteFriend()) {
                (mFragment as? FriendListFragment)?.apply {
                    postEvent(getSelectList())
                    finish()
                }
            }
        }
        search_edit.hint = searchHint
        // The input is limited by the emoji filter and a 1000-character cap.
        search_edit.filters = arrayOf(
            AppUtil.getInputFilterEmoji(),
            InputFilter.LengthFilter(1000)
        )

        // The search button and search_text run the same search path as the keyboard's search
        // action.
        search_imgbtn.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            AppUtil.hideInput(mContext)
            insertHistory(search_edit.text.toString())
        }
        search_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            AppUtil.hideInput(mContext)
            insertHistory(search_edit.text.toString())
        }
        // Returning false leaves the touch unconsumed, so normal focus and cursor handling still
        // happen after setRect.
        search_edit.setOnTouchListener { v, event ->
            setRect(search_edit, event)
            false
        }
        search_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs on every edit. Clearing the field to empty calls insertHistory(""), which saves
            // nothing but resets the fragments' keyword and reloads them.
            override fun afterTextChanged(s: Editable?) {
                setDrawable(
                    mContext,
                    search_edit,
                    R.drawable.ic_delete_gray
                )
                if (search_edit.text.isNullOrEmpty()) {
                    insertHistory("")
                }
            }
        })
        // Only IME_ACTION_SEARCH triggers a search. Returning false lets the keyboard's default
        // action handling proceed.
        search_edit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(mContext)
                insertHistory(search_edit.text.toString())
            }
            false
        }
        initViewpager()
        initData()
    }

    private fun initData() {

    }

    /**
     * Saving a history row needs both a non-empty keyword and TYPE_HISTORY not equal to -1. The
     * row's time is the current epoch milliseconds stored as a string.
     */
    private fun insertHistory(keyword: String) {

        if (TYPE_HISTORY != -1) {
            if (keyword.isNotEmpty()) {
                val bean = HistoryLitePal()
                bean.keyword = keyword
                bean.type = TYPE_HISTORY
                bean.time = "" + System.currentTimeMillis()

                // The query runs asynchronously with the newest row first. The delete, save and
                // reload happen later in the callback, usually after the fragment loop below has
                // already run.
                LitePal.where("type=?", "" + TYPE_HISTORY)
                    .order("time desc")
                    .findAsync(HistoryLitePal::class.java)
                    .listen(object : FindMultiCallback<HistoryLitePal> {
                        override fun onFinish(t: MutableList<HistoryLitePal>?) {
                            LogUtil.show("thread:" + Thread.currentThread().name, "请求history")
                            // keep at most MAX_NUM entries: drop the oldest one when full
                            t?.apply {
                                // For example, with 10 stored rows, index 9 is the oldest. Rows
                                // with that time are deleted, then the new row is saved, leaving
                                // 10.
                                if (this.size == MAX_NUM) {
                                    LitePal.deleteAll(
                                        HistoryLitePal::class.java,
                                        "time=?",
                                        this[MAX_NUM - 1].time
                                    )
                                }
                            }
                            // saveOrUpdate runs even when the query result is null, so the new row
                            // is saved regardless of the cleanup.
                            bean.saveOrUpdate()
                            getHistoryData()
                        }
                    })
            }
        }

        // Runs for every keyword, including an empty one. Each fragment gets the keyword and
        // reloads with true, whether or not history was saved.
        for (item in mList) {
            item.setKeyWord(keyword)
            item.requestSearchData(true)
        }
    }

    private fun getHistoryData() {

    }

    /**
     * mFragment is the fragment the header's confirm tap works on. mList is what the pager adapter
     * shows, and insertHistory searches every entry in it.
     */
    private val mListHistory = ArrayList<HistoryLitePal>()
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: BaseFragment
    private val mList = ArrayList<BaseFragment>()

    /**
     * Each branch creates exactly one fragment, makes it mFragment and adds it, so mList ends with
     * one entry, or none for an unmatched show type. Several types share a fragment class: 1, 13
     * and 16 all use FriendListFragment with the same arguments, 4 and 5 use CansaizpListFragment,
     * and 11 and 6 use BlackNameListFragment.
     */
    private fun initViewpager() {
        // Clearing first keeps a repeated call from adding a second fragment.
        mList.clear()
        when (showType) {

            // The three friend-list types differ here only in header behaviour: type 16 gets the
            // confirm label.
            SHOW_TYPE_FRIEND_LIST,

            SHOW_TYPE_FENSI_LIST,
            SHOW_TYPE_FRIEND_LIST_ATE,

            -> {
                FriendListFragment.newInstance(entryType, objectId, false, eventType).apply {
                    mFragment = this
                    mList.add(this)
                }
            }
            SHOW_TYPE_TXL_LIST,
            -> {
                TxlListFragment.newInstance(entryType).apply {
                    mFragment = this
                    mList.add(this)
                }
            }
            SHOW_TYPE_SHEQU_HD_LIST,
            -> {
                ShequHuodListFragment.newInstance(entryType).apply {
                    mFragment = this
                    mList.add(this)
                }
            }
            SHOW_TYPE_CANSAI_ZUOPIN_LIST,

            SHOW_TYPE_PAIHANGB_LIST,
            -> {
                CansaizpListFragment.newInstance(entryType,objectId).apply {
                    mFragment = this
                    mList.add(this)
                }
            }
            SHOW_TYPE_ZHONGJIANG_MD_LIST,
            SHOW_TYPE_BLACK_NAME_LIST,
            -> {
                BlackNameListFragment.newInstance(entryType,objectId).apply {
                    mFragment = this
                    mList.add(this)
                }
            }

            SHOW_TYPE_WEICN_TUIKUAN,
            -> {
                WeicnTuikuanFragment.newInstance(entryType).apply {
                    mFragment = this
                    mList.add(this)
                }
            }
            SHOW_TYPE_PAIHANGBANG_MAIN_LIST,
            -> {
                PaihangbTabFragment.newInstance(entryType,objectId).apply {
                    mFragment = this
                    mList.add(this)
                }
            }
            SHOW_TYPE_MANGHE_MAIN_LIST,
            -> {
                MangheTabFragment.newInstance(entryType,objectId,zhiboRoomId).apply {
                    mFragment = this
                    mList.add(this)
                }
            }
            SHOW_TYPE_MANGHE_GOOD_LIST,
            -> {
                MangheGoodListTabFragment.newInstance(entryType).apply {
                    mFragment = this
                    mList.add(this)
                }
            }
            SHOW_TYPE_ZHIBO_GUANZHONG_LIST,
            -> {
                ZhiboPersonListFragment.newInstance(entryType,zhiboRoomId).apply {
                    mFragment = this
                    mList.add(this)
                }
            }

            SHOW_TYPE_DIANZAN_PINLGUN_ATE_LIST,
            -> {
                DianzanPinglunListFragment.newInstance(entryType,objectId).apply {
                    mFragment = this
                    mList.add(this)
                }
            }
            SHOW_TYPE_FABU_TOPIC_LIST,
            -> {
                SearchTopicFragment.newInstance(entryType, objectId).apply {
                    mFragment = this
                    mList.add(this)
                }
            }
            SHOW_TYPE_ZHIBO_PK_LIST,
            ->{
                ZhiboPkListTabFragment.newInstance(entryType).apply {
                    mFragment = this
                    mList.add(this)
                }
            }
            SHOW_TYPE_ZHIBO_SHOUYI_LIST,
            ->{
                ZhiboShouyiListFragment.newInstance(entryType,zhiboRoomId).apply {
                    mFragment = this
                    mList.add(this)
                }
            }
        }

        // Setting the offscreen limit to the list size keeps every page alive instead of
        // recreating it on swipe. With one fragment, the limit is 1.
        viewpager.setOffscreenPageLimit(mList.size)

        // The adapter gets the same mList instance that insertHistory later iterates.
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter

        getHistoryData()
    }

    /**
     * Layout that must contain layout_header, the search widgets, viewpager and root_layout used
     * by this class.
     */
    override fun getLayoutId(): Int {
        return R.layout.fabu_activity_view_pager_list
    }
}
