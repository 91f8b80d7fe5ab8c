/*
 * Extension functions on ChatRecyclerDataCustom.ChatDataListener that turn taps on chat rows into
 * actions. Head and balance taps go straight back to the listener's clickItem as a BaseParams
 * carrying a type code and the message. Quote, image, voice, location and video taps need the
 * adapter, and each builds a click listener for that row and runs it at once on the row's view.
 */
package hzy.app.chatlibrary.chat

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ChatInfoBean

// The row taps of ChatRecyclerDataCustomAdapter: each one runs the row listener made for it, with
// the adapter found through the row's RecyclerView.

private fun adapterOf(holder: RecyclerView.ViewHolder) =
    (holder.itemView.parent as? RecyclerView)?.adapter as? ChatRecyclerDataCustomAdapter

/**
 * Wraps info as the single value of a BaseParams of the given type and hands it to clickItem.
 */
private fun ChatRecyclerDataCustom.ChatDataListener.post(type: Int, info: Any) =
    clickItem(BaseParams(type).apply { valueDataList.add(info) })

/**
 * Reports a head tap with the TYPE_USER code; no adapter lookup is needed.
 */
fun ChatRecyclerDataCustom.ChatDataListener.dealMessageHeadClick(mContext: Context, holder: RecyclerView.ViewHolder, position: Int, info: ChatInfoBean) =
    post(ChatRecyclerDataCustom.TYPE_USER, info)

/**
 * Reports the balance tap with the TYPE_CHONGZHI_VIP code.
 */
fun ChatRecyclerDataCustom.ChatDataListener.getBalance(mContext: Context, holder: RecyclerView.ViewHolder, position: Int, info: ChatInfoBean) =
    post(ChatRecyclerDataCustom.TYPE_CHONGZHI_VIP, info)

/** A quoted video opens the player, a quoted image the preview. */
fun ChatRecyclerDataCustom.ChatDataListener.dealMessageYinyongClick(mContext: Context, holder: RecyclerView.ViewHolder, position: Int, info: ChatInfoBean) {
    // The tap is dropped when the row has no RecyclerView parent or that RecyclerView's adapter is
    // another class.
    val adapter = adapterOf(holder) ?: return
    // A quoted message of msgType 3 goes to QuotePhotoClickListener. Any other value, or a missing
    // quote or extension (null), goes to the quote preview click.
    if (info.chatInfoExtBean?.yinyongInfo?.msgType == 3) QuotePhotoClickListener(adapter, info, position, holder).onClick(holder.itemView)
    else ChatRecyclerDataCustomYinyongPreviewClick(holder.itemView, adapter, info, position, holder).onClick(holder.itemView)
}

fun ChatRecyclerDataCustom.ChatDataListener.dealMessageImageClick(mContext: Context, holder: RecyclerView.ViewHolder, position: Int, info: ChatInfoBean) {
    val adapter = adapterOf(holder) ?: return
    // Builds the image preview click for this row and fires it right away.
    ChatRecyclerDataCustomPhotoPreviewClick(holder.itemView, adapter, info, position, holder).onClick(holder.itemView)
}

fun ChatRecyclerDataCustom.ChatDataListener.dealMessageAudioLeftClick(itemView: View, mContext: Context, holder: RecyclerView.ViewHolder, position: Int, info: ChatInfoBean) {
    val adapter = adapterOf(holder) ?: return
    // The voice bubble's own view is passed and clicked, not the whole row.
    VoiceLeftClickListener(itemView, adapter, info, position, holder).onClick(itemView)
}

fun ChatRecyclerDataCustom.ChatDataListener.dealMessageAudioRightClick(itemView: View, mContext: Context, holder: RecyclerView.ViewHolder, position: Int, info: ChatInfoBean) {
    val adapter = adapterOf(holder) ?: return
    // Same as the left bubble, for the own side's voice message.
    VoiceRightClickListener(itemView, adapter, info, position, holder).onClick(itemView)
}

fun ChatRecyclerDataCustom.ChatDataListener.dealMessageLocationClick(mContext: Context, holder: RecyclerView.ViewHolder, position: Int, info: ChatInfoBean) {
    val adapter = adapterOf(holder) ?: return
    // Builds the location click for this row and runs it on the row view.
    ChatRecyclerDataCustomLocationClick(adapter, info, position, holder).onClick(holder.itemView)
}

fun ChatRecyclerDataCustom.ChatDataListener.dealMessageMovieClick(mContext: Context, holder: RecyclerView.ViewHolder, position: Int, info: ChatInfoBean) {
    val adapter = adapterOf(holder) ?: return
    // Video taps are served by ContentPhotoClickListener.
    ContentPhotoClickListener(adapter, info, position, holder).onClick(holder.itemView)
}
