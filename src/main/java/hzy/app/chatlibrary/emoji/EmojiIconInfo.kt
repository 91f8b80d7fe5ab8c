package hzy.app.chatlibrary.emoji

/** One emoji of the panel: the code written into a message ("[微笑]") and the character shown for it. */
class EmojiIconInfo(var emojiText: String = "", var emoji: String = "")
