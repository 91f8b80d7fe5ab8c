/*
 * Fills one of the two PK member lists from a page response. isLeft selects the left or right list
 * and its adapter. The list contents are replaced, not appended, and then the adapter is notified.
 * Null data leaves both lists untouched, and errors go to errorInfoCommon.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

class ZhiboActivityCustomRequestPkPersonListObserver(private val zhiboActivity: ZhiboActivityCustom,private val isLeft:Boolean,activity:BaseActivity ) :
    HttpObserver<BasePageInfoBean<PersonInfoBean>?>(activity) {
    override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>?>) {
        val info: BasePageInfoBean<PersonInfoBean> = t.getData() ?: return
        if (isLeft){
            zhiboActivity.mListPersonPkLeft.clear()
            // Clearing first means only this page's items remain, so earlier pages are dropped.
            zhiboActivity.mListPersonPkLeft.addAll(info.list)
            // The adapter may be null; the list is still updated and will show once an adapter is
            // bound.
            zhiboActivity.mAdapterPersonPkLeft?.notifyDataSetChanged()
        }else{
            zhiboActivity.mListPersonPkRight.clear()
            zhiboActivity.mListPersonPkRight.addAll(info.list)
            zhiboActivity.mAdapterPersonPkRight?.notifyDataSetChanged()
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, zhiboActivity, errorInfo, null,1)
    }
}
