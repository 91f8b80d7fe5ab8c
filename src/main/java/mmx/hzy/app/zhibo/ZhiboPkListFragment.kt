/*
 * Lists the rooms of one category as text rows and hands the picked room to whatever subscribes to
 * SelectPkInfoEvent on the event bus. The page is built in onCreateView, and initData requests the
 * category's rooms from zhiboList and rebuilds the rows from the answer. A tap posts the event
 * first and then finishes the hosting activity.
 */
package mmx.hzy.app.zhibo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.EventBusUtil
import kotlinx.android.synthetic.main.zhibo_layout_simple_list.view.*
import mmx.hzy.app.R

/**
 * One category tab of the PK list: the rooms on air in that category. Picking one posts
 * SelectPkInfoEvent (the anchor's room sends the invitation) and closes the list.
 */
class ZhiboPkListFragment : BaseFragment() {

    /**
     * Carries the picked room in pkInfo, which the tap handler always sets before posting.
     */
    class SelectPkInfoEvent {
        var pkInfo: ZhiboRoomInfo? = null
    }

    companion object {
        fun newInstance(entryType: Int, categoryId: Int): ZhiboPkListFragment {
            val fragment = ZhiboPkListFragment()
            fragment.arguments = Bundle().apply {
                putInt("entryType", entryType)
                putInt("categoryId", categoryId)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.zhibo_layout_simple_list

    /**
     * The empty-state layout is looked up through mView, so it is null until the view exists.
     */
    override fun getEmptyLayout(): View? = mView?.root_layout

    // Nothing else builds the page (BaseFragment only inflates it): built once its view exists, it asks its rooms (initRootLayout runs initData).
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.title_text.visibility = View.GONE
    }

    override fun initData() {
        // A missing argument falls back to category 0.
        val categoryId = arguments?.getInt("categoryId") ?: 0
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().zhiboList(0, categoryId, null, null, 100),
            mContext, this, object : HttpObserver<BasePageInfoBean<ZhiboRoomInfo>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<ZhiboRoomInfo>>) {
                    // The shared success handling runs before the view check below, so it runs
                    // even when the view is already gone.
                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboPkListFragment, null)
                    // The answer can arrive after the view is destroyed; then no rows are drawn.
                    val layout = mView?.list_layout ?: return
                    // Clearing first means a repeated answer replaces the rows instead of adding
                    // to them.
                    layout.removeAllViews()
                    // A null page or a null list yields no rows.
                    for (room in t.data?.list ?: arrayListOf<ZhiboRoomInfo>()) {
                        // The row text is the nickname, two spaces, then the title, with missing
                        // parts empty; for example, nickname "A" with no title shows "A  ".
                        layout.addZhiboRow((room.userInfo?.nickname ?: "") + "  " + (room.roomTitle ?: "")) {
                            EventBusUtil.post(SelectPkInfoEvent().apply { pkInfo = room })
                            // Finishing mContext closes the whole list screen, not just this tab.
                            mContext.finish()
                        }
                    }
                }

                override fun error(errorInfo: String?) {
                    // Failures go to the shared handler with this fragment, whose empty layout is
                    // root_layout.
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboPkListFragment, errorInfo, null)
                }
            })
    }
}
