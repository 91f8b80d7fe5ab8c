package com.tencent.qcloud.ugckit.module.effect.bgm

import hzy.app.networklibrary.bean.MusicListInfoBean

/**
 * Shows a track's download progress and result in the music list. The manager calls from its
 * download thread, so each change is made on the UI thread; a stale position is ignored.
 */
internal class MusicLoadListener(private val activity: TcMusicListActivity) : TCMusicManager.LoadMusicListener {

    override fun onDownloadProgress(position: Int, progress: Int) = update(position) {
        it.downloadStatus = 1
        it.downloadProgress = progress
    }

    override fun onBgmDownloadSuccess(position: Int, filePath: String) = update(position) {
        it.downloadStatus = 2
        it.downloadProgress = 100
        it.localPath = filePath
    }

    override fun onDownloadFail(position: Int, errorMsg: String?) {
        activity.runOnUiThread(DownloadFailRunnable(activity, position))
    }

    private fun update(position: Int, change: (MusicListInfoBean) -> Unit) {
        activity.runOnUiThread {
            val info = activity.mList.getOrNull(position) ?: return@runOnUiThread
            change(info)
            activity.mAdapter?.notifyItemChanged(position, "download")
        }
    }
}

/** Marks the tracks of a page already downloaded (2) with their local file. */
internal fun TCMusicManager.getLocalPathMusicInfo(list: List<MusicListInfoBean>?) {
    list?.forEach { info ->
        getLocalPath(info.url)?.let {
            info.localPath = it
            info.downloadStatus = 2
        }
    }
}
