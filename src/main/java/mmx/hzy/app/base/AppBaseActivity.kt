package mmx.hzy.app.base

import android.content.Intent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.Constant

/** The app's screens' base: a token the server no longer accepts leads to the sign-in screen. */
abstract class AppBaseActivity : BaseActivity() {

    override fun onTokenInvalid(msg: String?) {
        super.onTokenInvalid(msg)
        // Named by class name: the sign-in screen is built on top of this base.
        startActivity(Intent().setClassName(this, "mmx.hzy.app.login.LoginAppbarLayoutActivity")
            .putExtra("entryType", Constant.ENTRY_TYPE_TOKEN_401)
            .putExtra("dealType", Constant.DEAL_TYPE_TO_MAIN)
            .putExtra("isFinishAll", true))
    }
}
