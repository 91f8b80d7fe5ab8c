/*
 * Settings screen with a single toggle, tuisong_tb, whose value is kept through
 * getGexinghuaXuanxiang and setGexinghuaXuanxiang. initView loads the stored value into the
 * toggle, and onPause writes the toggle's state back. The choice is therefore saved whenever the
 * screen leaves the foreground rather than on each flip.
 */
package mmx.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.toggle.ToggleButton
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getGexinghuaXuanxiang
import hzy.app.networklibrary.util.setGexinghuaXuanxiang
import hzy.app.networklibrary.view.LayoutHeader
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

/**
 * 个性化选项
 */
class GexinghuaActivity : AppBaseActivity() {

    /**
     * 是否首次进入
     */
    private var isFirstResume = true;

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }


    companion object {
        /**
         * Starts the screen from the given context with no extras; nothing is returned to the
         * caller.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, GexinghuaActivity::class.java)
            mContext.startActivity(intent)
        }
    }


    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override
    fun onPause() {
        super.onPause()

        getGexinghuaXuanxiang(mContext)
        val isChecked = findViewById<ToggleButton>(R.id.tuisong_tb).isChecked
        // Saved on every pause, including when the user leaves the app without closing this
        // screen.
        setGexinghuaXuanxiang(mContext, findViewById<ToggleButton>(R.id.tuisong_tb).isChecked)
    }

    override
    fun getLayoutId(): Int {
        return R.layout.setting_activity_gexinghua
    }

    override
    fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(), mContext,
            findViewById<LayoutHeader>(R.id.layout_header), true, true
        )
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("个性化选项")
        // The toggle is seeded from storage before the user can touch it, so an untouched toggle
        // saves back the same value.
        findViewById<ToggleButton>(R.id.tuisong_tb).isChecked =
            getGexinghuaXuanxiang(mContext)
    }

    override
    fun onResume() {
        super.onResume()
        // Only clears the flag on the first resume; nothing else reads it here.
        if (isFirstResume) {
            isFirstResume = false
        }
    }


}
