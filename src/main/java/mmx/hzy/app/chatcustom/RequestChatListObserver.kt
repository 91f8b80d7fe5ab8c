/*
 * This observer handles one page of chat history from the server and inserts it at the front of
 * the chat screen's list. Each non-null page advances chat.pageNum and turns pull-to-refresh off
 * once the last page arrives. The first load (isFirst) replaces the list and scrolls to its end.
 * Later loads insert rows at the top and scroll to the last new row. If the list ends up empty, a
 * greeting entry is added.
 */
package mmx.hzy.app.chatcustom

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import mmx.hzy.app.R
import java.util.Collections

/****************************************************
 *Describe:获取服务器聊天记录，分页加载
 * *****************************************************
 */
class RequestChatListObserver(private val chat: ChatActivityCustom, private val isFirst: Boolean, activity: BaseActivity)
    : HttpObserver<BasePageInfoBean<ChatInfoBean>>(activity) {

    override fun next(t: BaseResponse<BasePageInfoBean<ChatInfoBean>>) {
        BaseRequestUtil.nextInfoCommon(mContext, chat, chat.findViewById(R.id.srl))
        val data = t.data

        if (data != null){
            // pageNum advances only when data is non-null, so a null payload leaves the next
            // request on the same page.
            chat.pageNum++
            chat.isLastPage = data.isIsLastPage
            val srl:SmartRefreshLayout = chat.findViewById(R.id.srl)
            srl.setEnableRefresh(!chat.isLastPage)

            if (isFirst){//首次加载
                chat.mList.clear()
            }
            // Reversing the page and then inserting at index 0 puts it in reverse server order
            // above the existing rows. For example, page [a,b,c] with list [x] gives [c,b,a,x].
            Collections.reverse(data.list)
            chat.mList.addAll(0,data.list)


            if (isFirst){//首次加载
                if (chat.mAdapter != null){
                    chat.mAdapter?.notifyDataSetChanged()
                }

                if (chat.mAdapter != null){
                    chat.findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(chat.mAdapter!!.itemCount - 1)
                }

            }else{
                if (chat.mAdapter != null){
                    chat.mAdapter?.notifyItemRangeInserted(0,data.list.size)
                }
                // With 20 new rows at indices 0..19, this scrolls to 19, the row just above the
                // message that was first before.
                chat.findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(data.list.size - 1)
            }

            // This is reached when the list was empty or was cleared on a first load, and the page
            // added nothing.
            if (chat.mList.isEmpty()){
                //显示默认提示语句
                val bean = ChatInfoBean()
                bean.sendTime = System.currentTimeMillis()
                bean.content = "可以开始聊天了！"
                bean.sendUserId = Integer.parseInt("-999")
                chat.mList.add(bean)
                chat.notifyDataSetChanged()
            }
        }

    }

    /**
     * On failure, pageNum, isLastPage and mList are left unchanged, and the refresh layout is
     * handed to the common error handler.
     */
    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, chat, errorInfo, chat.findViewById(R.id.srl))
    }

}
