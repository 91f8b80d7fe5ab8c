package hzy.app.networklibrary.base

import android.app.Application

/** The Application: keeps the one instance that `Constant`, `HttpClient` and the settings read. */
open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        private lateinit var app: App

        fun instance(): App = app
    }
}
