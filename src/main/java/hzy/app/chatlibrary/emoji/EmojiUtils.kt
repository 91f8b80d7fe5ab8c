/*
 * Keeps a fixed emoji list and replaces each bracketed code in a text with its character,
 * returning the result as a Spannable.
 */
package hzy.app.chatlibrary.emoji

import android.content.Context
import android.text.Spannable
import android.text.SpannableString

/** The emoji set and the turning of "[code]" in message text into the emoji characters. */
object EmojiUtils {

    /**
     * Built once with the object; each pair becomes an EmojiIconInfo whose code is the name
     * wrapped in square brackets.
     */
    val emojiList = listOf(
        "微笑" to "\uD83D\uDE42", "大笑" to "\uD83D\uDE00", "偷笑" to "\uD83D\uDE0A", "哭" to "\uD83D\uDE2D",
        "流泪" to "\uD83D\uDE22", "生气" to "\uD83D\uDE20", "惊讶" to "\uD83D\uDE32", "害羞" to "\u263A",
        "可爱" to "\uD83D\uDE0B", "色" to "\uD83D\uDE0D", "亲亲" to "\uD83D\uDE18", "调皮" to "\uD83D\uDE1C",
        "酷" to "\uD83D\uDE0E", "睡" to "\uD83D\uDE34", "疑问" to "\u2753", "再见" to "\uD83D\uDC4B",
        "赞" to "\uD83D\uDC4D", "握手" to "\uD83E\uDD1D", "爱心" to "\u2764", "玫瑰" to "\uD83C\uDF39"
    ).map { EmojiIconInfo("[${it.first}]", it.second) }

    fun getSmiledText(context: Context?, text: String?): Spannable {
        var s = text ?: ""
        // Skips the scan when no '[' appears; otherwise it replaces every occurrence of each code
        // in list order.
        if (s.contains('[')) emojiList.forEach { s = s.replace(it.emojiText, it.emoji) }
        return SpannableString(s)
    }
}
