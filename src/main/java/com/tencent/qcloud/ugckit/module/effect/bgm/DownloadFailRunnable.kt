/*
 * Resets the row at the given position to not-downloaded with zero progress, redraws only its
 * button through the "download" payload and shows a failure toast; positions outside the list are
 * ignored.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm

import hzy.app.networklibrary.util.showToast

internal class DownloadFailRunnable(private val activity: TcMusicListActivity, private val position: Int) : Runnable {

    override fun run() {
        if (position < 0 || position > activity.mList!!.size - 1) {
            return
        }
        val tcBgmInfo = activity.mList!![position]
        tcBgmInfo.downloadStatus = 0
        tcBgmInfo.downloadProgress = 0

        activity.mAdapter?.notifyItemChanged(position, "download")
        activity.mContext!!.showToast("下载失败")
    }
}
