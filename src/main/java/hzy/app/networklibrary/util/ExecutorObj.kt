package hzy.app.networklibrary.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs work later on the main thread (dropped if the activity has finished), or in the background. */
object ExecutorObj {

    interface DelayCallBack {
        fun callBack()
    }

    private val instance = ExecutorObjInstance()
    private var executor: ExecutorService? = null

    fun delayInvoke(context: Context?, delayMillis: Long, callBack: DelayCallBack) =
        instance.delayInvoke(context, delayMillis, callBack)

    /** A background pool shared by the app. */
    fun newExecutorService(): ExecutorService {
        val e = executor
        if (e != null && !e.isShutdown) return e
        return Executors.newCachedThreadPool().also { executor = it }
    }

    /** Drops every pending delayInvoke. */
    fun destroy() = instance.destroy()
}

/** The same delayed calls, owned by one screen so that it can drop only its own. */
class ExecutorObjInstance {
    private val handler = Handler(Looper.getMainLooper())

    fun delayInvoke(context: Context?, delayMillis: Long, callBack: ExecutorObj.DelayCallBack) {
        handler.postDelayed({
            if (context !is Activity || !context.isFinishing) callBack.callBack()
        }, delayMillis)
    }

    fun destroy() = handler.removeCallbacksAndMessages(null)
}
