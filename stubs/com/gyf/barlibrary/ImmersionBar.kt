// Stand-in for ImmersionBar 2.x (not served): keeps the status-bar settings a screen asks for and
// applies the one a host can show (transparent status bar); nothing more.
package com.gyf.barlibrary

import android.app.Activity
import android.graphics.Color

class ImmersionBar private constructor(private val activity: Activity) {
    var isDarkFont = false
        private set
    private var transparent = false

    fun statusBarDarkFont(isDarkFont: Boolean, alpha: Float = 0f): ImmersionBar {
        this.isDarkFont = isDarkFont
        return this
    }

    fun keyboardEnable(enable: Boolean, mode: Int = 0): ImmersionBar = this

    fun fitsSystemWindows(fits: Boolean): ImmersionBar = this

    fun transparentStatusBar(): ImmersionBar {
        transparent = true
        return this
    }

    fun init() {
        if (transparent) activity.window?.statusBarColor = Color.TRANSPARENT
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = ImmersionBar(activity)
    }
}
