package hzy.app.networklibrary.base

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.util.showToast
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * The request pipeline: requestApi* run a request of `httpApi` and hand the answer, on the main
 * thread, to the HttpObserver; the request is cancelled when the activity goes. nextInfoCommon /
 * errorInfoCommon are what every answer does to the screen first. Their last argument (pageNum)
 * is 0 for a page load (its content or error shows in the empty layout) and 1 for an action
 * (only the loading dialog closes; an error shows as a toast).
 */
object BaseRequestUtil {

    private var api: API? = null
    private var apiUrl = ""

    /** The Retrofit API for the current base URL (HttpClient.baseUrl). */
    @get:JvmName("httpApiValue")
    val httpApi: API
        get() {
            val url = HttpClient.baseUrl
            if (api == null || apiUrl != url) {
                api = HttpClient.create()
                apiUrl = url
            }
            return api!!
        }

    fun getHttpApi(): API = httpApi

    @Suppress("UNCHECKED_CAST")
    private fun <T> request(observable: Observable<*>, mContext: BaseActivity?, observer: HttpObserver<T>) {
        val subscription = (observable as Observable<BaseResponse<T>>)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        mContext?.subscription?.add(subscription)
    }

    fun <T> requestApiString(observable: Observable<*>, mContext: BaseActivity?, view: BaseView?,
                             observer: HttpObserver<T>, isShowLoading: Boolean = false) {
        if (isShowLoading) mContext?.showDialogLoading(true)
        request(observable, mContext, observer)
    }

    fun <T> requestApiEntity(observable: Observable<*>, mContext: BaseActivity?, view: BaseView?,
                             observer: HttpObserver<T>, isShowLoading: Boolean = false) {
        if (isShowLoading) mContext?.showDialogLoading(true)
        request(observable, mContext, observer)
    }

    fun <T> requestApiList(observable: Observable<*>, mContext: BaseActivity?, view: BaseView?,
                           observer: HttpObserver<T>, isShowLoading: Boolean = false) {
        if (isShowLoading) mContext?.showDialogLoading(true)
        request(observable, mContext, observer)
    }

    fun <T> requestApiPageList(observable: Observable<*>, mContext: BaseActivity?, view: BaseView?,
                               observer: HttpObserver<T>, isShowLoading: Boolean = false) {
        if (isShowLoading) mContext?.showDialogLoading(true)
        request(observable, mContext, observer)
    }

    /** An answer arrived: the refresh ends, the loading dialog closes, a page shows its content. */
    fun nextInfoCommon(mContext: BaseActivity?, baseView: BaseView?, srl: SmartRefreshLayout?, pageNum: Int = 0) {
        srl?.finishRefresh()
        srl?.finishLoadmore()
        mContext?.showDialogLoading(false)
        if (pageNum == 0) baseView?.showEmptyContentView()
    }

    @JvmName("nextInfoCommonTA")
    fun <T, A> nextInfoCommon(mContext: BaseActivity?, baseView: BaseView?, srl: SmartRefreshLayout?, pageNum: Int = 0) =
        nextInfoCommon(mContext, baseView, srl, pageNum)

    /** A request failed: a page shows the error (tap to retry), an action shows it as a toast. */
    fun errorInfoCommon(mContext: BaseActivity?, baseView: BaseView?, errorInfo: String?, srl: SmartRefreshLayout?,
                        pageNum: Int = 0, isShowToast: Boolean = true) {
        srl?.finishRefresh()
        srl?.finishLoadmore()
        mContext?.showDialogLoading(false)
        if (pageNum == 0) baseView?.showEmptyErrorView(errorInfo)
        else if (isShowToast && mContext != null && !errorInfo.isNullOrEmpty()) mContext.showToast(errorInfo)
    }

    @JvmName("errorInfoCommonA")
    fun <A> errorInfoCommon(mContext: BaseActivity?, baseView: BaseView?, errorInfo: String?, srl: SmartRefreshLayout?,
                            pageNum: Int = 0, isShowToast: Boolean = true) =
        errorInfoCommon(mContext, baseView, errorInfo, srl, pageNum, isShowToast)
}
