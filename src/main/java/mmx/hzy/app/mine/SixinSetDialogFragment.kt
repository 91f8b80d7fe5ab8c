/*
 * Shows a dialog where the user picks one of three visibility levels (public, friends-only as
 * mutual follows, or private) and hands the choice back through the base class's
 * mOnDismissListener. newInstance packs the entry type, initial selection and cancelability into
 * arguments, and onCreate reads them back. initView turns the initial code into a highlighted
 * option, sets the labels and wires click listeners that keep selectType, selectTypeStr and the
 * highlighted view in step. The cancel_text view reports the current pair and closes the dialog,
 * and onStart sizes the dialog to root_layout's measured height.
 */
package mmx.hzy.app.mine

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R

class SixinSetDialogFragment : BaseDialogFragment() {


    /**
     * Holds one of GONGKAI, HAOYOU_HUXIANGGUANZHU or SIMI once initView has run, because any other
     * incoming value is reset to GONGKAI there.
     */
    private var selectType = 0
    private var entryType = 0
    /**
     * When false, initView makes both outside touches and the back key leave the dialog open.
     */
    private var isCancel = true


    companion object {

        /**
         * The bundle keys written here must match the ones onCreate reads. Callers that omit
         * isCancel get a cancelable dialog.
         */
        fun newInstance(entryType: Int, selectType: Int, isCancel: Boolean = true): SixinSetDialogFragment {
            val f = SixinSetDialogFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("selectType", selectType)
            bundle.putBoolean("isCancel", isCancel)
            f.arguments = bundle
            return f
        }

        const val ENTRY_TYPE_GUANZHU_FENSI = 0

        /**
         * These three codes are also the values handed to onConfirmClick, so changing them changes
         * what listeners receive.
         */
        const val GONGKAI = 0
        const val HAOYOU_HUXIANGGUANZHU = 1
        const val SIMI = 2
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // Without arguments the field defaults stay in place: GONGKAI, entry type 0 and
        // cancelable. A bundle lacking the isCancel key would read false.
        if (arguments != null) {
            selectType = arguments.getInt("selectType")
            entryType = arguments.getInt("entryType")
            isCancel = arguments.getBoolean("isCancel")
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        // Builds the root and data only after the view exists, while the fragment is visible and
        // before the root has been built.
        if (isUserVisible && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }


    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Relies on the base onCreateView to create mView before initRootLayout and initData run.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()

        return mView
    }


    private fun initData() {

    }

    /**
     * The display label paired with selectType. Every assignment to one also assigns the other, so
     * the two always describe the same option.
     */
    private var selectTypeStr: String = "公开"

    private fun isFromGuanzhuFensi(): Boolean {
        return entryType == ENTRY_TYPE_GUANZHU_FENSI
    }


    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")

        dialog.setCanceledOnTouchOutside(isCancel)

        // Returning true consumes the event, so only the back key, and only when isCancel is
        // false, is blocked. Other keys pass through.
        dialog.setOnKeyListener { _, keyCode, _ ->
            !isCancel && keyCode == KeyEvent.KEYCODE_BACK // 不可取消时拦截物理返回键
        }

        if (isFromGuanzhuFensi()) {
            // Maps the incoming code to an option, for example selectType 5 falls to else,
            // becoming GONGKAI with "公开" and suoyouren highlighted.
            when (selectType) {
                GONGKAI -> {
                    selectType = GONGKAI
                    selectTypeStr = "公开"
                    mView.findViewById<TextViewApp>(R.id.suoyouren).isSelected = true
                }
                HAOYOU_HUXIANGGUANZHU -> {
                    selectType = HAOYOU_HUXIANGGUANZHU
                    selectTypeStr = "仅好友可见"
                    mView.findViewById<TextViewApp>(R.id.huxiangguanzhu).isSelected = true
                }
                SIMI -> {
                    selectType = SIMI
                    selectTypeStr = "私密"
                    mView.findViewById<TextViewApp>(R.id.buyunxu_text).isSelected = true
                }
                else -> {
                    selectType = GONGKAI
                    selectTypeStr = "公开"
                    mView.findViewById<TextViewApp>(R.id.suoyouren).isSelected = true
                }
            }

            // These labels are set in code, so they replace whatever text the layout gives these
            // views.
            mView.findViewById<TextViewApp>(R.id.suoyouren).text = "公开(所有人可见)"
            mView.findViewById<TextViewApp>(R.id.huxiangguanzhu).text = "仅好友可见(互相关注)"
            mView.findViewById<TextViewApp>(R.id.buyunxu_text).text = "私密(仅自己可见)"

        } else {
            when (selectType) {
                GONGKAI -> {
                    selectType = GONGKAI
                    selectTypeStr = "公开"
                    mView.findViewById<TextViewApp>(R.id.suoyouren).isSelected = true
                }
                HAOYOU_HUXIANGGUANZHU -> {
                    selectType = HAOYOU_HUXIANGGUANZHU
                    selectTypeStr = "仅好友可见"
                    mView.findViewById<TextViewApp>(R.id.huxiangguanzhu).isSelected = true
                }
                SIMI -> {
                    selectType = SIMI
                    selectTypeStr = "私密"
                    mView.findViewById<TextViewApp>(R.id.buyunxu_text).isSelected = true
                }
                else -> {
                    selectType = GONGKAI
                    selectTypeStr = "公开"
                    mView.findViewById<TextViewApp>(R.id.suoyouren).isSelected = true
                }
            }

            mView.findViewById<TextViewApp>(R.id.suoyouren).text = "公开(所有人可见)"
            mView.findViewById<TextViewApp>(R.id.huxiangguanzhu).text = "仅好友可见(互相关注)"
            mView.findViewById<TextViewApp>(R.id.buyunxu_text).text = "私密(仅自己可见)"
        }


        // Each option selects itself and clears the other two, so exactly one option is
        // highlighted after any click.
        mView.findViewById<TextViewApp>(R.id.suoyouren).setOnClickListener {
            selectType = GONGKAI
            selectTypeStr = "公开"
            mView.findViewById<TextViewApp>(R.id.suoyouren).isSelected = true
            mView.findViewById<TextViewApp>(R.id.huxiangguanzhu).isSelected = false
            mView.findViewById<TextViewApp>(R.id.buyunxu_text).isSelected = false
        }
        mView.findViewById<TextViewApp>(R.id.huxiangguanzhu).setOnClickListener {
            selectType = HAOYOU_HUXIANGGUANZHU
            selectTypeStr = "仅好友可见"
            mView.findViewById<TextViewApp>(R.id.suoyouren).isSelected = false
            mView.findViewById<TextViewApp>(R.id.huxiangguanzhu).isSelected = true
            mView.findViewById<TextViewApp>(R.id.buyunxu_text).isSelected = false
        }
        mView.findViewById<TextViewApp>(R.id.buyunxu_text).setOnClickListener {
            selectType = SIMI
            selectTypeStr = "私密"
            mView.findViewById<TextViewApp>(R.id.suoyouren).isSelected = false
            mView.findViewById<TextViewApp>(R.id.huxiangguanzhu).isSelected = false
            mView.findViewById<TextViewApp>(R.id.buyunxu_text).isSelected = true
        }


        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            // When AppUtil.isFastClick() returns true, the tap is ignored. Otherwise the listener,
            // if one is set, gets the current code and label before the dialog closes, so this
            // view confirms the choice rather than discarding it.
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onConfirmClick(selectType, selectTypeStr)
            dismiss()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_dialog_sixin_set
    }

    override fun onStart() {
        super.onStart()
        // A spec of 0 is UNSPECIFIED mode with size 0, so the root measures at the height its
        // content wants. setDialogHeight then receives that height.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)
    }


    override fun onResume() {
        super.onResume()

        if (!isInitRoot) {

        }
    }


    override fun retry() {
        // Only delegates to the base retry, adding nothing of its own.
        super.retry()
    }


}
