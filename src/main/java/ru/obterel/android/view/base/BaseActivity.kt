/*
 * Hosts the app's screens: it builds the Dagger activity component, injects itself, and hands the
 * injected BaseActivityPresenter to Moxy. It turns presenter calls into snackbars, alerts and
 * dialogs, and maps each kind of Throwable to one of them. Cicerone commands from the router reach
 * the container through a CustomFragmentNavigator, which is attached only between
 * onResumeFragments and onPause. onCreate also sets a process-wide Coil image loader whose OkHttp
 * client uses sslConfig. A ScreenTracker reports registered screens to analytics as they resume
 * and pause.
 */
package ru.obterel.android.view.base

import network.TrustSslConfig
import fragments.BaseFragment
import fragments.ContainerFragment
import navigation.AppFragmentNavigator
import messages.MessageNotifier
import checkout.CartContainerFragment
import app.analytics.ScreenNamesReporter
import app.injection.AppComponent
import app.injection.BaseInjector
import app.injection.DaggerActivityComponent
import modules.ActivityModuleBase
import app.view.state.StopListDialogView
import loginflow.LoginFlowFragment
import start.StartFragment
import stoplist.ui.StopListNewDialog
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import ru.obterel.android.data.cache.AppCache
import ru.obterel.android.databinding.ActivityMainBinding
import ru.obterel.android.feature.cart.delivery.CartDeliveryFragment
import ru.obterel.android.presenter.BaseActivityPresenter
import android.annotation.SuppressLint
import coil.Coil
import coil.ImageLoader
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.FragmentManager
import app.analytics.CompositeReporter
import android.view.MotionEvent
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.snackbar.Snackbar
import model.Order
import validation.ValidationException
import api.ApiError
import errors.DisplayableException
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import javax.inject.Inject
import moxy.MvpAppCompatActivity
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import okhttp3.OkHttpClient

@SuppressLint("Registered")
open class BaseActivity : MvpAppCompatActivity(), StopListDialogView {

    @Inject
    lateinit var router: Router

    @Inject
    lateinit var holder: NavigatorHolder

    @Inject
    @InjectPresenter
    lateinit var presenter: BaseActivityPresenter

    private lateinit var binding: ActivityMainBinding
    lateinit var rootView: View

    @Inject
    lateinit var appCache: AppCache

    @Inject
    lateinit var screenNamesReporter: ScreenNamesReporter

    /**
     * Set by initActivityComponent during onCreate; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activityComponent: BaseInjector

    // Moxy receives the presenter instance injected by the activity component.
    @ProvidePresenter
    fun providePresenter(): BaseActivityPresenter {
        return presenter
    }

    fun initActivityComponent() {
        activityComponent = DaggerActivityComponent.builder()
            .baseComponent(getAppComponent())
            .activityModuleBase(createActivityModule())
            .build()
    }

    /**
     * The !! throws a NullPointerException if the application's component is still null.
     */
    fun getAppComponent(): AppComponent = (application as ObterelApplication).appComponent!!

    fun createActivityModule(): ActivityModuleBase {
        return ActivityModuleBase(this)
    }

    override fun showMessage(resourceId: Int) {
        getContainerFragment()?.let { MessageNotifier.showResource(it, resourceId, Snackbar.LENGTH_LONG) }
    }

    override fun showStopListDialog(
        stopList: List<StopListNewDialog.StopListItem>,
        cartIsEmpty: Boolean,
    ) {
        val existingDialog = supportFragmentManager.findFragmentByTag("StopListNewDialog.TAG") as? DialogFragment
        // A missing dialog gives null, which is not true, so only a dialog that is actually
        // showing blocks a second one.
        if (existingDialog?.dialog?.isShowing == true) return

        // The confirm button needs both conditions. For example, CartDeliveryFragment on top with
        // cartIsEmpty false gives true, while the same screen with an empty cart gives false.
        val isInCheckout = getTopVisibleChild() is CartDeliveryFragment || getContainerFragment() is CartContainerFragment
        val showConfirmButton = isInCheckout && !cartIsEmpty

        StopListNewDialog.newInstance(
            stopList,
            showConfirmButton
        ).show(supportFragmentManager, "StopListNewDialog.TAG")
    }

