/*
 * Shows a pop-up menu of actions for one chat message at given x and y coordinates, and reports
 * the chosen action as an integer code. newInstance posts the message as a sticky EventBus event
 * and stores x, y and isCancel in the arguments. onCreate reads those arguments, eventInfo stores
 * the posted message in info, and initView uses info to decide which action views are visible and
 * to wire their clicks. onStart clears sticky events, then measures the root layout to size and
 * place the dialog. Each click sends a TYPE_ code to mOnDismissListener and closes the dialog.
 */
package hzy.app.chatlibrary.chat

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.chatlibrary.R
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageMoreDialogFragmentCustom : BaseDialogFragment() {
    /**
     * Whether outside taps and the back key may close the dialog; it defaults to true and is
     * overwritten from the arguments in onCreate.
     */
    private var isCancel = true
    /**
     * Position handed to setDialogHeight in onStart; it stays 0 when no arguments are set.
     */
    private var x = 0
    private var y = 0
    /**
     * Message the menu is built for, filled by eventInfo; while it is null, initView leaves every
     * action hidden.
     */
    private var info: ChatInfoBean? = null

    override fun getEmptyLayout(): View {
        // Requires mView to be inflated already, otherwise the !! throws.
        return mView!!.findViewById(R.id.root_layout)
    }

    private fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // A missing key reads as false, but newInstance always writes all three keys.
            isCancel = bundle.getBoolean("isCancel")
            x = bundle.getInt("x")
            y = bundle.getInt("y")
        }
    }

    override fun onPause() {
        super.onPause()
        // Closes the menu whenever the fragment pauses, so it does not outlive the host leaving
        // the foreground.
        this.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Sticky delivery hands over the event posted in newInstance even though it was posted before
     * this fragment existed. info must be set before initView runs, or no action is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: MessageBeanEvent) {
        this.info = event.info
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Nothing happens before the view exists, and the root is built only on the first time the
        // fragment becomes visible while it is not yet built.
        if (!isInitView) {
            return
        }
        if (isVisibleToUser && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_chat_fragment_dialog_more_message
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root is also built here directly, so the view is ready when the dialog is created
        // and does not depend on setUserVisibleHint.
        initRootLayout()
        initData()
        return mView
    }


    override fun initView(mView: View) {
        dialog!!.setCanceledOnTouchOutside(isCancel)
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the back key, so when isCancel is false the back key
                // cannot close the dialog; other keys fall through.
                return keyCode == KeyEvent.KEYCODE_BACK && !isCancel
            }
        })
        // Every action starts hidden, and the checks below turn on only the ones that fit the
        // message.
        val shoucang = mView.findViewById<TextViewApp>(R.id.shoucang)
        shoucang.visibility = View.GONE
        val copy = mView.findViewById<TextViewApp>(R.id.copy)
        copy.visibility = View.GONE
        val baocun = mView.findViewById<TextViewApp>(R.id.baocun)
        baocun.visibility = View.GONE
        val delete = mView.findViewById<TextViewApp>(R.id.delete)
        delete.visibility = View.GONE
        val recall = mView.findViewById<TextViewApp>(R.id.recall)
        recall.visibility = View.GONE
        val zhuanfa = mView.findViewById<TextViewApp>(R.id.zhuanfa)
        zhuanfa.visibility = View.GONE
        val zhuanfaWx = mView.findViewById<TextViewApp>(R.id.zhuanfa_wx)
        zhuanfaWx.visibility = View.GONE
        val yinyongText = mView.findViewById<TextViewApp>(R.id.yinyong_text)
        yinyongText.visibility = View.GONE
        val bean = info
        // Recall is shown only for the current user's own message, with the two ids compared as
        // strings, and only if it was sent no more than 259,200,000 ms (3 × 24 × 3600 × 1000) ago.
        // A sendTime in the future gives a negative difference and also passes.
        if (bean != null) {

            //撤回
            if (bean.sendUserId.toString() == getUserId(mContext).toString()) {
                //三天
                if (System.currentTimeMillis() - bean.sendTime <= 259200000L) {
                    mView.findViewById<TextViewApp>(R.id.recall).visibility = View.VISIBLE
                }
            }
            // The branches go by msgType. Type 4 shows only delete. Types 3 and 2 add
            // yinyong_text, and baocun as well for http content. Any other case, including empty
            // content, falls to the last branch. For example, msgType 2 with content starting
            // "HTTP" shows baocun, delete and yinyong_text.
            if (bean.content != null && bean.content.isNotEmpty() && bean.msgType == 4) {
                mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
            } else if (bean.content != null && bean.content.isNotEmpty() && bean.msgType == 3) {
                // The parsed ext bean is written back onto bean, so the ChatInfoBean keeps it.
                // When parsing yields null, the raw content is wrapped in a new ChatInfoExtBean so
                // the http check below still applies.
                bean.chatInfoExtBean = AppUtil.getChatExtBean(bean.content)
                //非json字符串
                if (bean.chatInfoExtBean == null) {
                    bean.chatInfoExtBean = ChatInfoExtBean()
                    bean.chatInfoExtBean.content = bean.content
                }
                // startsWith is called with ignoreCase set to true, so upper- and lower-case http
                // prefixes both count.
                if (bean.chatInfoExtBean.content != null && bean.chatInfoExtBean.content.isNotEmpty() && bean.chatInfoExtBean.content.startsWith("http", true)) {
                    mView.findViewById<TextViewApp>(R.id.baocun).visibility = View.VISIBLE
                }
                mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.yinyong_text).visibility = View.VISIBLE
            } else if (bean.content != null && bean.content.isNotEmpty() && bean.msgType == 2) {
                if (bean.content.startsWith("http", true)) {
                    mView.findViewById<TextViewApp>(R.id.baocun).visibility = View.VISIBLE
                }
                mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.yinyong_text).visibility = View.VISIBLE
            } else {
                // A message whose ext bean carries addressInfo offers only delete; otherwise copy,
                // delete and yinyong_text are offered.
                if (bean.chatInfoExtBean != null && bean.chatInfoExtBean.addressInfo != null) {
                    mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                } else {
                    mView.findViewById<TextViewApp>(R.id.copy).visibility = View.VISIBLE
                    mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                    mView.findViewById<TextViewApp>(R.id.yinyong_text).visibility = View.VISIBLE

                }

            }
            // An id of zero or less removes delete, recall and yinyong_text even if they were
            // shown above; copy and baocun keep their state.
            if (bean.id <= 0) {
                mView.findViewById<TextViewApp>(R.id.delete).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.recall).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.yinyong_text).visibility = View.GONE
            }


        }


        // These three are hidden again whatever the message, so no branch above can show them;
        // their click handlers below are still attached.
        mView.findViewById<TextViewApp>(R.id.shoucang).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhuanfa).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhuanfa_wx).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.copy).setOnClickListener {
            // Repeat taps flagged by AppUtil.isFastClick are dropped. Every handler below follows
            // the same order: report the TYPE_ code if a listener is set, then dismiss, so the
            // dialog closes even when there is no listener.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mOnDismissListener != null) {
                mOnDismissListener!!.onConfirmClick(TYPE_COPY)
            }
            this.dismiss()
        }

        mView.findViewById<TextViewApp>(R.id.delete).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mOnDismissListener != null) {
                mOnDismissListener!!.onConfirmClick(TYPE_DELETE)
            }
            this.dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.recall).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mOnDismissListener != null) {
                mOnDismissListener!!.onConfirmClick(TYPE_RECALL)
            }
            this.dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.baocun).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mOnDismissListener != null) {
                mOnDismissListener!!.onConfirmClick(TYPE_SAVE)
            }
            this.dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.zhuanfa).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mOnDismissListener != null) {
                mOnDismissListener!!.onConfirmClick(TYPE_ZHUANFA)
            }
            this.dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.zhuanfa_wx).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mOnDismissListener != null) {
                mOnDismissListener!!.onConfirmClick(TYPE_ZHUANFA_WX)
            }
            this.dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.yinyong_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mOnDismissListener != null) {
                mOnDismissListener!!.onConfirmClick(TYPE_YINYONG)
            }
            this.dismiss()
        }
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun retry() {
        super.retry()
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the bus, including the MessageBeanEvent posted in
        // newInstance, so it is not delivered again to a later subscriber.
        EventBusUtil.removeAllSticky()
        // Measuring with UNSPECIFIED gives the layout's natural height. setDialogHeight receives
        // that height along with the top-start gravity and the x and y taken from the arguments.
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        setDialogHeight(
            mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight,
            (Gravity.TOP or Gravity.START),
            StringUtil.dp2px(100f),
            android.R.style.Animation_Dialog,
            x, y
        )
    }


    companion object {
        /**
         * Action codes that the click handlers in initView pass to
         * mOnDismissListener.onConfirmClick.
         */
        const val TYPE_COPY = 1
        const val TYPE_RECALL = 2
        const val TYPE_DELETE = 3
        const val TYPE_SAVE = 4
        const val TYPE_ZHUANFA = 5
        const val TYPE_ZHUANFA_WX = 6
        const val TYPE_SHOUCANG = 7
        const val TYPE_YINYONG = 8


        /**
         * @param isCancel 外部点击消失
         */
        fun newInstance(x: Int, y: Int, info: ChatInfoBean?, isCancel: Boolean = true): MessageMoreDialogFragmentCustom {
            // The message travels as a sticky event rather than in the Bundle. It is posted before
            // the fragment is created, so a subscriber that registers later still receives it.
            val messageBeanEvent = MessageBeanEvent()
            messageBeanEvent.info = info
            EventBusUtil.postSticky(messageBeanEvent)
            val fragment = MessageMoreDialogFragmentCustom()
            val bundle = Bundle()
            bundle.putInt("x", x)
            bundle.putInt("y", y)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Carries the ChatInfoBean from newInstance to eventInfo.
     */
    class MessageBeanEvent {
        var info: ChatInfoBean? = null
    }
}
