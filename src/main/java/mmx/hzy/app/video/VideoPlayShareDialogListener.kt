/*
 * Dispatches the share dialog's confirm events by type code, but only when the payload is a
 * DataInfoBean, and ignores other payloads and unlisted codes. Each branch reaches the host
 * fragment and its context through shareClick.adapter.fragment. Code 18 starts a chain that
 * continues in VideoPlayPayDialogListener, and codes 19 and 20 open the same list screen with
 * different labels.
 */
package mmx.hzy.app.video

import hzy.app.chatlibrary.util.DownloadUtil
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.showToast
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.main.ShangrmDialogFragment
import mmx.hzy.app.util.requestCollectContent

internal class VideoPlayShareDialogListener(val shareClick: VideoPlayShareClickListener) : BaseDialogFragment.OnDismissListener{

    override fun onConfirmClick(type: Int, info: BaseDataBean) {
        if(info is DataInfoBean) {
            when (type) {

                // download the video
                17 -> {

                    DownloadUtil.downloadVod(shareClick.adapter.fragment.mContext, info.url, true)
                }

                // open the dialog that leads to payment
                18 -> {
                    var srmDialog = ShangrmDialogFragment.newInstance(info.id)
                    // The dialog is handed to its own listener so that it can be dismissed once a
                    // payment type is chosen.
                    srmDialog.mOnDismissListener = VideoPlayPayDialogListener(this, srmDialog)
                    srmDialog.show(shareClick.adapter.fragment.childFragmentManager, ShangrmDialogFragment::class.java.name)
                }

                19 -> {
                    ViewPagerListActivity.newInstance(shareClick.adapter.fragment.mContext, ViewPagerListActivity.SHOW_TYPE_MANGHE_MAIN_LIST, 0, "搜索", "发盲盒", null, info.id)
                }
                20 -> {
                    ViewPagerListActivity.newInstance(shareClick.adapter.fragment.mContext, ViewPagerListActivity.SHOW_TYPE_MANGHE_MAIN_LIST, 0, "搜索", "赠盲盒", null, info.id)
                }
                // toggle the collect state
                7 -> {
                    requestCollectContent(shareClick.adapter.fragment.mContext, shareClick.adapter.fragment, info, 0, info.id, null, shareClick.adapter.eventType)
                    // The message is chosen from info.isCollect as it stands when this line runs,
                    // and a non-zero value chooses the first string.
                    shareClick.adapter.fragment.mContext.showToast(if (info.isCollect != 0) "收藏成功" else "取消收藏")
                }
            }
        }
    }
}
