package hzy.app.networklibrary.view.layoutmanage

/** Page events of [ViewPagerLayoutManager]. */
interface OnViewPagerListener {
    /** The first page has been laid out. */
    fun onInitComplete()

    /** The page at [position] left the screen; [isNext] when the list moved forward. */
    fun onPageRelease(isNext: Boolean, position: Int)

    /** The list came to rest on [position]; [isBottom] when it is the last item. */
    fun onPageSelected(position: Int, isBottom: Boolean)
}
