/*
 * Shows a certification-type screen whose title, visible options and header button depend on an
 * int extra passed through newInstance. The extra is read in onCreate before super.onCreate, and
 * initView then configures the views and starts loading the user's info. Once the info arrives,
 * initViewData picks the individual or enterprise auth record that matches the entry type. It
 * either closes the page or hands off to BaseRequestUtil.nextInfoCommon. retry repeats the same
 * loading-and-request path as initView.
 */
package mmx.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.MainActivity
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

/**
 * 认证选择类型
 */
class RenzhengTempActivity : AppBaseActivity() {
    /**
     * Defaults to 0, which matches none of the ENTRY_TYPE constants, so without the extra
     * initViewType changes nothing and initViewData always goes to nextInfoCommon.
     */
    private var entryType: Int = 0
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    companion object {
        const val ENTRY_TYPE_FROM_LOGIN: Int = 1
        const val ENTRY_TYPE_GEREN_RENZHENG: Int = 2
        const val ENTRY_TYPE_QIYE_RENZHENG: Int = 3

        /**
         * @param entryType :1 从登录进入，2：个人认证，3：企业认证
         */
        fun newInstance(mContext: Context, entryType: Int) {
            val intent = Intent(
                mContext,
                RenzhengTempActivity::class.java
            ).putExtra("entryType", entryType)
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stored before super.onCreate so that any override that super.onCreate triggers already
        // sees the passed value rather than 0; the current field value is the fallback when the
        // extra is absent.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)


    }


    override fun onPause() {
        super.onPause()

    }

    /**
     * 从登录进入
     */
    private fun isFromLogin(): Boolean {
        return entryType == ENTRY_TYPE_FROM_LOGIN
    }

    /**
     * Only types 2 and 3 hide option rows: 2 hides the gongyings and jianshefang rows, 3 hides the
     * hhr row; type 1 just sets the title.
     */
    private fun initViewType() {
        findViewById<TextViewApp>(R.id.title_tip_text).apply {
            when (entryType) {
                ENTRY_TYPE_FROM_LOGIN -> {
                    text = "身份认证"


                }
                ENTRY_TYPE_GEREN_RENZHENG -> {
                    text = "个人认证"

                    this@RenzhengTempActivity.findViewById<LinearLayout>(R.id.gongyings_layout).visibility = View.GONE
                    this@RenzhengTempActivity.findViewById<LinearLayout>(R.id.jianshefang_layout).visibility = View.GONE
                }
                ENTRY_TYPE_QIYE_RENZHENG -> {
                    text = "企业认证"
                    this@RenzhengTempActivity.findViewById<LinearLayout>(R.id.hhr_layout).visibility = View.GONE
                }


            }
        }
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("")
        // The skip button in the header is shown only for ENTRY_TYPE_FROM_LOGIN; for types 2 and 3
        // it stays hidden.
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().visibility = if (isFromLogin()) View.VISIBLE else View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setTextColor(resources.getColor(R.color.main_color))
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText()
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zuce_tg, 0)
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().text = "跳过此步骤"
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A true result from AppUtil.isFastClick drops the tap, so a rapid double tap
                // opens MainActivity once.
                if (AppUtil.isFastClick()) {
                    return
                }
                MainActivity.newInstance(mContext)

            }

        })
        // Runs after the header setup and before the click listeners; it only hides rows and sets
        // the title, so the listeners are still attached to hidden rows.
        initViewType()
        findViewById<LinearLayout>(R.id.jianshefang_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

        }
        findViewById<LinearLayout>(R.id.gongyings_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

        }
        findViewById<LinearLayout>(R.id.lwfw_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

        }

        findViewById<LinearLayout>(R.id.hhr_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

        }
        // Loading starts here, so every initView call triggers a fresh user-info request.
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.login_activity_renzheng_temp
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Shares initData's steps: show the loading state on the empty layout, then request again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * 请求当前用户信息
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)),
            mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // A response with null data ends here with no further handling, so the loading
                    // state set earlier is not changed by this method.
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@RenzhengTempActivity, errorInfo, null)
                }

            })
    }

    /**
     * 对应认证记录的状态为0或1时关闭页面，否则走通用的后续处理
     */
    private fun initViewData(data: PersonInfoBean) {
        var personalInfoBean: PersonInfoBean? = null
        // Types other than 2 and 3, including ENTRY_TYPE_FROM_LOGIN, leave the record null, which
        // leads straight to nextInfoCommon below.
        when (entryType) {
            ENTRY_TYPE_GEREN_RENZHENG -> {
                personalInfoBean = data.individualAuthInfo
            }
            ENTRY_TYPE_QIYE_RENZHENG -> {
                personalInfoBean = data.enterpriseAuthInfo
            }
            else -> {

            }
        }
        // An id of 0 is treated the same as no record. For example, with entryType 3 and an
        // enterpriseAuthInfo that has id 0, the call goes to nextInfoCommon.
        if (personalInfoBean == null || personalInfoBean.id == 0) {
            BaseRequestUtil.nextInfoCommon(mContext, this, null)
        } else {
            // With a real record, status 0 or 1 closes the page. For example, entryType 2 with id
            // 7 and status 1 reaches finish(), while status 2 falls through to nextInfoCommon.
            if (personalInfoBean.status == 0 || personalInfoBean.status == 1) {
                if (("建设方".isNotEmpty())) {
                    finish()
                } else {
                    BaseRequestUtil.nextInfoCommon(mContext, this, null)
                }
            } else {
                BaseRequestUtil.nextInfoCommon(mContext, this, null)
            }
        }
    }
}
