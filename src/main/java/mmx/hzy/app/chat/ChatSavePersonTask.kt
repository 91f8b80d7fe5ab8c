/*
 * Copies each PersonInfoBean's id, head icon, nickname and VIP status into a PersonInfoLitePal
 * record and saves or updates it. It runs as a background Runnable.
 */
package mmx.hzy.app.chat

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.db.PersonInfoLitePal

import java.util.ArrayList

class ChatSavePersonTask(private val data: ArrayList<PersonInfoBean>):Runnable{
    override fun run() {
        for (item in data) {
            val info = PersonInfoLitePal()
            // userId is stored as a string, the same form MessageBean.userId is matched against.
            info.userId = item.userId.toString()
            info.headIcon = item.headIcon
            info.nickname = item.nickname
            info.vipStatus = item.vipStatus
            info.saveOrUpdate()
        }
    }
}
