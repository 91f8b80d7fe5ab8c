/*
 * Pages a RecyclerView one item at a time. The PagerSnapHelper is attached when the manager joins
 * a RecyclerView and snaps each fling onto a single child. On scroll-state changes, the manager
 * asks the helper which view is snapped and reports that page as selected. A child-attach listener
 * reports the first laid-out child as init complete and each detached child as released. The
 * release direction comes from the sign of the last scroll delta, which the two scroll overrides
 * record.
 */
package hzy.app.networklibrary.view.layoutmanage

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Linear layout manager that shows one full page at a time (snapping like a ViewPager) and
 * reports page events to an [OnViewPagerListener]. Vertical scrolling can be locked with
 * setIsCanScrollVertical(false); with setAllowScrollSelect(true) (the default) a page is also
 * reported while the list is still settling onto it, not only once it rests.
 */
class ViewPagerLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {

    private val snapHelper = PagerSnapHelper()
    private var listener: OnViewPagerListener? = null
    /**
     * Last dy or dx handed to a scroll. Zero or positive counts as moving forward when a page is
     * released, so a page detached after a scroll of dy = 40 is reported with isNext true.
     */
    private var drift = 0
    private var canScrollVertical = true
    private var allowScrollSelect = true

    private val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // The count is 1 when an attach leaves exactly one child, as with the first page of an
            // empty list, and that is taken as the first page being ready.
            if (childCount == 1) {
                listener?.onInitComplete()
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            listener?.onPageRelease(drift >= 0, getPosition(view))
        }
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener?) {
        this.listener = listener
    }

    fun setIsCanScrollVertical(canScrollVertical: Boolean) {
        this.canScrollVertical = canScrollVertical
    }

    fun setAllowScrollSelect(allowScrollSelect: Boolean) {
        this.allowScrollSelect = allowScrollSelect
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
        // Removing before adding keeps a repeated attach from registering the same listener twice.
        view.removeOnChildAttachStateChangeListener(attachListener)
        view.addOnChildAttachStateChangeListener(attachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        view.removeOnChildAttachStateChangeListener(attachListener)
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // SETTLING follows a fling before the list rests, so with allowScrollSelect the same page
        // can be reported twice: once while settling and again at IDLE.
        if (state == RecyclerView.SCROLL_STATE_IDLE ||
            (allowScrollSelect && state == RecyclerView.SCROLL_STATE_SETTLING)) {
            // With no snapped view, for example on an empty list, nothing is reported.
            val snapView = snapHelper.findSnapView(this) ?: return
            val position = getPosition(snapView)
            listener?.onPageSelected(position, position == itemCount - 1)
        }
    }

    /**
     * Both the flag and the orientation must allow it, so a horizontal manager never scrolls
     * vertically whatever the flag says.
     */
    override fun canScrollVertically(): Boolean = canScrollVertical && super.canScrollVertically()

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }
}
