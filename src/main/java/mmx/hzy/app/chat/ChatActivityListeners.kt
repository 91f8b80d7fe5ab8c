package mmx.hzy.app.chat

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import hzy.app.chatlibrary.chat.EmojiFragment
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.view.MsgEditText
import mmx.hzy.app.R

// The input bar of ChatActivity: emoji and "more" panels, voice input, the exchange buttons and
// the send button that shows once there is text.

/**
 * Opens the panel under the input on the emoji page (isEmoji) or the more page; a second tap goes
 * back to the keyboard. Shared by both chat screens (same view ids).
 */
fun Activity.togglePanel(isEmoji: Boolean, fragment: EmojiFragment, setHeightEmoji: () -> Unit) {
    val panel = findViewById<FrameLayout>(R.id.flAction)
    val button = findViewById<ImageButton>(if (isEmoji) R.id.jianpan_emoji_img else R.id.add_img)
    val other = findViewById<ImageButton>(if (isEmoji) R.id.add_img else R.id.jianpan_emoji_img)
    findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
    findViewById<AudioRecorderButton>(R.id.voice_text).visibility = View.GONE
    val edit = findViewById<MsgEditText>(R.id.chat_edit)
    edit.visibility = View.VISIBLE
    if (button.isSelected && panel.visibility == View.VISIBLE) {
        button.isSelected = false
        panel.visibility = View.GONE
        EditTextUtil.showSoft(this, edit)
        return
    }
    AppUtil.hideInput(this)
    button.isSelected = true
    other.isSelected = false
    setHeightEmoji()
    panel.visibility = View.VISIBLE
    fragment.showEmoji(isEmoji)
}

/** Switches between typing and the hold-to-talk button. */
fun Activity.toggleVoice(isShowFasongText: () -> Unit) {
    val voice = findViewById<ImageButton>(R.id.yuyin_img)
    voice.isSelected = !voice.isSelected
    findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
    findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
    findViewById<ImageButton>(R.id.add_img).isSelected = false
    if (voice.isSelected) {
        AppUtil.hideInput(this)
        findViewById<MsgEditText>(R.id.chat_edit).visibility = View.GONE
        findViewById<View>(R.id.fasong_sixin).visibility = View.GONE
        findViewById<AudioRecorderButton>(R.id.voice_text).visibility = View.VISIBLE
    } else {
        isShowFasongText()
        EditTextUtil.showSoft(this, findViewById<MsgEditText>(R.id.chat_edit))
    }
}

/** With text the send button replaces the add button; without it the add button is back. */
fun Activity.onChatTextChanged(s: Editable?, isShowFasongText: () -> Unit) {
    if (s.isNullOrEmpty()) {
        findViewById<View>(R.id.fasong_sixin).visibility = View.GONE
        findViewById<ImageButton>(R.id.add_img).alpha = 1f
    } else isShowFasongText()
}

class AddClickListener(private val activity: ChatActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.togglePanel(false, activity.mFragment, activity::setHeightEmoji)
}

class EmojiKeyboardClickListener(private val activity: ChatActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.togglePanel(true, activity.mFragment, activity::setHeightEmoji)
}

class VoiceClickListener(private val activity: ChatActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.toggleVoice(activity::isShowFasongText)
}

/** Sends the own phone number. */
class CallClickListener(private val activity: ChatActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!AppUtil.isFastClick()) activity.requestUserInfoMine(false)
    }
}

/** Sends the own WeChat number. */
class WeixinClickListener(private val activity: ChatActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!AppUtil.isFastClick()) activity.requestUserInfoMine(true)
    }
}

/** Sends the own resume. */
class ResumeClickListener(private val activity: ChatActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!AppUtil.isFastClick()) activity.requestJianliInfo()
    }
}

class ChatEditTextWatcher(private val activity: ChatActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) = activity.onChatTextChanged(s, activity::isShowFasongText)
}
