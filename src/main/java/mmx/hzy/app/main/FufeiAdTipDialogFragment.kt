/*
 * Shows a centered dialog that offers two ways to unlock content: paying the given price or
 * watching an ad. Each way reports to mOnDismissListener before the dialog dismisses itself,
 * through onConfirmClick(1) for paying and onConfirmClick() for the ad. newInstance packs the
 * price, the entry type and the cancel flag into the arguments, which onCreate reads back before
 * initView wires the clicks and onStart sizes the window. For ENTRY_TYPE_YONGZHUANG a Qingshaonian
 * row appears, and toggling it goes through confirm dialogs and then requestUpdateInfo, which
 * stores the new status and refreshes the row's label. In that entry type both unlock paths are
 * refused with a toast while the status is nonzero.
 */
package mmx.hzy.app.main

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getQingshaonianStatus
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setQingshaonianStatus
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.mine.InputLoginPwdDialogFragment
import mmx.hzy.app.mine.UpdateUserInfoActivity

import kotlin.math.min

/**
 * 付费广告 - 观看广告提示
 */
class FufeiAdTipDialogFragment : BaseDialogFragment() {

    companion object {
        /** 首页等一般入口：不显示青少年开关行 */
        const val ENTRY_TYPE_NORMAL = 0

        /** 泳装：显示青少年模式开关行及其开启状态 */
        const val ENTRY_TYPE_YONGZHUANG = 1

        /**
         * Builds the dialog with its settings stored in the arguments Bundle, so onCreate can read
         * them back on every creation.
         */
        fun newInstance(
            price: Double,
            entryType: Int = ENTRY_TYPE_NORMAL,
            isCancel: Boolean = true,
        ): FufeiAdTipDialogFragment {
            return FufeiAdTipDialogFragment().apply {
                arguments = Bundle().apply {
                    putDouble("price", price)
                    putInt("entryType", entryType)
                    putBoolean("isCancel", isCancel)
                }
            }
        }
    }

