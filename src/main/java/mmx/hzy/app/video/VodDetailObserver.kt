/*
 * Handles the reply to a video detail request for the player fragment. On success it runs the
 * shared success handling with the fragment's refresh layout, replaces the fragment's list with
 * the single returned item and refreshes the adapter. Errors go to the shared error handling.
 */
package mmx.hzy.app.video

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import mmx.hzy.app.R

class VodDetailObserver(var fragment: VideoPlayFragment, mContext: BaseActivity) : HttpObserver<DataInfoBean>(mContext) {
    override fun next(t: BaseResponse<DataInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl))
        val data = t.data
        if (data != null) {
            fragment.mList.clear()
            fragment.mList.add(data)
            fragment.mAdapter.notifyDataSetChanged()
            if (fragment.mList.isNotEmpty()) {
                // Posting defers startVideo to a later turn of the main thread, after the notified
                // adapter has had a chance to lay out the item.
                fragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).post(StartVideoRunnable(this))
            }
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null)
    }
}
