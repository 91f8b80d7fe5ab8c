/*
 * Shows a form of three text fields, checks that each visible one is filled, then packs all three
 * into a YinhangkaInfoEvent, posts it through EventBusUtil and finishes the host. The root layout
 * is built lazily. onCreateView builds it when the fragment is already visible, and
 * setUserVisibleHint builds it when the fragment becomes visible later. isInitRoot keeps it from
 * being built twice. A confirm tap goes from the listener set in initView to uploadInfo and then
 * to requestUpdateInfo. entryType travels from newInstance through the arguments bundle into
 * onCreate.
 */
package mmx.hzy.app.mine

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R

//添加银行卡
class YinhangkaInfoFragment : BaseFragment() {

    /**
     * Plain holder posted on the event bus. Each field starts as an empty string and is filled in
     * requestUpdateInfo from the matching edit text.
     */
    class YinhangkaInfoEvent {
        var shoukuanren = "" //收款人
        var yinhangName = "" //银行名称
        var kahao = "" //卡号
    }

    private var entryType = 0

    override fun getEmptyLayout(): View = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arg = arguments
        if (arg != null) {
            // Bundle.getInt yields 0 when the key is missing, which matches the newInstance
            // default.
            entryType = arg.getInt("entryType")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hint changes can arrive before onCreateView has run, and building the root then would
        // touch a view that does not exist yet.
        if (!isInitView) {
            return
        }
        if (isVisibleToUser) {
            //切换到显示时加载
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        if (isUserVisible()) {
            initRootLayout()
        }

        return mView
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    override fun initData() {
    }

    override fun initView(mView: View) {
        // Both text fields are capped at 30 characters. The third field gets the number-edit
        // setup, also with 30 passed in.
        AppUtil.setLengthInputFilter(mView.findViewById(R.id.shoukuanren_edit), 30)
        AppUtil.setLengthInputFilter(mView.findViewById(R.id.yinhang_name_edit), 30)
        AppUtil.setNumberEditNoLimit(mView.findViewById(R.id.kahao_edit), 30)

        mView.findViewById<TextViewApp>(R.id.confirm_text).setText("确认")

        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Taps that AppUtil.isFastClick flags are dropped, so one confirm does not post the
            // event twice.
            if (AppUtil.isFastClick()) return@setOnClickListener

            uploadInfo()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_add_yinhangka_info
    }

    private fun uploadInfo() {
        // A hidden field is skipped entirely. Checks run in field order and stop at the first
        // empty field, so at most one toast shows. Text made only of spaces is not empty and
        // passes.
        if (mView.findViewById<EditTextApp>(R.id.shoukuanren_edit).visibility == View.VISIBLE) {
            if (mView.findViewById<EditTextApp>(R.id.shoukuanren_edit).text.isNullOrEmpty()) {
                mContext.showToast("请输入收款人姓名")
                return
            }
        }
        if (mView.findViewById<EditTextApp>(R.id.yinhang_name_edit).visibility == View.VISIBLE) {
            if (mView.findViewById<EditTextApp>(R.id.yinhang_name_edit).text.isNullOrEmpty()) {
                mContext.showToast("请输入银行名称")
                return
            }
        }
        if (mView.findViewById<EditTextApp>(R.id.kahao_edit).visibility == View.VISIBLE) {
            if (mView.findViewById<EditTextApp>(R.id.kahao_edit).text.isNullOrEmpty()) {
                mContext.showToast("请输入收款银行卡号")
                return
            }
        }


        requestUpdateInfo()
    }

    private fun requestUpdateInfo() {
        val event = YinhangkaInfoEvent()
        // All three fields are read whatever their visibility, so a hidden field contributes its
        // current text, which may be an empty string.
        event.shoukuanren = mView.findViewById<EditTextApp>(R.id.shoukuanren_edit).text.toString()
        event.yinhangName = mView.findViewById<EditTextApp>(R.id.yinhang_name_edit).text.toString()
        event.kahao = mView.findViewById<EditTextApp>(R.id.kahao_edit).text.toString()
        EventBusUtil.post(event)

        // The event is posted first, so the data goes out before the host is finished.
        mContext.finish()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    companion object {
        fun newInstance(entryType: Int = 0): YinhangkaInfoFragment {
            val instance = YinhangkaInfoFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            instance.arguments = bundle
            return instance
        }
    }
}
