/*
 * Shows a ViewPager with one page per KindInfoBean and a row of dots laid over its bottom edge.
 * initViewTop copies the list, stores the options, builds a fresh adapter and starts auto play.
 * turnPage reposts itself on a main-thread handler every TURN_MS and wraps from the last page to
 * the first. Each page change, by swipe or timer, redraws the dots and reaches the listener. Every
 * path that starts turning removes the pending runnable first, so at most one turn is queued.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.KindInfoBean

/**
 * Paged banner of images (an item's imgResources, else its url). Pages turn by swipe and, while
 * auto play runs (postRunnable, stopped by cancelRunnable), every few seconds; dots show the page.
 */
class LayoutBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * bannerClick receives the item, its position and the clicked page view.
     */
    interface BannerClickListener {
        fun bannerClick(info: KindInfoBean, position: Int, view: View)

        /** Called for each page when the banner holds videos; the screen may add a player. */
        fun addVodLayout(info: KindInfoBean, parentLayout: FrameLayout) {}

        fun onPageSelected(position: Int) {}
    }

    private val viewPager = ViewPager(context)
    private val dots = LinearLayout(context)
    /**
     * Posting on the main looper keeps the page changes on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val list = ArrayList<KindInfoBean>()
    private var listener: BannerClickListener? = null
    private var radius = 0
    private var needZoom = false
    private var needVerticalFull = false
    private var isAutoPlay = true
    private var isVod = false

    /**
     * Advances one page and wraps to the start: with 3 items, page 2 goes to (2 + 1) % 3 = 0. It
     * reposts itself, so turning goes on until cancelRunnable removes it.
     */
    private val turnPage = object : Runnable {
        override fun run() {
            if (list.size > 1) {
                viewPager.currentItem = (viewPager.currentItem + 1) % list.size
            }
            handler.postDelayed(this, TURN_MS)
        }
    }

    /**
     * The dots are added after the pager, so they draw on top of it, 8dp above the bottom.
     */
    init {
        addView(viewPager, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        dots.gravity = Gravity.CENTER
        val margin = (8 * resources.displayMetrics.density).toInt()
        addView(dots, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM).apply {
            bottomMargin = margin
        })
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showDots(position)
                listener?.onPageSelected(position)
            }
        })
    }

    /**
     * Shows [list] in a [width] x [height] banner (when both are given). [isRound] rounds the
     * corners by [radius]; [needZoom] crops images to fill the page instead of fitting them;
     * [needVerticalFull] stretches an image over the page's full height; [isAutoPlay] turns
     * pages by itself; [showIndicator] shows the dots; [isVod] hands each page to
     * [BannerClickListener.addVodLayout].
     */
    fun initViewTop(
        context: Context, list: List<KindInfoBean>, width: Int, height: Int, listener: BannerClickListener?,
        isRound: Boolean, radius: Int, needZoom: Boolean = false, needVerticalFull: Boolean = false,
        isAutoPlay: Boolean = true, showIndicator: Boolean = true, isVod: Boolean = false
    ) {
        // Stops the old timer first, so it does not turn pages while the list is being replaced.
        cancelRunnable()
        // Copies the items, so later changes to the caller's list do not change the adapter's
        // count.
        this.list.clear()
        this.list.addAll(list)
        this.listener = listener
        // A radius of 0 turns off the rounded clipping in instantiateItem.
        this.radius = if (isRound) radius else 0
        this.needZoom = needZoom
        this.needVerticalFull = needVerticalFull
        this.isAutoPlay = isAutoPlay
        this.isVod = isVod
        // Without both sizes the pager keeps its match-parent params.
        if (width > 0 && height > 0) {
            viewPager.layoutParams = LayoutParams(width, height)
        }
        // One item gets no dots, since there is nothing to page.
        dots.visibility = if (showIndicator && this.list.size > 1) View.VISIBLE else View.GONE
        viewPager.adapter = Adapter()
        showDots(0)
        postRunnable()
    }

    /** Starts (or restarts) the automatic page turning. */
    fun postRunnable() {
        // Removing before posting keeps repeated calls from queueing extra turns and speeding
        // pages up.
        handler.removeCallbacks(turnPage)
        if (isAutoPlay && list.size > 1) {
            handler.postDelayed(turnPage, TURN_MS)
        }
    }

    fun cancelRunnable() {
        handler.removeCallbacks(turnPage)
    }

    /**
     * Stops the timer when the view leaves the window, so the handler stops reposting for it.
     */
    override fun onDetachedFromWindow() {
        cancelRunnable()
        super.onDetachedFromWindow()
    }

    /**
     * Rebuilds every dot on each change: 6dp ovals with 3dp on each side, white for the selected
     * page and half-transparent white for the rest.
     */
    private fun showDots(selected: Int) {
        dots.removeAllViews()
        val size = (6 * resources.displayMetrics.density).toInt()
        for (i in list.indices) {
            dots.addView(View(context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(if (i == selected) Color.WHITE else Color.parseColor("#80FFFFFF"))
                }
            }, LinearLayout.LayoutParams(size, size).apply { leftMargin = size / 2; rightMargin = size / 2 })
        }
    }

    private inner class Adapter : PagerAdapter() {
        override fun getCount(): Int = list.size

        /**
         * The page's FrameLayout is itself the key object that instantiateItem returns.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        /**
         * needZoom crops the image to fill the page. Otherwise needVerticalFull stretches it with
         * FIT_XY, and with neither flag it fits inside the page. The image is full height only
         * with needVerticalFull; otherwise it wraps its content and is centred.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val info = list[position]
            val page = FrameLayout(container.context)
            if (radius > 0) {
                page.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
                    }
                }
                page.clipToOutline = true
            }
            val img = ImageView(container.context)
            img.scaleType = if (needZoom) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
            if (needVerticalFull && !needZoom) {
                img.scaleType = ImageView.ScaleType.FIT_XY
            }
            page.addView(img, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                if (needVerticalFull) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            // A non-zero imgResources wins over the url.
            if (info.imgResources != 0) {
                img.setImageResource(info.imgResources)
            } else {
                Glide.with(img).load(info.url)
                    .apply(RequestOptions().placeholder(R.drawable.default_placeholder).error(R.drawable.default_placeholder))
                    .into(img)
            }
            // Runs after the image is added, so anything the listener adds sits above it.
            if (isVod) {
                listener?.addVodLayout(info, page)
            }
            // Each page captures its own item and position for the click.
            page.setOnClickListener { listener?.bannerClick(info, position, it) }
            container.addView(page)
            return page
        }

        /**
         * The ViewPager destroys pages it no longer keeps nearby, and this removes them from the
         * container.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        /**
         * Milliseconds between automatic page turns.
         */
        private const val TURN_MS = 3000L
    }
}
