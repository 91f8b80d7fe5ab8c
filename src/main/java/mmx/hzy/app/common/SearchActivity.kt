/*
 * Builds five search pages that all receive the caller's objectId and binds them to a tab strip
 * over a keyword box. Pressing the keyboard's search key or tapping the search text both run
 * search(). search() reads the box, hides the keyboard and then visits mList in tab order. Because
 * search() walks mList, it only reaches pages once initView has filled that list.
 */
package mmx.hzy.app.common

import android.content.Context
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.inputmethod.EditorInfo

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.main.FriendListFragment
import mmx.hzy.app.main.GoodListFragment
import mmx.hzy.app.main.SearchAllFragment
import mmx.hzy.app.main.SearchVodFragment
import mmx.hzy.app.main.SearchZhiboFragment

/**
 * Search: one keyword box over the search tabs (all, videos, users, live rooms, goods); searching
 * hands the keyword to every tab (keyWord) and asks each for its results (requestSearchData).
 */
class SearchActivity : AppBaseActivity() {

    /**
     * Order matters: entry i is shown under title i of the list passed to FragmentAdapter, so a
     * new page needs a title at the same index.
     */
    private val mList = ArrayList<BaseFragment>()

    override fun getLayoutId(): Int = R.layout.common_activity_search

    override fun initView() {
        val objectId = intent.getIntExtra("objectId", 0)
        mList.add(SearchAllFragment.newInstance(SearchAllFragment.ENTRY_TYPE_ALL_SEARCH, objectId, true))
        mList.add(SearchVodFragment.newInstance(SearchVodFragment.ENTRY_TYPE_SEARCH_VOD, objectId, true))
        mList.add(FriendListFragment.newInstance(FriendListFragment.ENTRY_TYPE_FRIEND_LIST_MAIN, objectId, true))
        mList.add(SearchZhiboFragment.newInstance(SearchZhiboFragment.ENTRY_TYPE_SEARCH_ZHIBO, objectId, true))
        mList.add(GoodListFragment.newInstance(GoodListFragment.ENTRY_TYPE_GOOD_SEARCH_LIST, objectId, true))
        val viewpager = findViewById<ViewPager>(R.id.viewpager)
        // With the limit equal to the page count (5), no page is torn down when the user swipes
        // away, so every page keeps its view and its last results.
        viewpager.offscreenPageLimit = mList.size
        viewpager.adapter = FragmentAdapter(supportFragmentManager, mList, arrayListOf("综合", "视频", "用户", "直播", "商品"))
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(viewpager)
        val searchEdit = findViewById<EditTextApp>(R.id.search_edit)
        searchEdit.hint = intent.getStringExtra("title") ?: "搜索"
        // Only IME_ACTION_SEARCH runs a search and is reported as handled; any other action
        // returns false and gets the default editor behaviour.
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        findViewById<TextViewApp>(R.id.search_text).setOnClickListener { search() }
    }

    private fun search() {
        // Trimming means a box holding only spaces sends the empty string, which still triggers a
        // reload on every page.
        val keyWord = findViewById<EditTextApp>(R.id.search_edit).text.toString().trim()
        AppUtil.hideInput(mContext)
        for (fragment in mList) {
            fragment.keyWord = keyWord
            fragment.requestSearchData(true)
        }
    }

    companion object {
        /**
         * title becomes the box's hint (an empty title gives an empty hint, since only null falls
         * back), and objectId reaches each page.
         */
        fun newInstance(mContext: Context, title: String, entryType: Int, objectId: Int) {
            mContext.startActivity(Intent(mContext, SearchActivity::class.java)
                .putExtra("title", title)
                .putExtra("entryType", entryType)
                .putExtra("objectId", objectId))
        }
    }
}
