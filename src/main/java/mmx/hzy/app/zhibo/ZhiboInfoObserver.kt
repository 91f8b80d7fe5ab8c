/*
 * Handles a room-info response for a ZhiboRoomListMultiFragment. After common handling with the
 * fragment's refresh layout, a non-null room replaces the whole list and the adapter is notified.
 * Two runnables are then posted to the list RecyclerView so that video start and the comment-timer
 * restart run later on its queue. Errors go to the common error handler.
 */
package mmx.hzy.app.zhibo

import android.support.v7.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ZhiboRoomInfo

import mmx.hzy.app.R

class ZhiboInfoObserver(val fragment : ZhiboRoomListMultiFragment, activity: BaseActivity) : HttpObserver<ZhiboRoomInfo>(activity) {

    override fun next(t: BaseResponse<ZhiboRoomInfo>) {
        BaseRequestUtil.nextInfoCommon(mContext,fragment,fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl))

        // 用最新的房间信息替换列表内容
        t.data?.let {

            fragment.run{

                mList.clear()
                mList.add(it)
                mAdapter.notifyDataSetChanged()

                // The old video is released before the posted runnable starts playback for the new
                // item.
                releaseVideo()

                if (!mList.isEmpty())
                mView.findViewById<RecyclerView>(R.id.recycler_view).post(StartVideoRunnable(this@ZhiboInfoObserver))

                if (!mList.isEmpty())
                    mView.findViewById<RecyclerView>(R.id.recycler_view).post(ZhiboInfoCommentRunnable(this@ZhiboInfoObserver))
            }

        }

    }

    override fun error(errorInfo : String ?) {
        BaseRequestUtil.errorInfoCommon(mContext,fragment,errorInfo,null)
    }

}
