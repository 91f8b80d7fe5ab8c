package mmx.hzy.app.zhibo

/** Status listener of the PK opponent's player: its refresh requests change nothing here. */
class VideoViewUpdateStatusListener : VideoViewLayout.UpdateStatusListener
