/*
 * Handles taps on a location message. When the message carries address info, it sends the
 * ChatInfoBean to the adapter's listener in a BaseParams of type 2. Otherwise it shows a centered
 * toast.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.chatlibrary.R
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToastCenterText

class ChatRecyclerDataCustomLocationClick(
        private val adapter: ChatRecyclerDataCustomAdapter,
        private val info: ChatInfoBean,
        private val position: Int,
        private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Ignores taps that AppUtil.isFastClick flags as repeated.
        if (AppUtil.isFastClick()) return
        if(info.chatInfoExtBean!=null&& info.chatInfoExtBean.addressInfo!=null) {
            val listener=adapter.listener
            val baseParams=BaseParams(2)
            baseParams.valueDataList.add(info)
            listener.clickItem(baseParams)
        }else{

            // Shown when chatInfoExtBean or its addressInfo is null.
            adapter.mContext.showToastCenterText(adapter.mContext.getString(R.string.chat_weizhi_weizhi))
        }
    }
}
