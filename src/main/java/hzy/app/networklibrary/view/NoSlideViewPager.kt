package hzy.app.networklibrary.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * ViewPager whose swiping can be switched off (isDisallowSlide, on by default); pages then change
 * only through setCurrentItem. With isCanScrollHor it tells its parents it scrolls horizontally,
 * so an outer pager leaves horizontal swipes on it alone.
 */
class NoSlideViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    var isDisallowSlide = true
    var isCanScrollHor = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !isDisallowSlide && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = !isDisallowSlide && super.onTouchEvent(ev)

    override fun canScrollHorizontally(direction: Int): Boolean = isCanScrollHor || super.canScrollHorizontally(direction)
}
