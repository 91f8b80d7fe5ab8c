/*
 * Builds and posts a system notification for an incoming chat message, which opens MainActivity at
 * that conversation when tapped. On Android O and later it first registers the channel
 * "chat_channel_01", and the builder targets that same channel id. The conversation id drives the
 * PendingIntent extras, its request code and the notification id. A later message for the same
 * conversation therefore replaces the earlier notification rather than adding another.
 */
package mmx.hzy.app.chat

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat

import hzy.app.chatlibrary.chat.MessageBean

import mmx.hzy.app.MainActivity
import mmx.hzy.app.R

object NotifyUtil {
    /**
     * 从通知启动主页的requestCode
     */
    var REQUEST_PADDING_CODE = 110
        /**
         * Readable from outside but writable only inside NotifyUtil, which only reads it, so the
         * offset added to each request code stays 110.
         */
        private set


    /**
     * 创建通知渠道
     */
    fun initNotify(mContext: Context, messageBean: MessageBean) {
        val manager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //setUpNotificationChannel  初始化通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every notification. Creating a channel whose id already exists does not
            // change its importance, lights or vibration, so edits below only take effect for a
            // new install or a new channel id. Any exception is printed, and the notification is
            // still built and posted.
            try {
                val channel = NotificationChannel("chat_channel_01", "chat_channel_name_01", NotificationManager.IMPORTANCE_HIGH)
                channel.setBypassDnd(true)//是否绕过请勿打扰模式
                channel.lockscreenVisibility = Notification.VISIBILITY_SECRET//锁屏不显示通知
                channel.shouldShowLights()
                channel.enableLights(true)//呼吸灯
                channel.enableVibration(true)//振动
                // The pattern is a 0 ms delay followed by 500 ms of vibration.
                channel.vibrationPattern = longArrayOf(0L, 500L)//设置震动模式
                channel.setShowBadge(true)//桌面launcher是否显示应用图标小红点
                channel.canShowBadge()
                manager.createNotificationChannel(channel)//同手机系统的通知栏去进行关联
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        val intent = Intent(mContext, MainActivity::class.java)
        // Extras are ignored when PendingIntents are matched, so the request code is derived from
        // the conversation id to give each conversation its own PendingIntent. FLAG_CANCEL_CURRENT
        // replaces an earlier one for the same conversation.
        val pendingIntent =
            PendingIntent.getActivity(
                mContext, REQUEST_PADDING_CODE + messageBean.conversationId.hashCode(),
                intent.putExtra("actionmessage", messageBean.conversationId)
                    .putExtra("actionmessagetype", if (messageBean.isGroup) "gc_" else "c_")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_CANCEL_CURRENT
            )
        val notification: Notification?
        val largeIcon = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher)//大图标的bitmap
        // The channel id must match the one registered above. Below Android O there are no
        // channels, so the lights, vibration and priority set on this builder apply instead.
        val builder = NotificationCompat.Builder(mContext, "chat_channel_01")
        builder.setContentTitle(mContext.getString(R.string.app_name))//标题
            .setContentText(mContext.getString(R.string.chat_msg_receive_fromat, mContext.getString(R.string.app_name)))//内容
            .setTicker(mContext.getString(R.string.chat_msg_receive_fromat, mContext.getString(R.string.app_name)))//首次在状态栏显示的文字
            .setSmallIcon(R.drawable.ic_launcher)//小图标
            .setLargeIcon(largeIcon)//大图标
            .setAutoCancel(true)//点击后是否自动清除
            .setLights(Color.RED, 3000, 3000)//呼吸灯
            .setVibrate(longArrayOf(500L))//震动
            .setWhen(System.currentTimeMillis())//显示通知时间戳
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setDefaults(Notification.DEFAULT_ALL)
            .setChannelId("chat_channel_01")
            .setContentIntent(pendingIntent)
        // The notification id below is the same conversation hash used in the request code,
        // without the 110 offset. Posting again with an equal id replaces the notification already
        // shown.
        notification = builder.build()

        //通知的唯一标识
        manager.notify(messageBean.getConversationId().hashCode(), notification)
    }
}
