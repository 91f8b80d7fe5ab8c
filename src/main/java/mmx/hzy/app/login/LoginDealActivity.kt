package mmx.hzy.app.login

import android.content.Context
import android.content.Intent

import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.Constant

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

/**
 * Hosts one account step by entryType: 10 enter the SMS code (LoginFragmentInputCode; title holds
 * the phone), 14/15 set the pay password (LoginFragmentSetPayPwd; for 15 title holds the first
 * entry), every other step (reset password 3, bind phone 7, new phone 8, old phone 11, old
 * password 12/13...) LoginFragment. isHasParent goes to the code step; isFinishAll and
 * isFromSetting are carried with the intent for the steps that read them.
 */
class LoginDealActivity : AppBaseActivity() {

    override fun getLayoutId(): Int = R.layout.login_activity_login_deal

    override fun initView() {
        val title = intent.getStringExtra("title") ?: ""
        val entryType = intent.getIntExtra("entryType", 0)
        val dealType = intent.getIntExtra("dealType", 0)
        val fragment: BaseFragment = when (entryType) {
            Constant.ENTRY_TYPE_INPUT_CODE ->
                LoginFragmentInputCode.newInstance(entryType, dealType, title, intent.getBooleanExtra("isHasParent", false))
            Constant.ENTRY_TYPE_SET_PAY_PWD, Constant.ENTRY_TYPE_SET_PAY_PWD_SURE ->
                LoginFragmentSetPayPwd.newInstance(entryType, dealType, title)
            else -> LoginFragment.newInstance(entryType, dealType, title)
        }
        supportFragmentManager.beginTransaction().replace(R.id.container_layout, fragment).commitNow()
    }

    companion object {
        fun newInstance(mContext: Context, title: String, entryType: Int, dealType: Int, isFinishAll: Boolean = false,
                        isHasParent: Boolean = false, isFromSetting: Boolean = false) {
            mContext.startActivity(Intent(mContext, LoginDealActivity::class.java)
                .putExtra("title", title)
                .putExtra("entryType", entryType)
                .putExtra("dealType", dealType)
                .putExtra("isFinishAll", isFinishAll)
                .putExtra("isHasParent", isHasParent)
                .putExtra("isFromSetting", isFromSetting))
        }
    }
}
