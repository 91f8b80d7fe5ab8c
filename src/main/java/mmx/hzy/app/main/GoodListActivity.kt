/*
 * Hosts one goods-list fragment in a view pager and drives it from a search box, three sort tabs
 * and an optional sub-category filter dialog. Each search, sort or filter action goes through
 * insertHistory, which may store the keyword in LitePal history and then pushes the keyword to
 * every fragment and asks it to reload. The fragment reads the current sort rule, query type and
 * category ids back through the public request* getters. Intent extras are copied into fields
 * before super.onCreate, so they are already set while the base class runs its setup.
 */
package mmx.hzy.app.main

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.HistoryLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.main_activity_good_list.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class GoodListActivity : AppBaseActivity() {
    private lateinit var mAdapter: FragmentAdapter
    private val mList = arrayListOf<BaseFragment>()
    private lateinit var mFragment: BaseFragment
    private val mListKind = arrayListOf<KindInfoBean>()
    /**
     * Category id taken from the intent; it gates the filter button, the sub-category request and
     * the fallback category id.
     */
    private var objectId = 0
    private var showType = 0
    private var searchHint = ""
    private var title = ""
    private var sortRules = ""
    private var priceSort = -1
    private val mListHistory = arrayListOf<HistoryLitePal>()

    override fun getLayoutId(): Int {
        return R.layout.main_activity_good_list
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    /**
     * A missing int extra keeps the field's current value, so 0 is the default for objectId,
     * showType and entryType.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")
        searchHint = intent.getStringExtra("searchHint")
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
            mContext,
            findViewById(R.id.view_temp_common),
            true,
            mContext.isDefaultSelector()
        )
        // The filter button is shown only in category mode with a non-zero objectId; search mode
        // never shows it.
        if (showType == SHOW_TYPE_GOOD_LIST_CATEGORY_YIJI && objectId != 0) shaixuan_text.visibility =
            View.VISIBLE
        else shaixuan_text.visibility = View.GONE
        search_edit.hint = searchHint
        // Blocks emoji input through AppUtil's filter and caps the keyword at 1000 characters.
        search_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(1000))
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
        search_edit.setOnTouchListener { _, event ->
            setRect(this@GoodListActivity, search_edit, event)
            // Returning false leaves the touch unconsumed, so the EditText still handles focus and
            // cursor placement.
            false
        }
        search_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setDrawable(
                    this@GoodListActivity,
                    mContext,
                    search_edit,
                    R.drawable.ic_delete_gray
                )
                // Clearing the box reloads the list with an empty keyword; insertHistory skips
                // storing history for it but still refreshes the fragments.
                if (search_edit.text.isNullOrEmpty()) insertHistory("")
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        search_edit.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(mContext)
                insertHistory(search_edit.text.toString())
            }
            // Returning false also lets the IME run its default handling of the action.
            return@OnEditorActionListener false
        })
        initSortView()
        initViewpager()
        initData()
    }

    /**
     * Starts in the "comprehensive" state: no sort rule, price arrow neutral, priceSort -1. Each
     * tab click below resets the other tabs and reloads through insertHistory.
     */
    private fun initSortView() {
        zonghe_text.isSelected = true
        xiaoliang_text.isSelected = false
        jiage_text.isSelected = false
        jiage_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sp_jg, 0)
        sortRules = ""
        priceSort = -1
        zonghe_text.setOnClickListener {
            zonghe_text.isSelected = true
            xiaoliang_text.isSelected = false
            jiage_text.isSelected = false
            jiage_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sp_jg, 0)
            sortRules = ""
            priceSort = -1
            insertHistory(search_edit.text.toString())
        }
        xiaoliang_text.setOnClickListener {
            zonghe_text.isSelected = false
            xiaoliang_text.isSelected = true
            jiage_text.isSelected = false
            jiage_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sp_jg, 0)
            // Sort rules use the "field,direction" form and reach the fragment through
            // requestGetSortRules.
            sortRules = "sale_num,desc"
            priceSort = -1
            insertHistory(search_edit.text.toString())
        }
        jiage_text.setOnClickListener {
            zonghe_text.isSelected = false
            xiaoliang_text.isSelected = false
            jiage_text.isSelected = true
            // The price tab cycles through three states: -1 to 0 (price,asc, sp_jg_1), 0 to 1
            // (price,desc, sp_jg_2), and 1 back to -1 (no rule). After the third tap no tab is
            // highlighted, although ordering falls back to the default.
            if (priceSort == -1) {
                sortRules = "price,asc"
                priceSort = 0
                jiage_text.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.sp_jg_1,
                    0
                )
            } else if (priceSort == 0) {
                sortRules = "price,desc"
                priceSort = 1
                jiage_text.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.sp_jg_2,
                    0
                )
            } else {
                sortRules = ""
                priceSort = -1
                jiage_text.isSelected = false
                jiage_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sp_jg, 0)
            }
            insertHistory(search_edit.text.toString())
        }
        shaixuan_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            requestKindListGood(true)
        }
    }

    /**
     * Loads the sub-categories of objectId once and caches them in mListKind. With isClick false
     * (from initData) it only prefetches. With isClick true it shows a loading dialog and opens
     * the filter dialog, either after the fetch or straight away when the cache is already filled.
     */
    private fun requestKindListGood(isClick: Boolean) {
        if (objectId <= 0) return
        if (mListKind.isNullOrEmpty()) {
            if (isClick) mContext.showDialogLoading(true)
            BaseRequestUtil.requestApiPageList(
                BaseRequestUtil.getHttpApi().kindList(
                    4,
                    null,
                    objectId
                )
                , mContext
                , this
                , object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@GoodListActivity, null, 1)
                        t.data?.let {
                            mListKind.clear()
                            // Replaces the cache wholesale. The isSelectBase flags of these items
                            // are what getSelectListKind later reads.
                            mListKind.addAll(it.list)
                            if (isClick) openShaixuanDialog()
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                            mContext
                            , this@GoodListActivity
                            , errorInfo
                            , null
                            , 1
                        )
                    }
                })
        } else if (isClick) openShaixuanDialog()
    }

    /**Opens the sub-category filter dialog*/
    fun openShaixuanDialog() {
        // An empty cache, such as after a failed or empty fetch, shows a toast instead of an empty
        // dialog.
        if (mListKind.isNullOrEmpty()) {
            showToast(mContext, "暂无子分类")
            return
        }
        // The dialog receives mListKind. Confirming reloads with the current keyword, and that
        // reload takes its sub-category selection from the isSelectBase flags of mListKind's
        // items.
        GoodMoreShaixDialogFragment.newInstance(mListKind)
            .apply {
                mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        insertHistory(this@GoodListActivity.search_edit.text.toString())
                    }
                }
            }
            .show(supportFragmentManager, GoodMoreShaixDialogFragment::class.java.name)
    }

    /**
     * History is written only when TYPE_HISTORY is not -1, its default, and the keyword is
     * non-empty. The fragment refresh at the end runs on every call either way.
     */
    private fun insertHistory(keyword: String) {
        if (TYPE_HISTORY != -1 && keyword.isNotEmpty()) {
            val historyLitePal = HistoryLitePal()
            historyLitePal.keyword = keyword
            historyLitePal.type = TYPE_HISTORY
            historyLitePal.time = System.currentTimeMillis().toString()
            // Fetches this type's history newest first, so index MAX_NUM - 1 holds the oldest
            // entry when the list is full.
            LitePal.where("type=?", TYPE_HISTORY.toString())
                .order("time desc")
                .findAsync(HistoryLitePal::class.java)
                .listen(object : FindMultiCallback<HistoryLitePal> {
                    // The save happens in this asynchronous callback, so it can finish after the
                    // fragments have already started reloading below.
                    override fun onFinish(t: MutableList<HistoryLitePal>?) {
                        LogUtil.show("thread:${Thread.currentThread().name}", "请求history")
                        // Drop the oldest entry once the history is full
                        if (t != null && t.size == MAX_NUM) {
                            // Deletes by time string, which removes every row with that exact
                            // timestamp. Example: with 10 stored entries, t[9] is deleted and the
                            // new one is saved, leaving 10.
                            LitePal.deleteAll(
                                HistoryLitePal::class.java,
                                "time=?",
                                t[MAX_NUM - 1].time
                            )
                        }
                        historyLitePal.saveOrUpdate()
                        getHistoryData()
                    }
                })
        }
        // Every fragment gets the keyword and a forced reload, so sort and filter changes reuse
        // this path.
        for (item in mList) {
            item.keyWord = keyword
            item.requestSearchData(true)
        }
    }

    private fun getHistoryData() {}

    /**
     * Builds the single page. entryType is passed both as a value and as the flag entryType == 1.
     */
    private fun initViewpager() {
        mList.clear()
        mFragment = GoodListFragment.newInstance(
            entryType,
            objectId,
            entryType == 1
        )
        mList.add(mFragment)
        // The limit equals the page count, so every page stays in memory.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        getHistoryData()
    }

    private fun initData() {
        requestKindListGood(false)
    }

    companion object {
        const val MAX_NUM = 10
        /**
         * Mutable and shared by all instances. At -1 history storage is off, and nothing in this
         * class changes it.
         */
        var TYPE_HISTORY = -1
        const val SHOW_TYPE_GOOD_LIST_CATEGORY_YIJI = 1
        const val SHOW_TYPE_GOOD_LIST_SEARCH = 2

        @JvmOverloads
        fun newInstance(
            mContext: BaseActivity,
            objectId: Int,
            showType: Int = SHOW_TYPE_GOOD_LIST_CATEGORY_YIJI,
            entryType: Int = 0,
            searchHint: String = "搜索分类下商品",
            title: String = "商品列表"
        ) {
            mContext.startActivity(
                Intent(mContext, GoodListActivity::class.java)
                    .putExtra("showType", showType)
                    .putExtra("searchHint", searchHint)
                    .putExtra("objectId", objectId)
                    .putExtra("title", title)
                    .putExtra("entryType", entryType)
            )
        }
    }

    /**
     * Declared after the companion but still initialised at construction, well before onCreate
     * overwrites it from the intent.
     */
    private var entryType = 0
    fun requestGetSortRules(): String? {
        // An empty rule, as in the comprehensive state, becomes null so no sort parameter is sent.
        return if (sortRules.isEmpty()) null else sortRules
    }

    /**
     * Returns 1 in category mode with no sub-category selected, 2 in category mode with at least
     * one selected, and 3 for any other showType.
     */
    fun requestGetType(): Int {
        return if (showType == SHOW_TYPE_GOOD_LIST_CATEGORY_YIJI) {
            if (getSelectListIdStr(getSelectListKind()).isEmpty()) 1
            else 2
        } else 3
    }

    /**
     * Example: selected ids 12 and 15 give "12,15". With nothing selected and objectId 7 it gives
     * "7". With objectId 0 or less, or outside category mode, it gives null.
     */
    fun requestGetCategoryId(): String? {
        return if (showType == SHOW_TYPE_GOOD_LIST_CATEGORY_YIJI) {
            val selectIdStr = getSelectListIdStr(getSelectListKind())
            if (selectIdStr.isEmpty()) {
                if (objectId > 0) objectId.toString() else null
            } else selectIdStr
        } else null
    }

    private fun getSelectListKind(): ArrayList<KindInfoBean> {
        val listSelect = arrayListOf<KindInfoBean>()
        for (item in mListKind) {
            if (item.isSelectBase) listSelect.add(item)
        }
        return listSelect
    }

    /**
     * Joins the ids with commas and no spaces. An empty list yields "", which callers treat as
     * "nothing selected".
     */
    private fun getSelectListIdStr(list: ArrayList<KindInfoBean>): String {
        var selectIdStr = ""
        for (item in list) {
            selectIdStr = if (selectIdStr.isEmpty()) "${item.id}"
            else "$selectIdStr,${item.id}"
        }
        return selectIdStr
    }
}
