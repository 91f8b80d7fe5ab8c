package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatEditText
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent

/**
 * Message input that holds "@name" mentions. Each mention is one span carrying the person's id:
 * a delete key at its end removes the whole mention, and userIdString lists the ids of the
 * mentions still in the text.
 */
class MsgEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private class AtSpan(val userId: String) : ForegroundColorSpan(Color.parseColor("#6E81A0"))

    /**
     * Inserts [ateValue] + [ateName] and a space at the cursor as one mention of [ateId]. An empty
     * [ateValue] means the "@" was typed just before the cursor; the mention then covers it.
     */
    fun addAtSpan(ateValue: String?, ateName: String?, ateId: String) {
        val editable = text ?: return
        val start = if (selectionStart in 0..editable.length) selectionStart else editable.length
        val mention = (ateValue ?: "") + (ateName ?: "")
        editable.insert(start, "$mention ")
        val spanStart = if (ateValue.isNullOrEmpty() && start > 0 && editable[start - 1] == '@') start - 1 else start
        editable.setSpan(AtSpan(ateId), spanStart, start + mention.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSelection(start + mention.length + 1)
    }

    /** Ids of the mentions in the text, in text order, joined by commas; empty when none. */
    val userIdString: String
        get() {
            val t = text ?: return ""
            return t.getSpans(0, t.length, AtSpan::class.java)
                .filter { t.getSpanEnd(it) > t.getSpanStart(it) }
                .sortedBy { t.getSpanStart(it) }
                .map { it.userId }
                .distinct()
                .joinToString(",")
        }

    /** Names of the mentions (their text without the "@"), in the order of userIdString. */
    val userNameString: String
        get() {
            val t = text ?: return ""
            return t.getSpans(0, t.length, AtSpan::class.java)
                .filter { t.getSpanEnd(it) > t.getSpanStart(it) }
                .sortedBy { t.getSpanStart(it) }
                .distinctBy { it.userId }
                .joinToString(",") { t.substring(t.getSpanStart(it), t.getSpanEnd(it)).trimStart('@') }
        }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL && deleteMention()) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun deleteMention(): Boolean {
        val t = text ?: return false
        val cursor = selectionStart
        if (cursor <= 0 || cursor != selectionEnd) return false
        for (span in t.getSpans(cursor, cursor, AtSpan::class.java)) {
            val s = t.getSpanStart(span)
            val e = t.getSpanEnd(span)
            if (s < cursor && cursor <= e) {
                t.removeSpan(span)
                t.delete(s, e)
                return true
            }
        }
        return false
    }
}