    /**
     * These hold defaults (0.0, ENTRY_TYPE_NORMAL, true) until onCreate copies the argument values
     * over them.
     */
    private var price = 0.0
    private var entryType = 0
    private var isCancel = true //点击外面是否可以取消

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the defaults stay. If the Bundle lacks "isCancel", Bundle.getBoolean
        // returns false, but newInstance always puts that key.
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            entryType = it.getInt("entryType", ENTRY_TYPE_NORMAL)
            price = it.getDouble("price")
        }
    }

    private fun isFromYongzhuang(): Boolean{
        return entryType == ENTRY_TYPE_YONGZHUANG
    }

    /**
     * The root is built here only after the view exists, only while visible, and only once,
     * because isInitRoot guards it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return

        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The root layout is built as soon as the view is created, so initView's lookups find the
     * inflated mView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        // With isCancel false, touching outside the dialog does not close it.
        dialog!!.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key. Back is swallowed only when isCancel is false;
        // otherwise the listener returns false and Back cancels as usual.
        dialog!!.setOnKeyListener(DialogInterface.OnKeyListener { di, i, keyEvent ->
            (i == KeyEvent.KEYCODE_BACK && !isCancel)}
        )
        // Only the Yongzhuang entry shows the Qingshaonian row. Any nonzero stored status counts
        // as on.
        if (isFromYongzhuang()){
            mView.findViewById<LinearLayout>(R.id.qingshaonian_moshi_tip_layout).visibility = View.VISIBLE
            val qsnText = mView.findViewById<TextViewApp>(R.id.qingshaonian_moshi_tip_text)
            qsnText.text = if (mContext!!.getQingshaonianStatus() != 0) "已开启" else "未开启"

            mView.findViewById<LinearLayout>(R.id.qingshaonian_moshi_tip_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    // The question's wording is picked from the current status: turning it off and
                    // turning it on get different texts.
                    val tipDialog = AppTipDialogFragment.newInstance(
                        "确定" + (if (mContext!!.getQingshaonianStatus() != 0) "关闭" else "开启") + "青少年模式吗？",
                        "青少年模式", R.color.black)
                    tipDialog.setClearAlpha(false)
                    tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            // Turning the status off needs the login password dialog first, while
                            // turning it on is requested directly.
                            if (mContext!!.getQingshaonianStatus() != 0) {
                                // 关闭青少年模式前需输入登录密码
                                val pwdDialog = InputLoginPwdDialogFragment.newInstance(1)
                                pwdDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                    override fun onConfirmClick(content: String) {
                                        LogUtil.show("content:$content", "onConfirmClick")
                                        // This branch runs only when the status was nonzero, so it
                                        // sends 0 unless the status changed while the password
                                        // dialog was open.
                                        requestUpdateInfo(if (mContext!!.getQingshaonianStatus() != 0) 0 else 1)
                                    }
                                }
                                pwdDialog.show(mContext!!.supportFragmentManager, InputLoginPwdDialogFragment::class.java.name)
                            } else {
                                // Here the status was 0, so this sends 1.
                                requestUpdateInfo(if (mContext!!.getQingshaonianStatus() == 0) 1 else 0)
                            }
                        }
                    }
                    tipDialog.show(mContext!!.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            })

        }else{
            mView.findViewById<LinearLayout>(R.id.qingshaonian_moshi_tip_layout).visibility = View.GONE
        }

        // The pay option is hidden when price is 0 or negative, so only the ad options remain. For
        // example, price 0.0 gives GONE.
        mView.findViewById<TextViewApp>(R.id.content_text_zhifu).visibility = if (price > 0)  View.VISIBLE else View.GONE
        mView.findViewById<TextViewApp>(R.id.content_text_zhifu).text = "点击付" + AppUtil.formatPrice(price) + "萌马币观看"
        mView.findViewById<TextViewApp>(R.id.content_text_zhifu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The same Qingshaonian check guards all three unlock clicks. It returns before
                // the listener or dismiss, so the dialog stays open.
                if (isFromYongzhuang() && (mContext!!.getQingshaonianStatus() != 0)){
                    (mContext as Activity).showToast("青少年模式禁止观看泳装")
                    return
                }
                if (mOnDismissListener != null) {
                    // The argument 1 marks the pay choice. The ad text and confirm_layout call the
                    // no-argument overload.
                    mOnDismissListener?.onConfirmClick(1)
                }
                dismiss()
            }
        })

        mView.findViewById<TextViewApp>(R.id.confirm_text_guanggao).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (isFromYongzhuang() && (mContext!!.getQingshaonianStatus() != 0)){
                    (mContext as Activity).showToast("青少年模式禁止观看泳装")
                    return
                }
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick()
                }
                dismiss()
            }
        })



        mView.findViewById<LinearLayout>(R.id.confirm_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (isFromYongzhuang() && (mContext!!.getQingshaonianStatus() != 0)){
                    (mContext as Activity).showToast("青少年模式禁止观看泳装")
                    return
                }
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick()
                }
                dismiss()
            }
        })

        // Closing dismisses without notifying mOnDismissListener.
        mView.findViewById<ImageView>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }


    /**
     * The height is set in onStart, when the dialog window exists, from the content's own measured
     * height.
     */
    override fun onStart() {
        super.onStart()

        // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so measuredHeight is the height
        // the content wants without limits.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0,0)
        // Caps the dialog at four fifths of the screen using integer math: displayH 2000 gives
        // 1600, so content measuring 1900 is cut to 1600, while content of 900 keeps 900.
        val maxDH = (AppUtil.displayH * 4) / 5
        setDialogHeight(min(maxDH, mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight), Gravity.CENTER, -1,android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
    }

    private fun initData(){

    }


    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_tip_fufei_ad
    }

    /**
     * Sends the chosen Qingshaonian value (0 or 1) with the user id and shows a loading indicator
     * until the reply comes back.
     */
    fun requestUpdateInfo(isKids: Int){
        showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateUserQingsnInfo(getUserId(mContext), isKids)
            , mContext, this as BaseView, object :HttpObserver<String>(mContext){
                override fun next(t: BaseResponse<String>) {
                    // The success handling runs only while the fragment is still attached, because
                    // it uses mContext and mView. If it has been detached, the reply is dropped
                    // and the loading indicator is not hidden here.
                    if (activity != null && isAdded) {
                        showDialogLoading(false)
                        // The local status is saved before the label is refreshed, so the label
                        // reads back the value the server accepted.
                        mContext!!.setQingshaonianStatus(isKids)
                        BaseRequestUtil.nextInfoCommon(mContext, this@FufeiAdTipDialogFragment, null, 1)
                        (mContext as Activity).showToastCenterText(t.msg)
                        mView.findViewById<TextViewApp>(R.id.qingshaonian_moshi_tip_text).text =
                            if (mContext!!.getQingshaonianStatus() != 0){
                                "已开启"
                            }else{
                                "未开启"
                            }

                        // The event carries UpdateUserInfoActivity's class name as its type, so
                        // EventBus subscribers can tell where the user-info change came from.
                        var event = UpdateUserInfoEvent()
                        event.setEventType(UpdateUserInfoActivity::class.java.name)
                        EventBusUtil.post(event)

                    }
                }

                // On failure the loading indicator is hidden and the stored status and label stay
                // as they were.
                override fun error(errorInfo: String) {
                    showDialogLoading(false)
                    BaseRequestUtil.errorInfoCommon(mContext, this@FufeiAdTipDialogFragment, errorInfo, null, 1)

                }

            })

    }
}
