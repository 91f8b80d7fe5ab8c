package hzy.app.chatlibrary.chat

/** The row listeners' view of the adapter that created them (owner, mContext, listener, ...). */
typealias InitDataScope = ChatRecyclerDataCustomAdapter
typealias ChatRecyclerDataCustomInitData1 = ChatRecyclerDataCustomAdapter
