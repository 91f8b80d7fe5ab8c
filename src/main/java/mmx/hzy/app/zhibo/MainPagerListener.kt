/*
 * Reacts to page changes in a pager-style live-room list. When the selected position differs from
 * the fragment's stored one, it records the position and starts video. After the list's next
 * layout pass, it restarts the comment timer on the current item. Near the end of the data, it
 * requests the next page.
 */
package mmx.hzy.app.zhibo

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.layoutmanage.OnViewPagerListener

import mmx.hzy.app.R

/**
 * viewpager滑动监听
 */
class MainPagerListener(private val fragment: ZhiboRoomListMultiFragment, private val recyclerView: RecyclerView) : OnViewPagerListener {
    override fun onInitComplete() {
        Log.e("video", "onInitComplete")
    }

    override fun onPageRelease(
            isNext: Boolean,
            position: Int
    ) {
        Log.e("video", "释放位置:" + position + " 下一页:" + isNext)
    }

    override fun onPageSelected(
            position: Int,
            isBottom: Boolean //是否是最后一个
    ) {
        Log.e("video", "选中位置:" + position + "  是否是滑动到底部:" + isBottom)

        // Only a real page change restarts video and timer, so repeated callbacks for the same
        // position skip this block.
        if (position != fragment.mCurrentPostion) {
            LogUtil.show("选中位置:" + position + "  是否是滑动到底部:" + isBottom + "=======position发生了变化", "video")
            fragment.mCurrentPostion = position
            fragment.startVideo(recyclerView)

            (fragment.mView as View).findViewById<RecyclerView>(R.id.recycler_view).post({
                val itemView =  fragment.getCurrentView()
                if (itemView != null) {
                    fragment.cancelTimer()
                    fragment.initTimer(itemView.findViewById<View>(R.id.recycler_view_comment) as RecyclerView)
                    fragment.startTimer()
                }
            })
        }
        // With 10 rooms, positions 7 and up (or a bottom hit) trigger loading; isLastPage is set
        // first so further selections skip this while it stays true.
        if (!fragment.mList.isEmpty() && (position >= fragment.mList.size - 3 || isBottom) && !fragment.isLastPage
        ) {
            //加载更多
            fragment!!.isLastPage = true
            fragment!!.requestData(false)
        }
    }
}
