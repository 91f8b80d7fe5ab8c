package hzy.app.networklibrary.db

import org.litepal.crud.LitePalSupport

/** A chat partner kept locally (name, head, VIP), so a conversation shows them before the server answers. */
class PersonInfoLitePal : LitePalSupport() {
    var userId: String = ""
    var headIcon: String = ""
    var nickname: String = ""
    var vipStatus: Int = 0
}
