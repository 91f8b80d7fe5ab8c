/*
 * Shows a centred reward notice saying an alliance teammate earned the user coins while watching a
 * video. The reward data does not travel in the arguments. newInstance posts it as a sticky
 * HongbaoInfoEvent, and eventInfo stores it in info on the main thread. initView fills the avatar,
 * names and amount only if info is set by then. onStart clears sticky events and sizes the dialog
 * to the root layout's measured height, and confirm reports to mOnDismissListener before
 * dismissing while close only dismisses.
 */
package mmx.hzy.app.main

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 联盟队友奖励提示
 */
class JiangliTipDialogFragment : BaseDialogFragment() {
    companion object {

        /**
         * Only isCancel goes into the arguments, and a null info posts nothing, so the text views
         * keep whatever the layout gives them.
         */
        fun newInstance(
            info: KindInfoBean?,
            isCancel: Boolean = true,
        ): JiangliTipDialogFragment {
            // 奖励信息通过粘性事件传给弹窗
            if (info != null) {
                EventBusUtil.postSticky(HongbaoInfoEvent().apply {
                    this.info = info
                })
            }

            val fragment = JiangliTipDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isFirstVisible: Boolean = true
    /**
     * Defaults to true, so a fragment built without arguments stays cancelable; onCreate
     * overwrites it from the bundle when one is present.
     */
    private var isCancel = true;

    private var info: KindInfoBean? = null

    /**
     * EventBus keeps one sticky event per type, so only the most recently posted HongbaoInfoEvent
     * is what a subscriber receives.
     */
    class HongbaoInfoEvent {
        var info: KindInfoBean? = null
    }



    override fun getEmptyLayout(): View? {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
        }
    }

    /**
     * sticky = true lets the event posted in newInstance reach this fragment even though it was
     * posted before the fragment existed; it runs on the main thread, the same thread that reads
     * info in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: HongbaoInfoEvent) {
        info = event.info
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }

        if (isVisibleToUser) {
            // Only records that the first visible callback after view setup has happened; nothing
            // else reads it here.
            if (isFirstVisible) {
                isFirstVisible = false
            }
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
        // Views are set up right away rather than lazily on visibility, so a dialog shown directly
        // gets its content at once.
        initRootLayout()

        initData()
        return mView
    }

    override fun initView(mView: View) {
        // With isCancel false, outside touches are ignored and the key listener below swallows
        // Back, so only the two buttons close the dialog.
        dialog!!.setCanceledOnTouchOutside(isCancel)
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
                if (i == KeyEvent.KEYCODE_BACK) {
                    if (!isCancel) {
                        // Returning true consumes Back; other keys, or Back while cancelable,
                        // return false and get the default handling.
                        return true
                    }
                }
                return false
            }

        })


        if (info != null) {
            val headerIconImg = mView.findViewById<CircleImageView>(R.id.header_icon_img)
            // The avatar is loaded with a 12dp rounded corner.
            headerIconImg.setImageURLRound(
                info!!.userInfo.headIcon,
                AppUtil.dp2px(12f)
            )
            mView.findViewById<TextViewApp>(R.id.name_text).text = info!!.userInfo.nickname
            mView.findViewById<TextViewApp>(R.id.duiwu_name_text).text =
                "(" + info!!.teamName + ")"
            mView.findViewById<TextViewApp>(R.id.jiangji_tip_text).text =
                "您的联盟队友 " + info!!.receiveUserInfo.nickname + " 在观看视频时"

            // putStrSearch receives the formatted amount and the sentence that contains it, plus
            // white, true and a 26dp size, and its result replaces the second tip line.
            val num = AppUtil.formatPrice(info!!.num)
            mView.findViewById<TextViewApp>(R.id.jiangji_tip_text2).setText(
                AppUtil.putStrSearch(
                    mContext,
                    num,
                    "为您也赢得了 $num 萌马币的奖励",
                    R.color.white,
                    true,
                    AppUtil.dp2px(26f)
                )
            )
        }

        mView.findViewById<ImageView>(R.id.close_img).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps that AppUtil.isFastClick reports as too quick are dropped.
                if (AppUtil.isFastClick()) {
                    return
                }
                dismiss()
            }

        })
        mView.findViewById<ImageView>(R.id.confirm_text).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // The listener is notified before dismiss, while the dialog is still attached.
                mOnDismissListener?.onConfirmClick()

                dismiss()
            }

        })
    }

    override fun onStart() {
        super.onStart()

        // Sticky events are cleared once the dialog starts, so the reward posted in newInstance is
        // not handed again to a later subscriber.
        EventBusUtil.removeAllSticky()

        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the layout's natural
        // content height, which becomes the dialog height below.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)

        setDialogHeight(
            mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight,
            Gravity.CENTER, -1, android.R.style.Animation_Dialog
        )
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }


    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_tip_jiangli
    }

    private fun initData() {
    }

}
