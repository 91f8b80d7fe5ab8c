/*
 * Dialog for typing the login password, with two modes chosen by entryType in the arguments. In
 * the normal mode, confirm hands the typed text to mOnDismissListener and closes at once. In the
 * checking mode, confirm sends the text to the jiaoyanmima endpoint and passes it on and closes
 * only after the request succeeds; on error it shows a toast and stays open. Views are built in
 * onCreateView, and again from setUserVisibleHint when it reports visibility and isInitRoot is
 * false, while isCancel decides whether outside taps and Back may close it.
 */
package mmx.hzy.app.mine

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R

/*
 *登录密码输入
 */
class InputLoginPwdDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * getInt falls back to 0 when the key is missing, so an absent entryType means
         * ENTRY_TYPE_NORMAL.
         */
        const val ENTRY_TYPE_NORMAL = 0 //正常进入
        const val ENTRY_TYPE_JIAOYAN = 1 //校验登录密码

        fun newInstance(
            entryType: Int = 0,
            isCancel: Boolean = true,
        ): InputLoginPwdDialogFragment {
            val fragment = InputLoginPwdDialogFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var inputContent = "";
    private var isCancel = true;
    private var entryType = ENTRY_TYPE_NORMAL;

    /**
     * True only for ENTRY_TYPE_JIAOYAN; any other integer, such as 5, takes the normal path.
     */
    fun isFromJiaoyan(): Boolean {
        return entryType == ENTRY_TYPE_JIAOYAN;
    }

    override fun getEmptyLayout(): View? {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            entryType = it.getInt("entryType")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }

        //当前Fragment对用户可见并且是第一次加载，设置数据
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(isCancel)
        }
        if (dialog != null) {
            dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
                    if (i == KeyEvent.KEYCODE_BACK) {

                        if (!isCancel) {
                            // Consumes Back when not cancelable, so only cancel, back_img or a
                            // confirm that succeeds closes the dialog.
                            return true
                        }
                    }
                    return false
                }

            })
        }


        if (isFromJiaoyan()) {
            mView.findViewById<EditTextApp>(R.id.login_pwd_edit).setHint("请输入登录密码")
        } else {
            mView.findViewById<EditTextApp>(R.id.login_pwd_edit).setHint("请输入登录密码")
        }

        mView.findViewById<ImageButton>(R.id.back_img)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // back_img and cancel_text close without informing the listener and without
                    // the fast-click check.
                    dismiss()
                }

            })

        mView.findViewById<TextViewApp>(R.id.cancel_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }

            })
        mView.findViewById<TextViewApp>(R.id.confirm_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    // TextUtils.isEmpty only checks length, so a password of three spaces passes
                    // this check and is sent as-is.
                    if (TextUtils.isEmpty(mView.findViewById<EditTextApp>(R.id.login_pwd_edit).getText())) {
                        mContext.showToast("请输入登录密码")
                    } else if (isFromJiaoyan()) {
                        // The checking mode waits for the server; the dialog stays open until next
                        // or error runs.
                        requestJiaoyanPwd(
                            mView.findViewById<EditTextApp>(R.id.login_pwd_edit)
                                .getText().toString()
                        )
                    } else {
                        // The normal mode checks nothing beyond emptiness: the raw text goes to
                        // the listener and the dialog closes.
                        mOnDismissListener?.onConfirmClick(
                            mView.findViewById<EditTextApp>(R.id.login_pwd_edit).getText()
                                .toString()
                        )

                        dismiss()
                    }
                }

            });
    }

    /**
     * 校验登录密码
     */
    fun requestJiaoyanPwd(pwd: String) {
        // mContext is cast to Activity, BaseView and BaseActivity in this method, so the host must
        // be all three or the cast throws ClassCastException.
        AppUtil.hideInput((mContext as Activity))
        // Loading is shown before the request, and both next and error turn it off.
        showDialogLoading(true)

        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().jiaoyanmima(pwd), mContext, (mContext as BaseView),
            object : HttpObserver<String>((mContext as BaseActivity)) {
                override fun next(value: BaseResponse<String>) {
                    showDialogLoading(false)

                    // The listener gets the same pwd that was sent, and only after success; after
                    // a failure the user can edit the text and confirm again.
                    mOnDismissListener?.onConfirmClick(pwd)

                    dismiss()
                }

                override fun error(info: String?) {
                    showDialogLoading(false)

                    // The error text given to error is shown as a toast and the dialog remains
                    // open.
                    mContext.showToast(info)
                }

            }
        )
    }

    override fun onStart() {
        super.onStart()

        // measure(0, 0) uses UNSPECIFIED specs, so the dialog height is the root layout's natural
        // content height.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)

        setDialogHeight(
            mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight,
            Gravity.CENTER,
            -1,
            android.R.style.Animation_Dialog
        )
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) {

        }
    }

    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) {

        }
    }

    override fun retry() {
        super.retry()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_dialog_input_login_pwd
    }

    private fun initData() {
    }

}
