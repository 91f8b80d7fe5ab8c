/*
 * Loads one video's detail into the fragment's list and restarts playback on it. Success first
 * runs the shared handler with the srl refresh layout. Then it replaces the whole list with the
 * returned item, releases the current player, updates the cache list, and starts video on the
 * recycler view. Null data leaves the list as it was.
 */
package mmx.hzy.app.txplayer

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import mmx.hzy.app.R

class TxVideoPlayFragmentRequestVodDetailObserver constructor(
    private val fragment: TxVideoPlayFragment,
    activity: BaseActivity
) :
    HttpObserver<DataInfoBean>(activity) {

    override fun next(t: BaseResponse<DataInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl))
        t.data?.let {
            // The list is cleared so the detail becomes the single entry, not an appended
            // duplicate.
            fragment.mList.clear()

            fragment.mList.add(it)
            fragment.mAdapter.notifyDataSetChanged()
            // The old player is released before the new item is played.
            fragment.releaseVideo()

            if (fragment.mList.isNotEmpty()) {
                fragment.updateCacheList()
                // The post puts startVideo on the view's message queue, so it runs after the
                // adapter change has been handled.
                fragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).post {
                    fragment.startVideo(fragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view))
                }
            }
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null)
    }
}
