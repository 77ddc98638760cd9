/*
 * Screens build on this base. onCreateView takes the first non-null of three layout hooks, and
 * onViewCreated then calls seven empty hooks in a fixed order. The other members are shortcuts
 * into the hosting BaseActivity, the injector lookup and toasts. Several of them are aliases of
 * one another, so a subclass may use whichever name it prefers.
 */
package base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import app.analytics.ScreenNamesReporter
import app.mapper2.CheckoutMapper
import app.mapper2.LabelMapper
import com.github.terrakok.cicerone.Router
import moxy.MvpAppCompatFragment
import model.User
import ru.obterel.android.R
import ru.obterel.android.data.cache.AppCache
import ru.obterel.android.view.base.BaseActivity

/**
 * Moxy fragment that inflates the layout its subclass names, finds injectors above itself and
 * gives the subclass one place to apply window insets once its view exists.
 */
abstract class BaseMvpFragment : MvpAppCompatFragment() {

    open fun getLayoutId(): Int? = null

    open fun getLayoutResId(): Int? = null

    open fun getLayoutRes(): Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // getLayoutResId wins over getLayoutId, which wins over getLayoutRes. When all three are
        // null, the superclass's onCreateView decides the view.
        val layout = getLayoutResId() ?: getLayoutId() ?: getLayoutRes()
            ?: return super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setupViews runs before the six insets hooks, so views are configured before insets reach
        // them. All seven hooks run again each time the view is recreated.
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        initInsets()
        applyInsets()
        setupInsets()
        setupTitleInsets()
        setupToolbarInsets()
        bindScrollAndToolbarInsets()
    }

    open fun setupViews() = Unit

    open fun initInsets() = Unit

    open fun applyInsets() = Unit

    open fun setupInsets() = Unit

    open fun setupTitleInsets() = Unit

    open fun setupToolbarInsets() = Unit

    open fun bindScrollAndToolbarInsets() = Unit

    /** The layout of the screen's own toolbar, or null when the screen draws none. */
    open fun getToolbarLayoutId(): Int? = null

    /**
     * Walks the same parent-fragment, activity and application chain as getComponent. It returns
     * false instead of throwing when nothing matches.
     */
    fun hasComponent(type: Class<*>): Boolean = findComponent(type) != null

    /**
     * This method and the four below all call requireComponent, which throws IllegalStateException
     * when no owner holds a component of that type.
     */
    fun <T> getComponent(type: Class<T>): T = requireComponent(type)

    fun <T> component(type: Class<T>): T = requireComponent(type)

    fun <T> provideComponent(type: Class<T>): T = requireComponent(type)

    fun <T> injector(type: Class<T>): T = requireComponent(type)

    fun <T> getInjector(type: Class<T>): T = requireComponent(type)

    /** The activity's router, above every nested container. */
    fun globalRouter(): Router = (requireActivity() as BaseActivity).router

    /**
     * The activity shortcuts cast requireActivity() to BaseActivity. They throw if the fragment is
     * detached or hosted by another activity type.
     */
    fun appPreferences(): AppCache = (requireActivity() as BaseActivity).appCache

    fun getAnalyticsReporter(): ScreenNamesReporter = (requireActivity() as BaseActivity).screenNamesReporter

    fun analyticsTracker(): ScreenNamesReporter = getAnalyticsReporter()

    /**
     * A new UserSession is built on each read, so it reflects the cache at call time.
     */
    val userSession: UserSession
        get() = UserSession(appPreferences())

    /** The signed-in user as the app last kept it; [getProfile] is null for a guest. */
    class UserSession(private val cache: AppCache) {
        fun isAuthorized(): Boolean = cache.isAuthorized()

        val isGuest: Boolean
            get() = !isAuthorized()

        // Maps the stored user together with the cached token. Returns null when the cache holds
        // no user.
        fun getProfile(): User? = cache.readUser()?.let { CheckoutMapper { LabelMapper() }.mapUser(it, cache.token) }
    }

    fun hostContext(): Context = requireContext()

    fun safeContext(): Context = requireContext()

    /**
     * Converts dp to pixels by screen density: 16 at density 2.0 gives 32f.
     */
    fun dp(value: Int): Float = value * resources.displayMetrics.density

    fun showToast(@StringRes message: Int) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    fun showErrorMessage(@StringRes message: Int) = showToast(message)

    fun showInputError(message: String) = showMessage(message)

    open fun showNetworkError(error: String?) {
        showMessage(error ?: getString(R.string.server_error))
    }

    /** A null error shows nothing. */
    open fun showError(error: Throwable?) {
        // Only the message is passed on, so a throwable whose message is null shows the
        // server_error text.
        if (error != null) showNetworkError(error.message)
    }
}
