/*
 * Lists the live-room gifts as tappable rows. Tapping one posts it alone inside a
 * SelectXinyuandanListEvent and closes the dialog, so one tap picks exactly one gift.
 */
package mmx.hzy.app.zhibo

import android.view.View
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.util.EventBusUtil
import kotlinx.android.synthetic.main.zhibo_layout_simple_list.view.*
import mmx.hzy.app.R

/**
 * The anchor's wish list picker: the live-room gifts; a picked gift (wanted once) goes out as
 * SelectXinyuandanListEvent, which the live screen shows and sends to the server.
 */
class XinyuandanListDialogFragment : BaseDialogFragment() {

    /**
     * List form, though the picker here only ever puts one gift in it.
     */
    class SelectXinyuandanListEvent {
        var list = ArrayList<GiftListInfoBean.GiftListBean>()
    }

    companion object {
        fun newInstance(): XinyuandanListDialogFragment = XinyuandanListDialogFragment()
    }

    override fun getLayoutId(): Int = R.layout.zhibo_layout_simple_list

    override fun initView(mView: View) {
        mView.title_text.text = "心愿单"
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().giftList(0, 1), mContext, this,
            object : HttpObserver<BasePageInfoBean<GiftListInfoBean.GiftListBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<GiftListInfoBean.GiftListBean>>) {
                    // Clears the request state on this dialog before the rows are added.
                    BaseRequestUtil.nextInfoCommon(mContext, this@XinyuandanListDialogFragment, null)
                    // A response with no data or no list adds no rows.
                    for (gift in t.data?.list ?: arrayListOf<GiftListInfoBean.GiftListBean>()) {
                        mView.list_layout.addZhiboRow(gift.name ?: "") {
                            // A count below 1 becomes 1 (for example 0 becomes 1), while a larger
                            // count such as 3 stays.
                            gift.giftNum = Math.max(gift.giftNum, 1)
                            // A new event is built on every tap, and its list holds just the
                            // tapped gift.
                            EventBusUtil.post(SelectXinyuandanListEvent().apply { list.add(gift) })
                            dismiss()
                        }
                    }
                }

                override fun error(errorInfo: String?) {
                    // On failure no rows are added, and the common error handling runs on this
                    // dialog.
                    BaseRequestUtil.errorInfoCommon(mContext, this@XinyuandanListDialogFragment, errorInfo, null)
                }
            })
    }
}
