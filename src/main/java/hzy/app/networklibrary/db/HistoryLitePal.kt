package hzy.app.networklibrary.db

import org.litepal.crud.LitePalSupport

/** One search keyword kept in the local history: its screen's history type and the time (ms) as text. */
class HistoryLitePal : LitePalSupport() {
    var keyword: String = ""
    var type: Int = 0
    var time: String = ""
}
