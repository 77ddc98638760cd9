package maintabs

import androidx.fragment.app.Fragment
import ru.obterel.android.MainTabsFragment

/** Runs [block] on the MainTabsFragment this fragment is, or sits in; nothing when there is none. */
fun Fragment.withMainFragment(block: MainTabsFragment.() -> Unit) {
    var fragment: Fragment? = this
    while (fragment != null && fragment !is MainTabsFragment) fragment = fragment.parentFragment
    (fragment as? MainTabsFragment)?.block()
}
