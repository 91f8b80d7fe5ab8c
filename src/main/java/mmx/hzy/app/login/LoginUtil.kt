package mmx.hzy.app.login

import android.content.Context

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.setPhone
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUserId
import hzy.app.networklibrary.util.setUserInfo

import mmx.hzy.app.MainActivity

/** Keeps and clears the signed-in account, and leaves the login screens once signed in. */
object LoginUtil {

    /** Forgets the signed-in user: token, id, phone and the stored profile. */
    fun clearLoginInfo(mContext: Context?) {
        setToken(mContext, "")
        setUserId(mContext, 0)
        setPhone(mContext, "")
        setUserInfo(mContext, null)
    }

    /** Stores the account the server signed in: its token (sent with every later call), id and phone. */
    fun setLoginInfo(mContext: Context?, data: LoginInfoBean) {
        setToken(mContext, data.token)
        setUserId(mContext, data.userId)
        setPhone(mContext, data.phone)
    }

    /** Signed in: closes every open screen (login included) and opens the main screen anew. */
    fun delaLoginData(mContext: BaseActivity, data: LoginInfoBean) {
        MainActivity.newInstance(mContext)
        AppManager.finishAllActivity()
    }
}
