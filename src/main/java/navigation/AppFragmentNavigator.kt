package navigation

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator

/**
 * Cicerone's fragment navigator. With a [parentRouter], going back past the first screen of the
 * container is handed to that router; without one it finishes the activity.
 */
open class AppFragmentNavigator(
    activity: FragmentActivity,
    private val parentRouter: Router?,
    containerId: Int,
    fragmentManager: FragmentManager = activity.supportFragmentManager,
) : AppNavigator(activity, containerId, fragmentManager) {

    override fun activityBack() {
        parentRouter?.exit() ?: super.activityBack()
    }
}
