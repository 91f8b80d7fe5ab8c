/*
 * A popup menu that shows one of two sets of three actions, depending on where it was opened. When
 * an item is tapped, it reports the matching TYPE_ code through the base class's
 * mOnDismissListener and closes itself. newInstance packs the position, entry type and cancel flag
 * into the arguments, and onCreate copies them into fields. initView uses those fields to set the
 * cancel behaviour and to pick which items show, and onStart measures the root layout to size and
 * place the window at x, y. The menu is also dismissed whenever the fragment pauses, so leaving
 * the screen closes it.
 */
package mmx.hzy.app.chat

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R

class AddTipDialogFragment : BaseDialogFragment() {

    /**
     * Looks up the root LinearLayout inside mView, so mView must already be set; the !! throws if
     * it is still null.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * The TYPE_ values are the codes passed to onConfirmClick. ENTRY_TYPE_FABU selects the first
     * three items, and any other entryType value selects the last three, as decided in initView.
     */
    companion object {
        const val TYPE_WENZI = 1    //文字
        const val TYPE_TUPIAN = 2    //图片
        const val TYPE_SHIPIN = 3    //视频
        const val TYPE_FAQIQUNLIAO = 4    //发起群聊
        const val TYPE_TIANJIAPENGYOU = 5    //添加朋友
        const val TYPE_SAOYISAO = 6    //扫一扫
        const val ENTRY_TYPE_FABU = 0    //发布处
        const val ENTRY_TYPE_MESSAGE = 1    //消息处 加好友 发起会话等 旁边有一个按钮的 加


        /**
         * x and y end up as the last two arguments to setDialogHeight in onStart. isCancel
         * defaults to true, so the back key and outside taps close the menu unless the caller
         * passes false.
         */
        fun newInstance(
            x: Int,
            y: Int,
            entryType: Int,
            isCancel: Boolean = true
        ): AddTipDialogFragment {
            val args = Bundle()
            args.putInt("x", x)
            args.putInt("y", y)
            args.putInt("entryType", entryType)
            args.putBoolean("isCancel", isCancel)
            val fragment = AddTipDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These fields are filled from arguments in onCreate and keep their defaults if no arguments
     * were set.
     */
    private var entryType = 0    //哪个位置进来的
    private var x = 0
    private var y = 0
    private var isCancel = true //是否可以取消
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (null != bundle) {
            // Bundle getters return false or 0 for missing keys. A bundle built without these keys
            // therefore gives a non-cancelable ENTRY_TYPE_FABU menu at 0, 0.
            isCancel = bundle.getBoolean("isCancel")
            x = bundle.getInt("x")
            y = bundle.getInt("y")
            entryType = bundle.getInt("entryType")
        }
    }

    /**
     * Dismissing here closes the popup as soon as the host pauses, so it is gone when the screen
     * resumes.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Returns early until the base class sets isInitView. After that, the root is built and
        // initData runs only while isUserVisible is true and isInitRoot is false.
        if (!isInitView) {
            return
        }
        if (isUserVisible && !isInitRoot) {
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
        initRootLayout()
        initData()
        return mView
    }


    override fun getLayoutId(): Int {
        return R.layout.chat_fragment_dialog_add_tip
    }

    override fun initView(mView: View) {
        // This covers only taps outside the dialog; the key listener below handles the back key on
        // its own.
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the back key, so a menu created with isCancel false
                // stays open. Returning false lets the dialog handle back as usual and close.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!isCancel) {
                        return true
                    }
                }
                return false
            }
        })


        /**
         * 初始化
         * */
        mView.findViewById<TextViewApp>(R.id.wenzi).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.tupian).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.shipin).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.faqiqunliao).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.tianjiapengyou).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.saoyisao).visibility = View.GONE
        // All six items were hidden above, and exactly three are now shown. ENTRY_TYPE_FABU (0)
        // shows wenzi, tupian and shipin; any other value, such as ENTRY_TYPE_MESSAGE (1) or 7,
        // shows faqiqunliao, tianjiapengyou and saoyisao.
        if (entryType == ENTRY_TYPE_FABU) {
            mView.findViewById<TextViewApp>(R.id.wenzi).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.tupian).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.shipin).visibility = View.VISIBLE
        } else {
            mView.findViewById<TextViewApp>(R.id.faqiqunliao).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.tianjiapengyou).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.saoyisao).visibility = View.VISIBLE
        }

        /**
         * 点击事件
         * */
        mView.findViewById<TextViewApp>(R.id.wenzi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A tap that AppUtil.isFastClick flags is dropped with no callback and no dismiss.
                // Otherwise the listener, if set, receives TYPE_WENZI before the menu closes. The
                // other five handlers below follow the same steps with their own code.
                if (AppUtil.isFastClick()) {
                    return
                }
                mOnDismissListener?.onConfirmClick(TYPE_WENZI)
                dismiss()
            }

        })
        mView.findViewById<TextViewApp>(R.id.tupian).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                mOnDismissListener?.onConfirmClick(TYPE_TUPIAN)
                dismiss()
            }

        })
        mView.findViewById<TextViewApp>(R.id.shipin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                mOnDismissListener?.onConfirmClick(TYPE_SHIPIN)
                dismiss()
            }

        })
        mView.findViewById<TextViewApp>(R.id.faqiqunliao).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                mOnDismissListener?.onConfirmClick(TYPE_FAQIQUNLIAO)
                dismiss()
            }

        })
        mView.findViewById<TextViewApp>(R.id.tianjiapengyou).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                mOnDismissListener?.onConfirmClick(TYPE_TIANJIAPENGYOU)
                dismiss()
            }

        })
        mView.findViewById<TextViewApp>(R.id.saoyisao).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                mOnDismissListener?.onConfirmClick(TYPE_SAOYISAO)
                dismiss()
            }

        })
    }

    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes unspecified MeasureSpecs for both dimensions, so measuredHeight is
        // the layout's natural height, independent of the window's current size.
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        var viewHeight = mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight
        // The third argument is a dp value converted by StringUtil.dp2px: 120 for the FABU menu
        // and 130 for the message menu. The animation style is the platform dialog animation.
        setDialogHeight(
            viewHeight,
            Gravity.TOP or Gravity.START,
            StringUtil.dp2px(if (entryType == ENTRY_TYPE_FABU) 120f else 130f),
            android.R.style.Animation_Dialog,
            x, y
        )
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) return
    }

    override fun retry() {
        super.retry()
    }


    private fun initData() {

    }
}
