package hzy.app.networklibrary.db

import org.litepal.crud.LitePalSupport

/**
 * 搜索历史(本地数据库)：关键字、所属搜索类型、时间(毫秒字符串，按它排序)
 */
class HistoryLitePal : LitePalSupport() {
    var keyword: String = ""
    var type: Int = 0
    var time: String = ""
}
