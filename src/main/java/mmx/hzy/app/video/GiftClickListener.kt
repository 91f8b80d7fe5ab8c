/*
 * Opens the gift dialog for one video item on tap, passing the item id and its author's user id;
 * rapid repeat taps are ignored.
 */
package mmx.hzy.app.video

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import mmx.hzy.app.main.GiftDialogFragment

internal class GiftClickListener(private val adapter: VideoPlayMainAdapter, private val info: DataInfoBean) : View.OnClickListener {

    override fun onClick(view: View) {

        if (AppUtil.isFastClick()) {
            return
        }

        GiftDialogFragment.newInstance(info.id, info.userInfo!!.userId).show(adapter.fragment.childFragmentManager, GiftDialogFragment::class.java.name)

    }

}
