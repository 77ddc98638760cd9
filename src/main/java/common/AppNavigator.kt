/*
 * An open class to subclass for the app's fragment navigator; it adds nothing and passes all four
 * arguments straight through.
 */
package common

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.Router
import navigation.AppFragmentNavigator

open class AppNavigator(
    activity: FragmentActivity,
    router: Router,
    containerId: Int,
    fragmentManager: FragmentManager,
) : AppFragmentNavigator(activity, router, containerId, fragmentManager)
