/*
 * Handles confirm actions from the share dialog by dispatching on an integer action type to
 * collecting, feedback, deletion, download, list screens or one of three further dialogs. Every
 * branch reaches the context and the child fragment manager through shareClick.adapter.fragment.
 * Nested dialogs get their own dismiss listeners built from shareClick, the dialog and the item,
 * so their results are handled against the same fragment.
 */
package mmx.hzy.app.txplayer

import hzy.app.chatlibrary.util.DownloadUtil
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.showToast

import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.main.ShangJinliDialogFragment
import mmx.hzy.app.main.ShangJinlongDialogFragment
import mmx.hzy.app.main.ShangrmDialogFragment
import mmx.hzy.app.mine.YijianfankuiActivity
import mmx.hzy.app.util.requestCollectContent

class ShareDismissListener(private val shareClick: ShareClickListener) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick(type: Int, info: BaseDataBean) {
        // Results whose info is not a DataInfoBean are ignored, as are types that have no branch
        // below.
        if (info is DataInfoBean) {
            when (type) {
                7 -> {
                    // Toggles collection of info.id with the adapter's eventType; the context is
                    // passed without a null check.
                    requestCollectContent(shareClick.adapter.fragment.mContext, shareClick.adapter.fragment, info, 0, info.id, null, shareClick.adapter.eventType)
                    // The toast text is chosen from info.isCollect as it stands right after the
                    // request call returns. mContext must be non-null here or the call throws.
                    shareClick.adapter.fragment.mContext!!.showToast(if (info.isCollect != 0) "收藏成功" else "取消收藏")
                }
                12 -> {
                    // Opens the feedback screen for this item, passing true and 3 as its other
                    // arguments.
                    YijianfankuiActivity.newInstance(shareClick.adapter.fragment.mContext, true, info.id, 3)
                }
                14 -> {
                    // Hands the item id to the fragment's deleteTipDialog.
                    shareClick.adapter.fragment.deleteTipDialog(info.id)
                }
                17 -> {
                    // Downloads info.url with the flag set to true.
                    DownloadUtil.downloadVod(shareClick.adapter.fragment.mContext, info.url, true)
                }
                18 -> {
                    // The nested dialog's listener holds both this dialog and the item, so its
                    // confirm result can act on the same fragment and item.
                    ShangrmDialogFragment.newInstance(info.id).apply {
                        mOnDismissListener = ShangrmConfirmListener(shareClick, this, info)
                        show(shareClick.adapter.fragment.childFragmentManager, ShangrmDialogFragment::class.java.name)
                    }
                }
                // Types 19 and 20 open the same list screen for this item id and differ only in
                // the fifth argument.
                19 -> {
                    ViewPagerListActivity.newInstance(
                        shareClick.adapter.fragment.mContext,
                        ViewPagerListActivity.SHOW_TYPE_MANGHE_MAIN_LIST,
                        0,
                        "搜索",
                        "发盲盒",
                        null,
                        info.id
                    )
                }
                20 -> {
                    ViewPagerListActivity.newInstance(
                        shareClick.adapter.fragment.mContext,
                        ViewPagerListActivity.SHOW_TYPE_MANGHE_MAIN_LIST,
                        0,
                        "搜索",
                        "赠盲盒",
                        null,
                        info.id
                    )
                }
                21 -> {
                    ShangJinliDialogFragment.newInstance(info.id).apply {
                        mOnDismissListener = TxVideoPlayShangJinliListener(shareClick, this, info)
                        show(shareClick.adapter.fragment.childFragmentManager, ShangJinliDialogFragment::class.java.name)
                    }
                }
                // Follows the same pattern as types 18 and 21, using its own listener class.
                22 -> {
                    ShangJinlongDialogFragment.newInstance(info.id).apply {
                        mOnDismissListener = ShangJinlongDismissListener(shareClick, this, info)
                        show(shareClick.adapter.fragment.childFragmentManager, ShangJinlongDialogFragment::class.java.name)
                    }
                }
            }
        }
    }
}
