/*
 * A search dialog that hosts a goods list child fragment and forwards the typed keyword to it.
 * newInstance posts any list passed in as a sticky AddedGoodListEvent, then stores roomId and
 * isCancel in the arguments, which onCreate reads back. initView wires the close, blank-area and
 * search controls and puts the child fragment in place. The search icon, the search text, the IME
 * search action and clearing the box all go through insertHistory to update the child's keyword
 * and request a new search. isCancel decides whether touching outside, the back key and tapping
 * the blank strip may close the dialog.
 */
package mmx.hzy.app.main

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import kotlinx.android.synthetic.main.main_fragment_dialog_select_good_list.view.*
import mmx.hzy.app.R

class SelectGoodListDialogFragment:
    BaseDialogFragment() {
    companion object {
        fun newInstance(
            list: ArrayList<DataInfoBean>?
            ,roomId: String
            , isCancel: Boolean = true): SelectGoodListDialogFragment{
            // A null list posts nothing. The event is posted as sticky, so a subscriber that
            // registers after this call can still receive the list.
            if (list != null) {
                val event = GoodListMhAddFragment.AddedGoodListEvent()
                event.list.addAll(list)
                EventBusUtil.postSticky(event)
            }
            val fragment = SelectGoodListDialogFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }

    }
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_select_good_list
    }

    override fun getEmptyLayout(): View? {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    private var isCancel = true
    private var roomId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults, which are cancellable and an empty
        // roomId.
        if (getArguments() != null) {
            isCancel = getArguments()!!.getBoolean("isCancel")
            roomId = getArguments()!!.getString("roomId") ?: ""
        }
    }

    /**
     * The root layout is built here only once the view exists, the page is visible to the user and
     * the root has not yet been initialised.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //输入法弹出时不调整布局
        mContext.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // The dialog has its own window, separate from the host activity's, so the soft-input mode
        // is set on both.
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview","height")
        dialog.setCanceledOnTouchOutside(isCancel)
        //不可取消时拦截返回键
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                // Consuming the back key stops the dialog from closing while it is not
                // cancellable. Every other key returns false and keeps its default handling.
                return@OnKeyListener true
            }
            false
        })
        mView.findViewById<View>(R.id.view_temp_comment_list).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                //点击空白部分
                if (isCancel) dismiss()
            }
            // The touch is never consumed, so the strip dismisses on ACTION_DOWN only when
            // isCancel is true, and the event still passes through.
            false
        }
        // A width of -1 is MATCH_PARENT. The height is a sixth of the display, so a 1920 px screen
        // gives a 320 px tap-to-close strip.
        viewSetLayoutParamsWh(mView.findViewById<View>(R.id.view_temp_comment_list), -1,
            AppUtil.getDisplayH() / 6
        )
        mView.search_edit.hint="搜素商品库"
        mView.search_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(),
            InputFilter.LengthFilter(1000)
        )
        mView.search_imgbtn.setOnClickListener {
            // Taps that come too quickly after the previous one are dropped, so one search is not
            // run twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            AppUtil.hideInput(mContext)
            EditTextUtil.hideSoft(mContext,mView.search_edit)
            val keyword = mView.search_edit.text.toString()
            insertHistory(keyword)
        }
        mView.search_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            AppUtil.hideInput(mContext)
            EditTextUtil.hideSoft(mContext,mView.search_edit)
            val keyword = mView.search_edit.text.toString()
            insertHistory(keyword)
        }
        mView.search_edit.setOnTouchListener { v, event ->
            mContext.setRect(mView.search_edit, event)
            // The touch is only inspected and not consumed, so normal cursor placement and editing
            // still happen.
            false
        }
        mView.search_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                //设置删除按钮
                mContext.setDrawable(mContext, mView.search_edit, R.drawable.ic_delete_gray)
                // Each edit resets the delete drawable. When the box becomes empty, the search
                // runs again with an empty keyword.
                if (mView.search_edit.text.isNullOrEmpty()) {
                    insertHistory("")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        mView.search_edit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtil.hideInput(mContext)
                    EditTextUtil.hideSoft(mContext,mView.search_edit)
                    val keyword = mView.search_edit.text.toString()
                    insertHistory(keyword)
                }
                // Returning false lets the editor go on with its default handling, even after a
                // search action.
                return false
            }
        }
        )
        mView.close_img.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            dismiss()
        }

        // The child is created and placed each time initView runs. commitAllowingStateLoss lets
        // the commit go through even after the state has been saved.
        fragment = MangheGoodListTabFragment.newInstance(1)
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_layout, fragment!!)
            .commitAllowingStateLoss()

    }

    private var fragment: MangheGoodListTabFragment? = null
    private fun initData() {

    }
    fun insertHistory(keyword: String?){
        // Both calls use safe access, so a search issued before initView has assigned the child
        // does nothing.
        fragment?.keyWord = keyword
        fragment?.requestSearchData(true)
    }

    override fun onStart() {
        super.onStart()
        // The height is applied in onStart, once the dialog window exists. For example, a display
        // height of 1920 minus a 72 px status bar gives 1848.
        setDialogHeight(
            AppUtil.getDisplayH() - AppUtil.getStatusBarReal(mContext)
        )
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

}
