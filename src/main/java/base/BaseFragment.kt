package base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.injection.AppComponent
import app.injection.BaseInjector
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import module.ScreenModule
import navigation.AppFragmentNavigator
import ru.obterel.android.ObterelApplication
import ru.obterel.android.view.base.BaseActivity

/**
 * A screen with its own place in Cicerone navigation. [router] is the router this screen sends
 * its commands to (the activity's unless the subclass injects another); a screen that hosts a
 * nested container also injects [holder] and returns its navigator from [createNavigator], which
 * is attached while the screen is resumed.
 */
abstract class BaseFragment : BaseMvpFragment() {

    private var ownRouter: Router? = null

    open var router: Router
        get() = ownRouter ?: activityRouter
        set(value) {
            ownRouter = value
        }

    open lateinit var holder: NavigatorHolder

    /** The router this screen's commands go to. */
    val commands: Router
        get() = router

    val activityRouter: Router
        get() = (requireActivity() as BaseActivity).router

    /** The router of the screen that hosts this one, or the activity's at the top. */
    fun getParentRouter(): Router = (parentFragment as? BaseFragment)?.router ?: activityRouter

    val appComponent: AppComponent
        get() = (requireActivity().application as ObterelApplication).appComponent!!

    fun appComponent(): AppComponent = appComponent

    fun activityComponent(): BaseInjector = (requireActivity() as BaseActivity).activityComponent

    fun getActivityComponent(): BaseInjector = activityComponent()

    val screenModule: ScreenModule
        get() = ScreenModule(this)

    /** The fragment manager of this screen's nested container. */
    val navigatorFragmentManager: FragmentManager
        get() = childFragmentManager

    val permissionChecker = PermissionChecker()

    private var navigator: Navigator? = null

    /** Id of the nested container, or [View.NO_ID] when the screen has none. */
    open fun getContainerId(): Int = View.NO_ID

    /** Id of the view that holds this screen's content, or [View.NO_ID]. */
    open fun getRootViewId(): Int = View.NO_ID

    open fun createNavigator(): Navigator? {
        val containerId = getContainerId()
        if (containerId == View.NO_ID) return null
        return AppFragmentNavigator(requireActivity(), getParentRouter(), containerId, navigatorFragmentManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBackPressed()
        })
    }

    override fun onResume() {
        super.onResume()
        navigator = createNavigator()?.also { holder.setNavigator(it) }
    }

    override fun onPause() {
        if (navigator != null) {
            holder.removeNavigator()
            navigator = null
        }
        super.onPause()
    }

    open fun onBackPressed() {
        router.exit()
    }

    fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun callPhone(phone: String?) {
        if (phone.isNullOrBlank()) return
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    inner class PermissionChecker {
        fun hasLocationPermission(): Boolean =
            listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
                ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
            }
    }
}
