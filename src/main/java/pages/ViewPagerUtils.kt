/*
 * Finds ViewPager2's current fragment by the tag "f" plus currentItem; returns null when no
 * fragment has that tag.
 */
package pages

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.findCurrentFragment(fragmentManager: FragmentManager): Fragment? =
    fragmentManager.findFragmentByTag("f" + currentItem)
