/*
 * Click listeners and a text watcher for ChatActivityCustom's input bar. Each forwards to the
 * shared Activity extensions togglePanel, toggleVoice and onChatTextChanged, passing this
 * activity's emoji fragment and callbacks. They depend on the same view ids as ChatActivity's bar.
 */
package mmx.hzy.app.chatcustom

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import mmx.hzy.app.chat.onChatTextChanged
import mmx.hzy.app.chat.toggleVoice
import mmx.hzy.app.chat.togglePanel

// The input bar of ChatActivityCustom, working as the one of ChatActivity.

class AddImgClickListener(private val activity: ChatActivityCustom) : View.OnClickListener {
    /**
     * false opens the panel on the "more" page.
     */
    override fun onClick(v: View?) = activity.togglePanel(false, activity.mFragment, activity::setHeightEmoji)
}

class JianpanEmojiClickListener(private val activity: ChatActivityCustom) : View.OnClickListener {
    /**
     * true opens the panel on the emoji page.
     */
    override fun onClick(v: View?) = activity.togglePanel(true, activity.mFragment, activity::setHeightEmoji)
}

class YuyinImgClickListener(private val activity: ChatActivityCustom) : View.OnClickListener {
    override fun onClick(v: View?) = activity.toggleVoice(activity::isShowFasongText)
}

/**
 * Same simple name as the watcher in the chat package; the package tells them apart.
 */
class ChatEditTextWatcher(private val activity: ChatActivityCustom) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Only afterTextChanged acts, since it sees the final text: an emptied field hides send and
     * restores the add button.
     */
    override fun afterTextChanged(s: Editable?) = activity.onChatTextChanged(s, activity::isShowFasongText)
}
