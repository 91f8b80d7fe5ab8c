/*
 * Shows one live-room user's profile in a dialog and, for the two PK entry types, switches the
 * dialog into its PK layout. newInstance puts objectId, entryType and isCancel into the arguments
 * and posts the room info as a sticky ZhiboInfoEvent. onCreate reads the arguments back, and the
 * sticky subscriber eventInfo stores the event's info. initView fills the views from that info, so
 * if info is still null when initView runs, the profile views keep their layout defaults. onStart
 * then clears every sticky event and sizes the dialog to the measured height of the content.
 */
package mmx.hzy.app.zhibo

import android.os.Bundle
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl

import kotlinx.android.synthetic.main.main_fragment_zhibo_person_info.view.*

import mmx.hzy.app.R
import mmx.hzy.app.mine.UserInfoActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
* info大布局
* 姓名 性别 年龄
* 关注（非pk，不是本人时）
* 地址 粉丝数量 关注数量
* 签名
* 是否确定按钮（pk）
* */
class ZhiboPersonInfoDialogFragment : BaseDialogFragment() {

    /**
     * Holds one of the companion ENTRY_TYPE values; 1 (PK_FAQI) or 2 (PK_SHOUDAO) turns on the PK
     * layout in initView.
     */
    private var entryType: Int = 0
    private var objectId = 0
    private var info: ZhiboRoomInfo? = null
    /**
     * When false, neither an outside touch nor the back key closes the dialog. onCreate overwrites
     * the default with the argument, which newInstance always supplies.
     */
    private var isCancel = true

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            entryType = getInt("entryType")
            objectId = getInt("objectId")
            isCancel = getBoolean("isCancel")
        }
    }

    /**
     * Sticky, so an event posted by newInstance before this fragment subscribes is still
     * delivered, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: ZhiboInfoEvent) {
        info = event.info
    }

    private fun isFromPkShoudao(): Boolean {
        return entryType == ENTRY_TYPE_ZHIBO_PK_SHOUDAO
    }

    private fun isFromPkFaqi(): Boolean {
        return entryType == ENTRY_TYPE_ZHIBO_PK_FAQI
    }

    class ZhiboInfoEvent {
        var info: ZhiboRoomInfo? = null
    }

    /**
     * Builds the root and data lazily the first time the fragment becomes visible after its view
     * exists. The isInitRoot check stops a second build after onCreateView has already done one.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the root and data straight away, which covers dialogs that are shown without a
     * visibility hint.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
                // Returning true consumes every back-key event, both down and up, so the dialog
                // cannot be closed with back while isCancel is false. Any other key falls through
                // to the default handling.
                return if (i == KeyEvent.KEYCODE_BACK && !isCancel) {
                    true
                } else {
                    false
                }
            }
        })
        info?.run {

            //头像
            mView.header_icon_img.setCircleImageUrl(userInfo.headIcon)
            mView.header_icon_img.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    UserInfoActivity.newInstance(mContext, userInfo.userId)
                }
            })

            //姓名
            mView.name_text.text = userInfo.nickname

            //关注
            mView.guanzhu_layout.visibility = if (isCare == 0 && userInfo.userId != getUserId(mContext)) View.VISIBLE else View.GONE
            // Tapping follow only passes ACTION_TYPE_CARE to mOnDismissListener. The dialog stays
            // open and isCare is not changed here.
            mView.guanzhu_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    mOnDismissListener?.onConfirmClick(ACTION_TYPE_CARE)
                }
            })

            //性别 年龄
            mView.sex_age_text.text = "${userInfo.age}"
            // A sex of 0 leaves the view unselected; any other value selects it.
            mView.sex_age_text.isSelected = userInfo.sex != 0

            //地址
            mView.address_text.text = when {

                // The first non-empty source wins. If area is "X", the text is "X". If area is
                // empty, province is "P" and city is null, the text is "P " with a trailing space.
                // If both are empty, the text is the city or "".
                !userInfo.area.isNullOrEmpty() -> userInfo.area
                !userInfo.province.isNullOrEmpty() -> "${userInfo.province} ${userInfo.city ?: ""}"
                else -> userInfo.city ?: ""
            }

            //粉丝
            mView.fensi_num_text.text = "粉丝：${roomFans}"
            //关注
            mView.guanzhu_num_text.text = "关注：${roomCare}"
            //签名
            mView.sign_text.text = userInfo.sign ?: ""

        }
        // Runs after the info block, so in PK mode the follow button is hidden even when the check
        // above made it visible.
        if (isFromPkFaqi() || isFromPkShoudao()) {
            mView.guanzhu_layout.visibility = View.GONE
            mView.pk_num_text.visibility = View.VISIBLE
            mView.confirm_layout.visibility = View.VISIBLE
        }
        mView.cancel_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                dismiss()
            }

        })
        // Confirm currently only dismisses the dialog, exactly as cancel does.
        mView.confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                dismiss()
            }

        })
    }

    override fun onStart() {
        super.onStart()
        // Clears the info event, so that later sticky subscribers do not receive this dialog's
        // info.
        EventBusUtil.removeAllSticky()
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so measuredHeight is the content's
        // natural height.
        mView.root_layout.measure(0, 0)
        setDialogHeight(mView.root_layout.measuredHeight)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }

    }

    private fun initData() {
    }

    override fun getLayoutId(): Int =
            R.layout.main_fragment_zhibo_person_info

    companion object {

        const val ENTRY_TYPE_PERSON_INFO = 0
        const val ENTRY_TYPE_ZHIBO_PK_FAQI = 1
        const val ENTRY_TYPE_ZHIBO_PK_SHOUDAO = 2
        const val ACTION_TYPE_CARE = 0

        /**
         * When info is null, no event is posted and the dialog shows only the layout defaults.
         */
        fun newInstance(objectId: Int, entryType: Int,info: ZhiboRoomInfo?, isCancel:Boolean = true): ZhiboPersonInfoDialogFragment =
                ZhiboPersonInfoDialogFragment().apply {
                    info?.let {
                        EventBusUtil.postSticky(ZhiboInfoEvent().apply {
                            this.info = it
                        })
                    }
                    arguments = Bundle().apply {
                        putInt("objectId", objectId)
                        putInt("entryType", entryType)
                        putBoolean("isCancel",isCancel)
                    }
                }
    }
}
