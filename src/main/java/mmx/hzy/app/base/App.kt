package mmx.hzy.app.base

/** The app's Application is the base library's. */
typealias App = hzy.app.networklibrary.base.App