    fun showErrorDialog(message: String) {
        // Any progress indicator is hidden first, so it is not left running under the error
        // dialog.
        getContainerFragment()?.dismissProgress()
        val dialog = ErrorDialogFragment.newInstance(getString(R.string.error_title), message)
        dialog.show(supportFragmentManager, dialog.dialogTag)
    }

    override fun showErrorMessage(error: String?) {
       // A null text falls back to the generic server_error snackbar.
       if(error==null){
           showUnknownError()
       }else{
           getContainerFragment()?.let { MessageNotifier.showText(it, error, Snackbar.LENGTH_LONG) }
       }
    }

    override fun showThrowable(e: Throwable) {
        when (e) {
            is ApiError.Server -> {
                // A null server message becomes an empty string, so showErrorMessage takes its
                // text branch instead of showUnknownError.
                showErrorMessage(e.errorMessage ?: "")
            }

            is ApiError.Http -> {
                // The server's message is preferred. Otherwise http_error is formatted with the
                // code, and a null code gives an empty string there.
                val errorMessage = e.serverMessage ?: getString(
                    R.string.http_error,
                    e.code.orEmpty()
                )
                showErrorDialog(errorMessage)
            }

            is DisplayableException -> {
                showErrorMessage(e.message)
            }

            is ValidationException -> {
                // The checks run in order: the exception's own errors, then the order's validation
                // errors, then the department-delivery code. Only the first description of a list
                // is shown.
                val message = when {
                    !e.errors.isNullOrEmpty() -> {
                        getString(R.string.error_alert, e.errors!![0].description)
                    }
                    !e.order?.validationErrors.isNullOrEmpty() -> {
                        getString(R.string.error_alert, e.order?.validationErrors!![0].description)
                    }
                    // This branch and the else branch show their own UI and return, so showAlert
                    // below runs only for the two list cases.
                    e.errorCode == ValidationException.ErrorCode.INVALID_DEPARTMENT_DELIVERY.code -> {
                        showResourceAlert()
                        return
                    }
                    else -> {
                        // Its message may be null, in which case showErrorMessage shows the
                        // unknown-error snackbar.
                        showErrorMessage(e.message)
                        return
                    }
                }
                showAlert(message)
            }

            else -> {
                // Any other Throwable, including a plain network failure, gets the generic
                // server_error snackbar.
                showUnknownError()
            }
        }
    }

    override fun showUnknownError() {
        showMessage(R.string.server_error)
    }

    fun showResourceAlert() {
        AlertDialog.Builder(this)
            .setMessage(R.string.global_alert)
            .setPositiveButton("OK", null)
            .create()
            .show()
    }

    private fun showAlert(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", null)
            .create()
            .show()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // The container fragment sees every touch before normal dispatch, and the result still
            // comes from super.
            getContainerFragment()?.onActivityTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        disableNavigationBarContrast()
        enableEdgeToEdge()

        // Injection runs before super.onCreate because Moxy's delegate asks providePresenter for
        // the presenter there, and that method returns this lateinit field.
        initActivityComponent()
        activityComponent.injectBaseActivity(this)
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        rootView = window.decorView.rootView
        // sslConfig is created lazily on this first access.
        val client = OkHttpClient.Builder()
            .sslSocketFactory(sslConfig.sslSocketFactory, sslConfig.trustManager)
            .build()

        // Replaces Coil's process-wide loader, so image requests from every screen go through this
        // client.
        Coil.setImageLoader(ImageLoader.Builder(applicationContext).okHttpClient(client).build())
        syncAppCacheFlag()
        // Passing true tracks nested child fragments as well, such as tab screens inside the
        // container.
        supportFragmentManager.registerFragmentLifecycleCallbacks(ScreenTracker(), true)
    }

