package mmx.hzy.app.txplayer

import android.content.Context
import hzy.app.networklibrary.basbean.DataInfoBean

/**
 * Keeps the players of the feed's preload window (the current video and its neighbours), one per
 * video url, each loaded ahead; players that leave the window are stopped.
 */
class PlayerManager(private val context: Context) {
    private val players = LinkedHashMap<String, TXVodPlayerWrapper>()

    fun updateManager(list: List<DataInfoBean>) {
        val keep = list.map { it.url ?: "" }
        val iterator = players.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.key !in keep) {
                entry.value.stopPlay()
                iterator.remove()
            }
        }
        for (info in list) getPlayer(info)
    }

    fun getPlayer(info: DataInfoBean): TXVodPlayerWrapper {
        val url = info.url ?: ""
        return players.getOrPut(url) { TXVodPlayerWrapper(context, url).apply { preStartPlay() } }
    }

    fun releasePlayer() {
        for (player in players.values) {
            player.statusListener = null
            player.stopPlay()
        }
        players.clear()
    }
}
