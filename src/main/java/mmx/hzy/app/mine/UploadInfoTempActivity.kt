/*
 * Acts as a routing screen for real-name verification. It reads an entry type and a title from its
 * intent, then uses the two flags from getNeedRenlianshibie and getNeedRenlianshibieRengong to
 * decide which mode of UploadInfoActivity to open. When both flags are 1, the user picks the mode
 * in RenzhengSelectDialogFragment; when only one is 1, that mode opens directly; when neither is
 * 1, a tip dialog reports that the feature is closed. Each path that opens UploadInfoActivity
 * finishes this screen, so it does not stay on the back stack. The companion newInstance is the
 * entry point that sets the extras read here.
 */
package mmx.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getNeedRenlianshibie
import hzy.app.networklibrary.util.getNeedRenlianshibieRengong

import kotlinx.android.synthetic.main.mine_activity_upload_info_temp.*

import mmx.hzy.app.MainActivity
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.util.isNoLoginToLogin

/**
 * @Description: 实名认证中间页
 */
class UploadInfoTempActivity : AppBaseActivity() {


    /**
     * Forwarded unchanged as the "entryType" extra to UploadInfoActivity; stays 0 when the intent
     * carries no such extra.
     */
    private var entryType = 0

    /**
     * Shown in the header and forwarded as the "title" extra; a missing extra becomes an empty
     * string.
     */
    private var title: String = ""
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_upload_info_temp
    }

    override fun getEmptyLayout(): View? {
        return root_layout
    }
    /**
     * The extras are read before super.onCreate, so title and entryType already hold their values
     * if the base class calls initView from there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        this.title= intent.getStringExtra("title")?:""
        entryType = intent.getIntExtra("entryType", entryType)


        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(this.immersionBar(), getMContext(), view_temp_common, true, true)
        initData()
        layout_header.setTitle(title)


        // Example of the branching: flags 1 and 1 show the selection dialog; flags 1 and 0 open
        // UploadInfoActivity with renzhengType 1; flags 0 and 1 open it with renzhengType 0; any
        // other pair shows the closed-feature tip.
        if (getNeedRenlianshibie(getMContext()) == 1&& getNeedRenlianshibieRengong(getMContext()) == 1) {
            var selectDialog = RenzhengSelectDialogFragment.newInstance(false)
            selectDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(type: Int) {
                    // Dialog type 0 maps to renzhengType 0 and any other type maps to renzhengType
                    // 1, the same values the single-flag branches below use.
                    if (type == 0) {
                        getMContext().startActivity(
                            Intent(
                                getMContext(),
                                UploadInfoActivity::class.java,
                            ).putExtra(
                                "entryType",
                                entryType
                            ).putExtra("title", title).putExtra("renzhengType", 0)
                        )
                        finish()
                    } else {
                        getMContext().startActivity(
                            Intent(
                                getMContext(),
                                UploadInfoActivity::class.java,
                            ).putExtra(
                                "entryType",
                                entryType
                            ).putExtra("title", title).putExtra("renzhengType", 1)
                        )
                        finish()
                    }
                }

                // Dismissing the selection dialog without choosing also finishes this screen, so
                // the user is not left on the intermediate page.
                override fun onDismissClick() {
                    finish()
                }

            })
            selectDialog.show(getMContext().supportFragmentManager, RenzhengSelectDialogFragment::class.java.name)
        } else if (getNeedRenlianshibie(getMContext()) == 1) {//人脸识别
            getMContext().startActivity(
                Intent(
                    getMContext(),
                    UploadInfoActivity::class.java,
                ).putExtra(
                    "entryType",
                    entryType
                ).putExtra("title", title).putExtra("renzhengType", 1)
            )
            finish()

        } else  if (getNeedRenlianshibieRengong(getMContext()) == 1) {//人工审核
            getMContext().startActivity(
                Intent(
                    getMContext(),
                    UploadInfoActivity::class.java,
                ).putExtra(
                    "entryType",
                    entryType
                ).putExtra("title", title).putExtra("renzhengType", 0)
            )
            finish()

        } else {
            // Reached only when neither flag is 1; the listener set below finishes the activity
            // once the tip is confirmed.
            var mTipDialog = AppTipDialogFragment.newInstance(
                "实名认证功能已关闭，暂不可用",
                "提示",
                R.color.black,
                true,
                false,
                "我知道了",
                "取消",
                R.color.white,
                R.color.white,
                true
            )
            mTipDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    finish()
                }
            })
            mTipDialog.show(getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
        }


    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {

    }

    companion object {
        /**
         * @Description  启动
         */
        fun newInstance(
            mContext: FragmentActivity,
            entryType:Int=0, title: String ="实名认证",


            ) {
            // Nothing is started unless isNoLoginToLogin returns true for the caller; entryType
            // defaults to 0 and title to the default label.
            if ((mContext as Context).isNoLoginToLogin()) {
                // Posted on the event bus each time the login check passes, before this screen is
                // started.
                EventBusUtil.post(MainActivity.RefreshRenlianConfigEvent())

                mContext.startActivity(
                    Intent(
                        mContext,
                        UploadInfoTempActivity::class.java
                    ).putExtra("entryType", entryType).putExtra("title", title)
                )
            }
        }

    }
}
