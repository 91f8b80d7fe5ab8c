/*
 * Shows an about screen with the app logo, the installed version name and four tappable rows,
 * three of which open text pages in XieyiActivity. The version row and a matching activity result
 * both run requestUpgrade, which shows a loading dialog, fetches an entry through getXieyi and
 * hands its content string to getUpgradeExt. An upgrade prompt goes to UpdateAppUtil.checkAndroidO
 * only when that content parses into an UpgradeInfoBean. Empty content or a failed parse ends the
 * flow without any message from this class. Each click handler returns early when
 * AppUtil.isFastClick() reports a rapid repeat tap.
 */
package mmx.hzy.app.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.download.UpdateAppUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.XieyiActivity

//关于我们
class AboutUsActivity : AppBaseActivity() {

    override fun getLayoutId(): Int = R.layout.mine_activity_about_us

    /**
     * Hands the root LinearLayout to the base class as the view it uses for its empty layout.
     */
    override fun getEmptyLayout(): View? {
        var view: LinearLayout = findViewById(R.id.root_layout)
        return view
    }

    companion object {
        /**
         * Launches with a bare Intent and no extras, so the screen needs no input beyond the app's
         * own package info.
         */
        fun newInstance(mContext: Context) {
            var intent = Intent(mContext, AboutUsActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        var layoutHeader: LayoutHeader = findViewById(R.id.layout_header)
        layoutHeader.setTitle("关于我们")

        var logoImg: ImageView = findViewById(R.id.logo_img)
        logoImg.setImageURLRound(R.drawable.ic_launcher, AppUtil.dp2px(10f))
        var banbenTipText: TextViewApp = findViewById(R.id.banben_tip_text)
        // Reads versionName for this app's own package and prefixes it with "V", so a versionName
        // of 1.2.0 shows as V1.2.0.
        banbenTipText.text =
            "V" + packageManager.getPackageInfo(packageName, 0).versionName

        var banbenText: LayoutTextWithContent = findViewById(R.id.banben_text)
        banbenText.setOnClickListener {
            // Skipping rapid repeat taps keeps one tap from starting two overlapping upgrade
            // requests.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            requestUpgrade()
        }

        var lianxishixiang: LayoutTextWithContent = findViewById(R.id.lianxishixiang)
        lianxishixiang.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The three text rows differ only in the numeric type and the title passed to
            // XieyiActivity.
            XieyiActivity.newInstance(mContext, 5, "联系事项")
        }

        var yonghuxieyi: LayoutTextWithContent = findViewById(R.id.yonghuxieyi)
        yonghuxieyi.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            XieyiActivity.newInstance(mContext, 0, "用户协议")
        }

        var yingsixieyi: LayoutTextWithContent = findViewById(R.id.yingsixieyi)
        yingsixieyi.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            XieyiActivity.newInstance(mContext, 1, "隐私协议")
        }
    }

    override fun onResume() {
        super.onResume()
    }

    //解析升级信息
    private fun getUpgradeExt(json: String?): UpgradeInfoBean? {
        return try {
            // Null, empty or any text not starting with "{" returns null before Gson runs. For
            // example, a plain sentence or " {..." with a leading space gives null, while "{...}"
            // goes on to parsing.
            if (json.isNullOrEmpty() || !json!!.startsWith("{")) {
                null
            } else {
                // Malformed JSON throws here; the catch below turns it into null, so callers only
                // ever see a bean or null.
                Gson().fromJson<UpgradeInfoBean>(
                    json,
                    object :
                        TypeToken<UpgradeInfoBean>() {}.type
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun requestUpgrade() {
        // The loading dialog is shown before the request; nothing in this method hides it
        // afterwards.
        mContext.showDialogLoading(true)
        var observable = BaseRequestUtil.getHttpApi().getXieyi(-10)
        BaseRequestUtil.requestApiEntity(
            observable,
            mContext,
            this,
            object :
                HttpObserver<XieyiBean>(mContext) {
                override fun next(t: BaseResponse<XieyiBean>) {
                    // The shared success handling runs on every response before its content is
                    // checked.
                    BaseRequestUtil.nextInfoCommon(mContext, this@AboutUsActivity, null, 1)
                    var bean: XieyiBean? = t.data
                    // An empty or missing content string is ignored, so the tap produces no
                    // upgrade prompt.
                    if (bean?.content.isNullOrEmpty()) {

                    } else {
                        try {
                            var upInfoBean = getUpgradeExt(
                                bean?.content
                            )
                            if (upInfoBean != null) {
                                // This runs only for a non-null parsed bean; any exception from
                                // the upgrade check is caught and only printed.
                                UpdateAppUtil.checkAndroidO(
                                    mContext,
                                    upInfoBean!!,
                                    true
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@AboutUsActivity,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A RESULT_OK result for request code 10012 repeats the upgrade check; other codes and
            // cancelled results do nothing beyond the base call.
            if (requestCode == 10012) {
                requestUpgrade()
            }
        }
    }
}
