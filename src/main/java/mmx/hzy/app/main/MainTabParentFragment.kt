/*
 * Hosts four bottom-tab pages in a pager whose swiping is turned off, so only the tab texts change
 * pages. The centre publish button is not a page and calls MainActivity.fabuAction(). selectTab
 * keeps the chosen index, switches pages without animation and marks the tab. The selected tab and
 * the unread count are stored in fields, so calls made before the view exists are applied when
 * initView runs.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.MainActivity
import mmx.hzy.app.R
import mmx.hzy.app.chat.ChatTabFragment
import mmx.hzy.app.mine.MineTabFragment
import mmx.hzy.app.util.isNoLoginToLogin

/**
 * 主页底部标签：首页(视频)、商城、发布、消息(未读数)、我的
 */
class MainTabParentFragment : BaseFragment() {

    /**
     * Page order must match the order of the four tab ids in initView and selectTab: 0 home, 1
     * goods, 2 chat, 3 mine.
     */
    private val mList = ArrayList<BaseFragment>()
    /**
     * Kept so that selectTab can hand the slide decision to the home page.
     */
    private var mTabFragment1: MainTabFragment? = null
    /**
     * Stored so that setUnreadNum can be called before the view exists; initView reapplies it.
     */
    private var unreadNum = 0
    /**
     * Survives view recreation; initView reselects this tab.
     */
    private var currentPosition = 0

    override fun getLayoutId(): Int = R.layout.main_fragment_main_tab_parent

    override fun getEmptyLayout(): View? = mView?.findViewById(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // Clearing keeps a rebuilt view from holding eight pages instead of four.
        mList.clear()
        mTabFragment1 = MainTabFragment.newInstance()
        mList.add(mTabFragment1!!)
        mList.add(MainGoodFragment.newInstance(MainGoodFragment.ENTRY_TYPE_MAIN))
        mList.add(ChatTabFragment.newInstance())
        mList.add(MineTabFragment.newInstance())
        val viewPager = mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_parent)
        viewPager.isDisallowSlide = true
        viewPager.offscreenPageLimit = mList.size
        viewPager.adapter = FragmentAdapter(childFragmentManager, mList)
        val tabs = listOf(R.id.tab_home_text, R.id.tab_good_text, R.id.tab_chat_text, R.id.tab_mine_text)
        tabs.forEachIndexed { index, id ->
            mView.findViewById<TextViewApp>(id).setBoldBySelected(true)
            mView.findViewById<View>(id).setOnClickListener {
                // 消息和我的需要登录
                if (index >= 2 && !isNoLoginToLogin(mContext)) return@setOnClickListener
                selectTab(index)
            }
        }
        mView.findViewById<View>(R.id.fabu_text_main_parent).setOnClickListener {
            (mContext as? MainActivity)?.fabuAction()
        }
        selectTab(currentPosition)
        setUnreadNum(unreadNum)
    }

    private fun selectTab(position: Int) {
        currentPosition = position
        // The position is saved before the view check, so a call made before the view exists takes
        // effect in initView.
        val view = mView ?: return
        // Passing false jumps to the page without a scroll animation.
        view.findViewById<NoSlideViewPager>(R.id.viewpager_main_parent).setCurrentItem(position, false)
        listOf(R.id.tab_home_text, R.id.tab_good_text, R.id.tab_chat_text, R.id.tab_mine_text).forEachIndexed { index, id ->
            view.findViewById<View>(id).isSelected = index == position
        }
        // 只有首页的短视频可以左滑到作者主页
        if (position == 0) {
            // On the home tab the home page decides about sliding; any other tab makes
            // MainActivity block it.
            mTabFragment1?.setViewPagerIsDisAllowSlide()
        } else {
            (mContext as? MainActivity)?.setViewPagerIsDisAllowSlide(true)
        }
    }

    fun setUnreadNum(num: Int) {
        unreadNum = num
        // Without a view the count is only stored.
        val text = mView?.findViewById<TextView>(R.id.unread_num_text_main_parent) ?: return
        text.visibility = if (num > 0) View.VISIBLE else View.GONE
        // For example, 0 hides the badge, 5 shows "5" and 120 shows "99+".
        text.text = if (num > 99) "99+" else num.toString()
    }

    companion object {
        fun newInstance(): MainTabParentFragment {
            val fragment = MainTabParentFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
