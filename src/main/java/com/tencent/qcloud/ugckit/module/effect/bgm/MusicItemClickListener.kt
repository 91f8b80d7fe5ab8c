package com.tencent.qcloud.ugckit.module.effect.bgm

import android.view.View
import com.tencent.qcloud.ugckit.utils.FileUtils
import hzy.app.networklibrary.bean.MusicListInfoBean

/** A row's button: a downloaded track goes back to the caller, any other is downloaded. */
internal class MusicItemClickListener(
    private val activity: TcMusicListActivity,
    private val item: MusicListInfoBean,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when {
            // Already downloading: the button only shows progress.
            item.downloadStatus == 1 -> {}
            FileUtils.isFileExist(item.localPath) -> activity.backToEditActivity(position, item.localPath, item)
            else -> activity.downloadMusic(position)
        }
    }
}
