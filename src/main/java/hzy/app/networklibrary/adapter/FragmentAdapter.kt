/*
 * Serves fixed fragment and title lists to a FragmentPagerAdapter; the page count comes from the
 * fragment list alone.
 */
package hzy.app.networklibrary.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/** The pages of a ViewPager, with their tab titles. */
class FragmentAdapter @JvmOverloads constructor(
    fm: FragmentManager,
    private val list: List<Fragment>,
    private val titles: List<String>? = null
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = list[position]

    override fun getCount(): Int = list.size

    /**
     * A missing or shorter title list yields a null title instead of failing.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
