package hzy.app.networklibrary.util

import android.content.Context

import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Sharing a page (link, title, text, picture) to a platform. Stand-in: the share SDK is not in this
 * build, so nothing is sent and the user is told so.
 */
fun shareContent(context: Context?, media: SHARE_MEDIA?, url: String?, title: String?, content: String?, imageUrl: String?) {
    LogUtil.show("$media $url $title", "shareContent")
    showToast(context, "暂不支持分享")
}

@JvmName("shareContentExt")
fun Context?.shareContent(media: SHARE_MEDIA?, url: String?, title: String?, content: String?, imageUrl: String?) =
    shareContent(this, media, url, title, content, imageUrl)
