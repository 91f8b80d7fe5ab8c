/*
 * Handles the person-info response for the chat list. On success it refills fragment.mList from
 * info and attaches each matching PersonInfoBean as userInfo. While a keyword is set, it swaps
 * mList for the search result. It then refreshes the adapter and the srl refresh layout, shows the
 * empty view if needed and calls requestSimpleNotify. The returned persons are saved to the local
 * database on a background executor. Failures go to errorInfoCommon with the same srl layout.
 */
package mmx.hzy.app.chat

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.ExecutorObj

import java.util.ArrayList

import mmx.hzy.app.R

/**
 * info is the message list before user info is merged in. Its beans are the same objects placed
 * into mList and given userInfo.
 */
class ChatRequestObserver(
    private val fragment: ChatFragment,
    private val info: MutableList<MessageBean>,
    baseActivity: BaseActivity
) :
    HttpObserver<ArrayList<PersonInfoBean>>(baseActivity) {
    override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
        //成功
        t.data?.let { data ->
            // 将personInfo赋值
            fragment.mList.clear()
            fragment.mList.addAll(info)
            for (item in fragment.mList) {
                // The scan runs from the last person to the first and stops at the first match, so
                // a later duplicate wins. The key is no when it is non-empty, otherwise userId as
                // a string. Example: a person with empty no and userId 7 matches item.userId "7".
                for (i in data.size - 1 downTo 0) {
                    val personInfo = data[i]
                    if (personInfo.no.isNullOrEmpty()) {
                        if (item.userId == personInfo.userId.toString()) {
                            item.userInfo = personInfo
                            break
                        }
                    } else {
                        if (item.userId == personInfo.no) {
                            item.userInfo = personInfo
                            break
                        }
                    }
                }
            }

            //查询的情况下
            if (fragment.keyWord.isNotEmpty()) {
                // Search runs after the merge, so getSearchData sees the filled-in userInfo on
                // each bean.
                fragment.getSearchData().let {
                    fragment.mList.clear()
                    fragment.mList.addAll(it)
                }
            }

            fragment.mAdapter?.notifyDataSetChanged()
            BaseRequestUtil.nextInfoCommon(
                mContext,
                fragment,
                fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl)
            )
            // The empty check comes after the search replacement, so a keyword with no hits also
            // shows "暂无消息".
            if (fragment.mList.isEmpty()) {
                fragment.showEmptyNoDataView("暂无消息")
            }

            fragment.requestSimpleNotify()

            // 保存到本地数据库
            ExecutorObj.newExecutorService().execute(ChatSavePersonTask(data))
        }
    }


    /**
     * A failed request leaves mList and the adapter unchanged and only passes the error and srl
     * layout to errorInfoCommon.
     */
    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(
            mContext,
            fragment,
            errorInfo,
            fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl)
        )
    }
}
