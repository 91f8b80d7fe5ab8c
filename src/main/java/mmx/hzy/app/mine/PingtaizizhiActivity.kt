/*
 * Shows qualification and license text that is fetched from the server and rendered as HTML.
 * initView sets the header title and starts loading. Both initData and retry show the loading
 * state and then call requestData, which asks getXieyi for entry 11. A successful response is
 * passed to the shared success handler, and its content, when present, is written into zizhi_text.
 * An error goes to the shared error handler, so the screen can be reloaded later through retry.
 */
package mmx.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

import kotlinx.android.synthetic.main.setting_activity_pingtaizizhi.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.html.HtmlUtil

class PingtaizizhiActivity : AppBaseActivity() {

    override fun getEmptyLayout(): View = root_layout

    companion object {
        /**
         * Starts the activity with no extras, so every launch loads the same entry.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, PingtaizizhiActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.setting_activity_pingtaizizhi



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        layout_header.setTitle("资质证照")

        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Runs the same two steps as initData, so each retry reissues the identical request with the
     * loading state shown again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData(){
        // Every initial load and every retry sends the fixed argument 11.
        val call = BaseRequestUtil.getHttpApi().getXieyi(11)
        BaseRequestUtil.requestApiEntity(call, mContext, this, object : HttpObserver<XieyiBean>(mContext) {

            override fun next(t: BaseResponse<XieyiBean>) {
                // 请求成功
                BaseRequestUtil.nextInfoCommon(mContext,this@PingtaizizhiActivity,null)

                // When data is null the text is left untouched, and only a present body reaches
                // initViewData.
                t.data?.run {
                    initViewData(this)
                }
            }
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@PingtaizizhiActivity,errorInfo,null)
            }
        })
    }

    private fun initViewData(info: XieyiBean){
        // Null content becomes an empty string before conversion, and the text view receives
        // whatever setTextLinkOpenByWebView returns.
        zizhi_text.text = HtmlUtil.setTextLinkOpenByWebView(mContext, info.content ?: "", zizhi_text, true)
    }
}
