package mmx.hzy.app.util

import android.content.Context
import android.view.View
import android.widget.TextView

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast

import mmx.hzy.app.login.LoginAppbarLayoutActivity

import rx.Observable

/*
 * The signed-in check and the follow / like / collect toggles the screens share. A toggle flips the
 * bean's state at once (the callers read it right after the call), marks stateView selected, sends
 * the request and takes the server's answer ("1" on, "0" off) as the final state; a failure puts
 * the old state back and shows the error.
 */

/**
 * true when a user is signed in; otherwise opens the password login and answers false.
 * isFinishAll: the login closes every screen and ends on the main screen (else it returns here).
 */
fun isNoLoginToLogin(context: Context?, isFinishAll: Boolean = true): Boolean {
    if (context == null) return false
    if (getToken(context).isNotEmpty() && getUserId(context) != 0) return true
    LoginAppbarLayoutActivity.newInstance(context, Constant.ENTRY_TYPE_LOGIN_BY_PWD,
        if (isFinishAll) Constant.DEAL_TYPE_TO_MAIN else Constant.DEAL_TYPE_TO_FINISH, false, isFinishAll)
    return false
}

@JvmName("isNoLoginToLoginExt")
fun Context?.isNoLoginToLogin(isFinishAll: Boolean = true): Boolean = isNoLoginToLogin(this, isFinishAll)

/**
 * Follows / unfollows user objectId (careUser); info.isCare (and fansNum) follow; RefreshCareInfoEvent
 * tells the lists; a non-empty tipMessage is shown once the server agreed.
 */
fun requestCareUser(mContext: BaseActivity?, view: BaseView?, info: BaseDataBean?, type: Int, objectId: Int,
                    stateView: View?, tipMessage: String) {
    toggle(mContext, view, info, "IsCare", "FansNum", stateView, BaseRequestUtil.httpApi.careUser(objectId, type)) {
        if (tipMessage.isNotEmpty()) showToast(mContext, tipMessage)
        EventBusUtil.post(RefreshCareInfoEvent())
    }
}

@JvmName("requestCareUserExt")
fun BaseActivity?.requestCareUser(view: BaseView?, info: BaseDataBean?, type: Int, objectId: Int,
                                  stateView: View?, tipMessage: String) =
    requestCareUser(this, view, info, type, objectId, stateView, tipMessage)

/**
 * Follows the author of a video in a list: the same request as requestCareUser; the list of eventType
 * then marks every item of that author (AdapterRefreshEvent operateType 2).
 */
fun requestCareMainVod(mContext: BaseActivity?, view: BaseView?, info: BaseDataBean?, type: Int, objectId: Int,
                       stateView: View?, eventType: String) =
    toggle(mContext, view, info, "IsCare", "FansNum", stateView, BaseRequestUtil.httpApi.careUser(objectId, type)) {
        EventBusUtil.post(RefreshCareInfoEvent())
        EventBusUtil.post(AdapterRefreshEvent().apply {
            this.eventType = eventType
            operateType = 2
            operateId = objectId
            resultBean.result = getInt(info, "IsCare")
        })
    }

/** Likes / unlikes a video (type 0) or a comment (type 1): info.isPraise, praiseNum shown in stateView. */
fun requestLike(mContext: BaseActivity?, view: BaseView?, info: BaseDataBean?, type: Int, objectId: Int,
                stateView: View?, eventType: String) {
    toggle(mContext, view, info, "IsPraise", "PraiseNum", stateView, BaseRequestUtil.httpApi.like(objectId, type)) {}
}

/** Collects / uncollects a video: info.isCollect, collectNum shown in stateView. */
fun requestCollectContent(mContext: BaseActivity?, view: BaseView?, info: BaseDataBean?, type: Int, objectId: Int,
                          stateView: View?, eventType: String) {
    toggle(mContext, view, info, "IsCollect", "CollectNum", stateView, BaseRequestUtil.httpApi.collect(objectId, type)) {}
}

/** Collects / uncollects a good (collectGood): info.isCollect. */
fun requestCollectGood(mContext: BaseActivity?, view: BaseView?, info: BaseDataBean?, type: Int, objectId: Int,
                       stateView: View?, tipMessage: String) {
    toggle(mContext, view, info, "IsCollect", "CollectNum", stateView, BaseRequestUtil.httpApi.collectGood(objectId)) {}
}

private fun toggle(mContext: BaseActivity?, view: BaseView?, info: BaseDataBean?, stateName: String, numName: String,
                   stateView: View?, observable: Observable<*>, onDone: () -> Unit) {
    val old = getInt(info, stateName)
    setState(info, stateName, numName, stateView, if (old != 0) 0 else 1)
    BaseRequestUtil.requestApiString(observable, mContext, view, object : HttpObserver<String>(mContext) {
        override fun next(t: BaseResponse<String>) {
            val on = t.data?.trim()
            if (on == "0" || on == "1") setState(info, stateName, numName, stateView, on.toInt())
            onDone()
        }

        override fun error(errorInfo: String?) {
            setState(info, stateName, numName, stateView, old)
            showToast(mContext, errorInfo)
        }
    })
}

/** Sets the bean's state (and moves its count by one when the state changes) and shows it. */
private fun setState(info: BaseDataBean?, stateName: String, numName: String, stateView: View?, state: Int) {
    val old = getInt(info, stateName)
    var num: Int? = null
    if (info != null && old != state) {
        setInt(info, stateName, state)
        val getter = info.javaClass.methods.firstOrNull { it.name == "get$numName" && it.parameterTypes.isEmpty() }
        val value = getter?.invoke(info)
        val n = ((value as? Number)?.toInt() ?: value?.toString()?.toIntOrNull() ?: 0) + if (state != 0) 1 else -1
        num = n.coerceAtLeast(0)
        val setter = info.javaClass.methods.firstOrNull { it.name == "set$numName" && it.parameterTypes.size == 1 }
        if (setter != null) {
            if (setter.parameterTypes[0] == String::class.java) setter.invoke(info, num.toString())
            else if (setter.parameterTypes[0] == Int::class.javaPrimitiveType) setter.invoke(info, num)
        }
    }
    stateView?.isSelected = state != 0
    if (stateView is TextView && num != null && stateView.text.toString().trim().toIntOrNull() != null)
        stateView.text = num.toString()
}

private fun getInt(info: BaseDataBean?, name: String): Int =
    info?.javaClass?.methods?.firstOrNull { it.name == "get$name" && it.parameterTypes.isEmpty() }
        ?.invoke(info) as? Int ?: 0

private fun setInt(info: BaseDataBean, name: String, value: Int) {
    info.javaClass.methods.firstOrNull { it.name == "set$name" && it.parameterTypes.size == 1 }?.invoke(info, value)
}
