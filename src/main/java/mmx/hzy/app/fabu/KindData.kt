package mmx.hzy.app.fabu

import android.content.Context
import android.widget.TextView

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import mmx.hzy.app.R

/**
 * The kind lists a screen picks from: live kinds (kindList type 10, mListZhibo), mute reasons
 * (type 11, mListJinyan); the one-column picker that writes the chosen kind into a text and into
 * the screen's option bean; the area lists for the address pickers.
 */
class KindData {

    val mListZhibo = ArrayList<KindInfoBean>()
    val mListJinyan = ArrayList<KindInfoBean>()

    interface KindListListener {
        fun kindList(type: Int, list: ArrayList<KindInfoBean>)
    }

    interface SelectInfoListener {
        fun selectInfo(selectStr: String)
    }

    /** Loads the provinces / cities / districts the address pickers show (OptionData). */
    fun initAddressDataHasCurrent(context: Context?) {
        OptionData.getAreaList(context)
    }

    /**
     * Asks for the kinds of a type (parentId: under which kind) and hands them to listener; a list
     * already loaded is handed over at once. isClick: the user asked for it (errors are shown).
     */
    fun requestKindList(mContext: BaseActivity, isShowDialog: Boolean, isClick: Boolean, type: Int,
                        listener: KindListListener, pageNum: Int = 1, parentId: Int = 0, level: Int = 1) {
        val list = if (type == 11) mListJinyan else mListZhibo
        if (list.isNotEmpty()) {
            listener.kindList(type, list)
            return
        }
        if (isShowDialog) mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.kindList(type, null, parentId), mContext, null,
            object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                    if (isShowDialog) mContext.showDialogLoading(false)
                    list.clear()
                    t.data?.list?.let { list.addAll(it) }
                    listener.kindList(type, list)
                }

                override fun error(errorInfo: String?) {
                    if (isShowDialog) mContext.showDialogLoading(false)
                    if (isClick) BaseRequestUtil.errorInfoCommon(mContext, null, errorInfo, null)
                }
            })
    }

    fun changeKindData(mContext: BaseActivity, textView: TextView?, list: ArrayList<KindInfoBean>,
                       option: KindInfoBean, title: String) =
        changeKindData(mContext, textView, list, option, null, title)

    /** Picks one of list: its name goes into textView, its id, name, type and position into option. */
    fun changeKindData(mContext: BaseActivity, textView: TextView?, list: ArrayList<KindInfoBean>,
                       option: KindInfoBean, listener: SelectInfoListener?, title: String) {
        if (list.isEmpty()) return
        AppUtil.hideInput(mContext)
        val selected = list.indexOfFirst { it.name == option.name }.coerceAtLeast(0)
        PickerDialogUtil.initStringPickerView(mContext, selected, list.map { it.name ?: "" },
            OptionsPickerView.OnOptionsSelectListener { options1, _, _, _, _ ->
                val info = list[options1]
                option.id = info.id
                option.name = info.name
                option.type = info.type
                option.position = info.position
                textView?.text = info.name
                listener?.selectInfo(info.name ?: "")
            }, title, R.color.black).show()
    }
}
