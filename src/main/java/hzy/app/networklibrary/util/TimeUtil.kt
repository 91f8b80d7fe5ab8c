package hzy.app.networklibrary.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun getSimpleDateFormat(pattern: String = "yyyy-MM-dd"): SimpleDateFormat = SimpleDateFormat(pattern, Locale.CHINA)

/** A timestamp (ms) in `format`. */
fun Long.toCustomFormat(format: SimpleDateFormat): String = format.format(this)

/** How long ago: 刚刚, n分钟前, n小时前, n天前, then the date. */
fun Long.toSumTime(): String {
    val diff = System.currentTimeMillis() - this
    return when {
        diff < 60_000 -> "刚刚"
        diff < 3_600_000 -> "${diff / 60_000}分钟前"
        diff < 86_400_000 -> "${diff / 3_600_000}小时前"
        diff < 30 * 86_400_000L -> "${diff / 86_400_000}天前"
        else -> toCustomFormat(getSimpleDateFormat())
    }
}

/** Chat-list time: HH:mm today, 昨天 yesterday, else MM-dd (yyyy-MM-dd in another year). */
@JvmName("toSumTime2Ext")
fun Long.toSumTime2(): String = toSumTime2(this)

fun toSumTime2(time: Long): String {
    val now = Calendar.getInstance()
    val t = Calendar.getInstance().apply { timeInMillis = time }
    val days = now.get(Calendar.DAY_OF_YEAR) - t.get(Calendar.DAY_OF_YEAR)
    return when {
        now.get(Calendar.YEAR) != t.get(Calendar.YEAR) -> time.toCustomFormat(getSimpleDateFormat("yyyy-MM-dd"))
        days == 0 -> time.toCustomFormat(getSimpleDateFormat("HH:mm"))
        days == 1 -> "昨天"
        else -> time.toCustomFormat(getSimpleDateFormat("MM-dd"))
    }
}

object FormatTimeUtil {
    /** ms -> "HH:mm:ss" (hours only when there are some). */
    fun formatTimeMsToHmsmEn(ms: Long): String {
        val s = ms / 1000
        return if (s >= 3600) String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        else String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }

    /** seconds -> 1'05" style (0'05" below a minute). */
    fun formatTimeMinuteAndSecond(seconds: Int): String = "${seconds / 60}'${String.format(Locale.US, "%02d", seconds % 60)}\""
}