    /**
     * Reports each screen that has a registered name (its class's or a superclass's, see
     * ObterelApplication.registerScreenNames) when it shows, with the screen shown before it as
     * its source, and how long it was shown when it closes.
     */
    private inner class ScreenTracker : FragmentManager.FragmentLifecycleCallbacks() {
        /**
         * Shared across all fragments, so each reported screen names the previously resumed
         * registered screen as its source.
         */
        private var lastScreen: String? = null
        private val shownAt = HashMap<Fragment, Long>()

        /**
         * Walks the class and its superclasses and takes the first registered canonical name. For
         * example, an unregistered subclass of a registered screen reports under the parent's
         * name.
         */
        private fun screenName(f: Fragment): String? =
            generateSequence<Class<*>>(f.javaClass) { it.superclass }.map { it.canonicalName }.firstOrNull { it in CompositeReporter.screenNames }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            // Unregistered fragments return early and leave lastScreen unchanged.
            val name = screenName(f) ?: return
            screenNamesReporter.reportShowScreen(name, lastScreen)
            lastScreen = name
            shownAt[f] = SystemClock.elapsedRealtime()
        }

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            val name = screenName(f) ?: return
            // remove returns the resume time only for fragments tracked on resume. The difference
            // is in milliseconds, so resuming at 10 000 and pausing at 12 500 reports 2 500.
            shownAt.remove(f)?.let { screenNamesReporter.reportSourceScreenTime(name, SystemClock.elapsedRealtime() - it) }
        }
    }

    fun syncAppCacheFlag() {
        val isEnabled = (application as ObterelApplication).isNotificationsEnabled()
        // Writes only when the stored flag differs from the application's current value.
        if (appCache.isNotificationsEnabled() != isEnabled) {
            appCache.setNotificationsEnabled(isEnabled)
        }
    }

    fun disableNavigationBarContrast() {
        // The property exists only from API 29 (Q).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
    }

    val sslConfig: TrustSslConfig by lazy { TrustSslConfig() }

    override fun onPause() {
        // Removing the navigator while paused stops fragment transactions from running after state
        // is saved; Cicerone buffers commands until a navigator is set again.
        holder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Runs after super so that the fragments are resumed when buffered commands are applied.
        holder.setNavigator(navigator)
    }

    //------ Navigator -----//

    private val navigator: Navigator by lazy(::createNavigator)

    private class CustomFragmentNavigator(
        fa: FragmentActivity,
        containerId: Int,
    ) : AppFragmentNavigator(fa, null, containerId) {

        // Leaving the start screen for the login flow only fades the old screen out.
        override fun setupFragmentTransaction(
            screen: FragmentScreen,
            fragmentTransaction: FragmentTransaction,
            currentFragment: Fragment?,
            nextFragment: Fragment,
        ) {
            when {
                currentFragment is StartFragment && nextFragment is LoginFlowFragment -> {
                    // An enter animation of 0 means none, so the login flow appears at once while
                    // the start screen fades out.
                    fragmentTransaction.setCustomAnimations(0, R.anim.fadeout)
                }

                else -> super.setupFragmentTransaction(screen, fragmentTransaction, currentFragment, nextFragment)
            }
        }
    }

    private fun createNavigator(): Navigator {
        // Uses the overridable getContainerId, whereas getContainerFragment and getTopVisibleChild
        // look up R.id.container directly.
        return CustomFragmentNavigator(this, getContainerId())
    }

    open fun getContainerId(): Int = R.id.container

    /**
     * Returns null when the container is empty or holds a fragment that is not a
     * ContainerFragment.
     */
    fun getContainerFragment(): ContainerFragment? =
        supportFragmentManager.findFragmentById(R.id.container) as? ContainerFragment

    /**
     * Returns the last visible child of the screen in the container (the main tabs' screens
     * included), or null when none is visible.
     */
    fun getTopVisibleChild(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)
        ?.childFragmentManager
        ?.fragments
        ?.lastOrNull { it.isVisible }
}
