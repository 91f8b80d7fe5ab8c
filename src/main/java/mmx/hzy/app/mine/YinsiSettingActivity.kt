/*
 * Shows and edits the current user's two privacy options: a visibility level in one text row and
 * an on/off private flag in a toggle. `initView` sets up the header and calls `initData`, which
 * shows the loading state and requests the user's info. On success, `initViewData` fills both
 * views and attaches their listeners. Each later change is sent through `requestUpdateInfo` with
 * only the changed value set. `sixinType` holds the visibility value that both the load and the
 * selection dialog use.
 */
package mmx.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.toggle.ToggleButton
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

class YinsiSettingActivity : AppBaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.mine_activity_yinsi_shezhi
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    companion object {

        /**
         * Starts this screen from any context without extras, so every visit loads its data from
         * the server.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, YinsiSettingActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * true-首次进入界面 false-获取焦点进入界面
     */
    private var isFirstResume = true
    override fun initView() {
        // Makes the screen immersive and offsets the header, passing whether the context uses the
        // default selector.
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar()!!,
            mContext,
            findViewById(R.id.layout_header),
            true,
            mContext.isDefaultSelector()
        )
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(
            "隐私设置"
        )
        // Loading starts here, after the header is set up, so the empty/loading layout is shown
        // over a prepared screen.
        initData()
    }

    override fun onResume() {
        super.onResume()
        isFirstResume = false
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Retry repeats the first load exactly: loading state, then a fresh user-info request.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // Requests the info of the user whose id is stored for this context and binds the observer
        // to this activity.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(getUserId(mContext)),
            mContext,
            this@YinsiSettingActivity,
            object :
                HttpObserver<PersonInfoBean?>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean?>) {
                    // The common success handling runs before the data is checked. If `data` is
                    // null, no view is filled and neither the row nor the toggle gets a listener.
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@YinsiSettingActivity,
                        null
                    )
                    t.data?.let {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@YinsiSettingActivity, errorInfo, null
                    )
                }
            }
        )
    }


    private fun initViewData(info: PersonInfoBean) {
        // Keeps the raw server value, even an unmapped one, so the dialog opens on what the server
        // returned.
        sixinType = info.isVisible
        // Maps 0 to "public", 1 to "friends only" and 2 to "private". Any other value, for example
        // 5, is shown as "public", but `sixinType` still holds 5.
        when (info.isVisible) {
            0, -> findViewById<LayoutTextWithContent>(R.id.guanzhu_fensi_text).setContentStr(
                "公开"
            )
            1 -> findViewById<LayoutTextWithContent>(R.id.guanzhu_fensi_text).setContentStr(
                "仅好友可见"
            )
            2 -> findViewById<LayoutTextWithContent>(R.id.guanzhu_fensi_text).setContentStr(
                "私密"
            )
            else -> findViewById<LayoutTextWithContent>(R.id.guanzhu_fensi_text).setContentStr(
                "公开"
            )
        }
        findViewById<LayoutTextWithContent>(R.id.guanzhu_fensi_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Opens the selection dialog on the current `sixinType`. Fast repeated taps are
            // dropped so that only one dialog opens.
            SixinSetDialogFragment.newInstance(0, sixinType)
                .apply {
                    mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick(type: Int, content: String) {
                            // The field and label are updated before the request is sent, so the
                            // screen shows the new choice at once.
                            this@YinsiSettingActivity.sixinType = type
                            this@YinsiSettingActivity.findViewById<LayoutTextWithContent>(R.id.guanzhu_fensi_text).setContentStr(
                                content
                            )
                            // Sends only the visibility: `isPrivate` is null, so this request
                            // leaves the private flag out.
                            this@YinsiSettingActivity.requestUpdateInfo(
                                null,
                                this@YinsiSettingActivity.sixinType
                            )
                        }
                    }
                }.show(supportFragmentManager, SixinSetDialogFragment::class.java.name)
        }
        // Any nonzero `isPrivate`, for example 1 or 2, shows the toggle as on; only 0 shows it
        // off.
        findViewById<ToggleButton>(R.id.simizhanghao_tb).setChecked(info.isPrivate != 0)
        // The listener is attached after the initial state is set.
        findViewById<ToggleButton>(R.id.simizhanghao_tb).setOnToggleChanged(object :
            ToggleButton.OnToggleChanged {
            override fun onToggle(on: Boolean) {
                // On maps to 1 and off to 0. Visibility is passed as null, so only the private
                // flag is sent.
                requestUpdateInfo(
                    if (on) 1 else 0,
                    null
                )
            }
        })
    }

    /**
     * Either argument may be null. The callers in this file set exactly one of them per call.
     */
    fun requestUpdateInfo(isPrivate: Int?, isVisible: Int?) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.updateUserYinsiInfo(
                getUserId(mContext),
                isPrivate,
                isVisible
            ),
            mContext,
            this@YinsiSettingActivity,
            object :
                HttpObserver<String?>(mContext) {
                override fun next(t: BaseResponse<String?>) {
                    // Success gets no further handling; the views already show the new value.
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@YinsiSettingActivity,
                        null,
                        1
                    )
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@YinsiSettingActivity, errorInfo, null, 1
                    )
                }
            }
        )
    }


    /**
     * Stays 0 until the first successful load or a dialog confirmation sets it.
     */
    var sixinType = 0

}
