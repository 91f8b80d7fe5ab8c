/*
 * Fetches the agreement for the intent's type and shows it as HTML with clickable links.
 * requestData switches the page to its loading state, and the response moves it to content or to
 * error. The error view's retry calls requestData again with the same type.
 */
package mmx.hzy.app.common

import android.content.Context
import android.content.Intent
import android.view.View

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.html.HtmlUtil

/**
 * Shows one agreement text (getXieyi(type), HTML; its links open in WebViewActivity) under the
 * caller's title: 0 user agreement, 1 privacy policy, 3 posting notice, 5 contact, 6/8 live rules...
 */
class XieyiActivity : AppBaseActivity() {

    /**
     * Kept in a field so that retry() repeats the request for the same agreement.
     */
    private var type = 0

    override fun getLayoutId(): Int = R.layout.common_activity_xieyi

    /**
     * root_layout is the area the loading, content and error states replace.
     */
    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        type = intent.getIntExtra("type", 0)
        findViewById<TextViewApp>(R.id.header_title_text).text = intent.getStringExtra("title") ?: ""
        requestData()
    }

    override fun retry() {
        requestData()
    }

    private fun requestData() {
        showEmptyLoading()
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.getXieyi(type), mContext, this,
            object : HttpObserver<XieyiBean>(mContext) {
                override fun next(t: BaseResponse<XieyiBean>) {
                    showEmptyContentView()
                    val contentText = findViewById<TextViewApp>(R.id.content_text)
                    // A missing body or content shows an empty text instead of failing; the text
                    // view is passed in so that links in the HTML can be wired to it.
                    contentText.text = HtmlUtil.setTextLinkOpenByWebView(mContext, t.data?.content ?: "", contentText)
                }

                override fun error(errorInfo: String?) {
                    showEmptyErrorView(errorInfo)
                }
            })
    }

    companion object {
        fun newInstance(mContext: Context, type: Int, title: String) {
            mContext.startActivity(Intent(mContext, XieyiActivity::class.java)
                .putExtra("type", type)
                .putExtra("title", title))
        }
    }
}
