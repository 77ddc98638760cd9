/*
 * Hosts the main tab container together with the side drawer menu, and routes the app to its first
 * screen from the launch arguments. The moxy presenter fills the drawer through the view callbacks
 * onUserChanged, onNavItemsLoaded, bindBonusCard and setNotificationVisibility. Each drawer row
 * opens a screen through commands and then closes the drawer. A login started from here reports
 * back through the child fragment manager, and the result key decides whether the cart, the chat
 * or the bonus card flow resumes. Injection runs in onCreate before super.onCreate, so the
 * injected fields, including the presenter that provideBurgerMenuPresenter hands out, are set
 * before the base class starts.
 */
package ru.obterel.android

import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.text.BidiFormatter
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import base.BaseFragment
import base.viewBinding
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import common.AppNavigator
import dev.chrisbanes.insetter.applyInsetter
import common.DebugFlags
import component.MainInjectorBuilder
import component.MainTabsComponent
import credentials.CredentialStore
import debug.DebugMenuHandler
import extensions.fadeIn
import extensions.gone
import extensions.visible
import menu.BurgerMenuView
import model.User
import module.FragmentModule
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import navigation.NavigationAdapter
import navigation.NavigationItem
import di.HasComponent
import settings.AppSettings
import utils.KeyboardUtils
import utils.NumberFormatter
import ru.obterel.android.MainActivity.NavigationAction
import ru.obterel.android.data.cache.AppCache
import ru.obterel.android.databinding.FragmentBurgerMenuBinding
import ru.obterel.android.feature.catalog.screens.home.HomeFragment
import ru.obterel.android.feature.order.rating.RatingOrderRedesignFragment
import ru.obterel.android.presenter.BurgerMenuPresenter
import javax.inject.Inject
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.slots.PredefinedSlots

/**
 * Acts as the drawer view for BurgerMenuPresenter and exposes its own dependency component to
 * children through getComponent.
 */
class MainTabsFragment : BaseFragment(), BurgerMenuView, HasComponent<MainTabsComponent> {
    @Inject
    @InjectPresenter
    lateinit var burgerMenuPresenter: BurgerMenuPresenter

    /**
     * Stays null until initComponent runs at the start of onCreate.
     */
    private var component: MainTabsComponent? = null
    @Inject
    lateinit var appCache: AppCache
    @Inject
    lateinit var credentialStore: CredentialStore

    /**
     * Both the router and the holder come from the component built in initComponent.
     */
    @Inject
    override lateinit var router: Router

    @Inject
    override lateinit var holder: NavigatorHolder

    /**
     * Bound to the fragment's view, so it is only usable between onViewCreated and the destruction
     * of the view.
     */
    private val binding by viewBinding(FragmentBurgerMenuBinding::bind)

    /**
     * Created on first use in setupViews. Two fixed url keys map to screens in the app, every
     * other item goes to the else branch, and each branch closes the drawer after navigating.
     */
    private val navAdapter by lazy {
        NavigationAdapter { navItem ->
            when (navItem.url) {
                "departments_navigation_url" -> {
                    commands.navigateTo(Screens.departments())
                    closeDrawer()
                }

                "delivery_conditions_navigation_url" -> {
                    commands.navigateTo(Screens.deliveryConditions())
                    closeDrawer()
                }

                else -> {
                    // An external link opens outside the app, any other in the app's web page.
                    if (navItem.isExternal) openUrl(navItem.url) else commands.navigateTo(Screens.feedback(navItem.url))
                    closeDrawer()
                }
            }
        }
    }

    companion object {
        // Missing ids are stored as Int.MIN_VALUE
        fun newInstance(
            navigate: NavigationAction?,
            orderId: Int?,
            categoryId: Int?,
            productId: Int?,
            feedbackPush: Bundle?,
            isNewOrder: Boolean,
        ): MainTabsFragment {
            // Every key is always written, so handleArguments can read each one back. The ids use
            // the sentinel described above, and the action and the push bundle may be null.
            val fragment = MainTabsFragment()
            val arguments = Bundle(5)

            // A null action stores a null string, which handleArguments passes to
            // NavigationAction.fromAction.
            arguments.putString("ru.goulash.mesto1pizza.extra.NAVIGATION.ACTION", navigate?.actionName)
            arguments.putInt("ru.goulash.mesto1pizza.extra.NAVIGATION.ORDER_ID", orderId ?: Int.MIN_VALUE)
            arguments.putInt("ru.goulash.mesto1pizza.extra.NAVIGATION.CATEGORY_ID", categoryId ?: Int.MIN_VALUE)
            arguments.putInt("ru.goulash.mesto1pizza.extra.NAVIGATION.PRODUCT_ID", productId ?: Int.MIN_VALUE)
            arguments.putBundle("ru.goulash.mesto1pizza.extra.NAVIGATION.FEEDBACK_PUSH", feedbackPush)
            arguments.putBoolean("ru.goulash.mesto1pizza.extra.NAVIGATION_IS_NEW_ORDER", isNewOrder)

            fragment.arguments = arguments

            return fragment
        }
    }

    /**
     * Raises the header card and the company info card from elevation 0 to 24 over 50 ms when the
     * scroll leaves the top, and lowers them again when it returns to the top. Each call builds a
     * new listener with its own animator.
     */
    fun createScrollListener() = object : NestedScrollView.OnScrollChangeListener {
        val cardElevation = 24f
        val elevationAnimator by lazy {
            ValueAnimator.ofFloat(
                0f,
                cardElevation
            ).apply {
                duration = 50
                interpolator = DecelerateInterpolator()
                addUpdateListener { animator -> // Получаем текущее значение высоты (elevation) из аниматора
                    // и устанавливаем его в качестве высоты для первой CardView
                    binding.cardHeader.cardElevation = animator.animatedValue as Float
                    // Аналогично, устанавливаем высоту для второй CardView
                    binding.cardCompanyInfo.cardElevation = animator.animatedValue as Float
                }
                start()
            }
        }

        override fun onScrollChange(
            v: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int,
        ) {
            // Example: a scroll from oldScrollY 0 to scrollY 12 starts the animator only if the
            // header is still flat. A scroll between two nonzero offsets matches neither branch,
            // so the elevation stays as it is.
            if (oldScrollY == 0 && scrollY > 0) {
                if (binding.cardHeader.cardElevation == 0f) {
                    elevationAnimator.start()
                }
            } else if (oldScrollY > 0 && scrollY == 0) {
                // Reverses only from the full elevation of 24, so the cards never animate down
                // from a partial value.
                if (binding.cardHeader.cardElevation == cardElevation) {
                    elevationAnimator.reverse()
                }
            }
        }
    }

    /**
     * Throws if called before onCreate has run initComponent, because component is still null.
     */
    override fun getComponent(): MainTabsComponent = component!!

    override fun getLayoutResId(): Int = R.layout.fragment_burger_menu

    fun openBonusCard() {
        // A guest signs in first: the login flow's "login_from_banners" result calls this again.
        // Without a card number, the user goes through registration. The block under
        // REQUEST_KEY_REGISTRATION_BONUS is handed over before bonusRegistration opens, and it
        // leads to bonusCard(true).
        if (credentialStore.getToken() == null) {
            commands.navigateTo(Screens.login("login_from_banners", true, false, MainTabsFragment::class.java.canonicalName.orEmpty()))
        } else if (appCache.readUser()?.card == null) {
            commands.setResultListener("REQUEST_KEY_REGISTRATION_BONUS") {
                commands.replaceScreen(Screens.bonusCard(true))
            }
            commands.navigateTo(Screens.bonusRegistration())
        } else {
            commands.navigateTo(Screens.bonusCard())
        }
    }

    /**
     * A guest goes to login with the key "cart". The result listener in onCreate maps "cart" back
     * to openCart, and on that second call the token is present, so the cart opens.
     */
    fun openCart() {
        if (credentialStore.getToken() == null) {
            commands.navigateTo(
                Screens.login(
                    "cart",
                    true,
                    false,
                    HomeFragment::class.java.canonicalName.orEmpty()
                )
            )
        } else {
            router.navigateTo(Screens.cart())
        }
    }

    /**
     * Makes home the new root first, then shows the rating dialog over it in the child fragment
     * manager under the tag "RatingOrderRedesign".
     */
    fun showOrderRating(orderId: Int) {
        router.newRootScreen(Screens.home())
        RatingOrderRedesignFragment.newInstance(orderId)
            .show(childFragmentManager, "RatingOrderRedesign")
    }


    /**
     * Returns true only when the start drawer was open and a close was started, and false when
     * there was nothing to close.
     */
    override fun closeDrawerIfOpen(): Boolean {
        return if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START, true)
            true
        } else {
            false
        }
    }

    fun openDrawer() {
        binding.drawerLayout.openDrawer(GravityCompat.START, true)
    }

    @ProvidePresenter
    fun provideBurgerMenuPresenter(): BurgerMenuPresenter = burgerMenuPresenter

    /**
     * Hides both guest layouts, then fills and shows the profile block and the logged-in
     * navigation block. The click listeners are set again on every call.
     */
    fun bindLoggedInUser(user: User) {
        binding.layoutProfileInfoNoLogin.root.gone()
        binding.layoutNoLoginNav.root.gone()
        val bindingBurgerMenuMainProfile = binding.layoutProfileInfoLogin

        // With a name, the name goes on top and the formatted phone below it. With a null or blank
        // name, the phone takes the name slot and the number row is hidden.
        if (user.name.isNullOrBlank().not()) {
            bindingBurgerMenuMainProfile.tvName.text = user.name
            bindingBurgerMenuMainProfile.tvNumber.text = formatPhone(user.phone)
            bindingBurgerMenuMainProfile.tvNumber.visible()
        } else {
            bindingBurgerMenuMainProfile.tvName.text = formatPhone(user.phone)
            bindingBurgerMenuMainProfile.tvNumber.gone()
        }

        bindingBurgerMenuMainProfile.tvName.setOnClickListener {
            commands.navigateTo(Screens.profile())
            closeDrawer()
        }
        bindingBurgerMenuMainProfile.root.visible()

        val bindingBurgerMenuMainNav = binding.layoutMainNav
        bindingBurgerMenuMainNav.tvChat.setOnClickListener {
            commands.navigateTo(Screens.chat())
            closeDrawer()
        }
        bindingBurgerMenuMainNav.tvOrders.setOnClickListener {
            commands.navigateTo(Screens.orders())
            closeDrawer()
        }
        bindingBurgerMenuMainNav.tvAddresses.setOnClickListener {
            commands.navigateTo(Screens.addresses())
            closeDrawer()
        }

        // The saved payment cards row appears only when the user has at least one card.
        bindingBurgerMenuMainNav.tvPayCards.isVisible = user.cards.isNotEmpty()
        bindingBurgerMenuMainNav.tvPayCards.setOnClickListener {
            commands.navigateTo(Screens.payCards())
            closeDrawer()
        }

        // The referral row is shown only when user.referral is not null, and that value is passed
        // to Screens.referralSystem. Otherwise the row is hidden.
        user.referral
            ?.let {
                bindingBurgerMenuMainNav.tvRefferalSystem.visible()
                bindingBurgerMenuMainNav.tvRefferalSystem.setOnClickListener { _ -> commands.navigateTo(Screens.referralSystem(it)); closeDrawer() }
            }
            ?: bindingBurgerMenuMainNav.tvRefferalSystem.gone()
        bindingBurgerMenuMainNav.root.visible()
    }


    /**
     * Pads the company name and the version text by the navigation bar insets only, so the
     * keyboard does not push them.
     */
    override fun applyInsetsToTexts() {
        binding.tvCompanyName.applyInsetter {
            type(ime = false, navigationBars = true) {
                padding()
            }
        }

        binding.tvCompanyAppVersion.applyInsetter {
            type(ime = false, navigationBars = true) {
                padding()
            }
        }
    }

    /**
     * Mirrors bindLoggedInUser. The login result key "login" has no branch in the onCreate
     * listener, so a login from this button leads to no further navigation here.
     */
    fun bindGuestUser() {
        binding.layoutProfileInfoLogin.root.gone()
        binding.layoutMainNav.root.gone()

        val bindingBurgerMenuMainNoLogin = binding.layoutProfileInfoNoLogin

        bindingBurgerMenuMainNoLogin.btnLogin.setOnClickListener {
            commands.navigateTo(
                Screens.login(
                    "login",
                    true,
                    false,
                    MainTabsFragment::class.java.canonicalName.orEmpty()
                )
            )
            closeDrawer()
        }
        bindingBurgerMenuMainNoLogin.root.visible()

        binding.layoutNoLoginNav.root.visible()
    }

    /**
     * Only the chat row carries a notification marker.
     */
    override fun setNotificationVisibility(visibility: Boolean) {
        binding.layoutMainNav.tvChat.setNotificationShowing(visibility)
    }

    override fun showThrowError(error: Throwable) = showError(error)

    /**
     * A null user means a guest.
     */
    override fun onUserChanged(user: User?) {
        if (user == null) {
            bindGuestUser()
        } else {
            bindLoggedInUser(user = user)
        }
    }

    override fun onNavItemsLoaded(items: List<NavigationItem>) {
        navAdapter.setItems(items)
    }

    /**
     * Places screens into R.id.mainTabsContainer through the given fragment manager, and passes
     * the parent router as the router for back navigation.
     */
    private class ScreenNavigator(
        router: Router,
        activity: FragmentActivity,
        manager: FragmentManager,
    ) : AppNavigator(activity, router, R.id.mainTabsContainer, manager) {
        override fun setupFragmentTransaction(screen: FragmentScreen, fragmentTransaction: FragmentTransaction, currentFragment: Fragment?, nextFragment: Fragment) {
            super.setupFragmentTransaction(screen, fragmentTransaction, currentFragment, nextFragment)
            screen.clearContainer
        }
    }

    fun closeDrawer() {
        binding.drawerLayout.closeDrawer(GravityCompat.START, true)
    }

    /**
     * The component must be built and the fields injected before super.onCreate, which is why
     * initComponent comes first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initComponent()
        super.onCreate(savedInstanceState)

        // Runs only on first creation. After the fragment is recreated, the restored back stack
        // stays as it is and the arguments are not applied again.
        if (savedInstanceState == null) {
            handleArguments()
        }
        println("onCreate MainTabs")
        // The login flow opens in this screen's own container, so its result comes to the child
        // fragment manager.
        childFragmentManager.setFragmentResultListener("ru.goulash.mesto1pizza.LoginFlowFragment.REQUEST_KEY", this) { _, result ->
            println("setFragmentResultListener LoginFlowFragment")
            // A missing screen key reads as an empty string, which matches no branch, and so does
            // any key other than the three shown.
            when (result.getString("ru.goulash.mesto1pizza.LoginFlowFragment.ARG_SCREEN", "")) {
                "cart" -> {
                    openCart()
                }

                "chat" -> {
                    commands.navigateTo(Screens.chat())
                }

                "login_from_banners" -> {
                    openBonusCard()
                }

            }
        }
    }

    /**
     * The chat row title is chosen from the authorization state once, when the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            layoutMainNav.tvChat.text = getChatTitle()
            layoutProfileInfoLogin.bonusCardInfo.fadeIn(16)
            layoutProfileInfoLogin.bonusCardRegistration.fadeIn(16)
            drawerLayout.visible()
        }
    }

    /**
     * Sends the user to the screen that the launch action asks for. Most branches first make home
     * the new root, so the target is pushed on top of home and back returns to home.
     */
    fun navigateFromArguments(
        navigate: NavigationAction?,
        orderId: Int,
        categoryId: Int,
        productId: Int,
        feedbackPush: Bundle?,
        isNewOrder: Boolean,
    ) {
        when (navigate) {
            null -> navigateToDefaultScreen()
            NavigationAction.SHOW_ORDER -> {
                // Example: newInstance(SHOW_ORDER, orderId = null, …) stores Int.MIN_VALUE, and
                // this line turns it back into null for Screens.orders.
                val tempOrderId = if (orderId == Int.MIN_VALUE) null else orderId
                router.newRootScreen(Screens.home())
                commands.navigateTo(Screens.orders(tempOrderId, isNewOrder))
            }

            NavigationAction.SHOW_CHAT -> {
                router.newRootScreen(Screens.home())
                commands.navigateTo(Screens.chat())
            }

            // The category and product branches replace the current screen with home carrying the
            // ids as stored, without turning the sentinel back into null.
            NavigationAction.SHOW_CATEGORY -> {
                router.replaceScreen(Screens.home(categoryId))
            }

            NavigationAction.SHOW_PRODUCT -> {
                router.replaceScreen(Screens.home(categoryId, productId))
            }

            NavigationAction.SHOW_CART -> {
                router.newRootScreen(Screens.home())
                openCart()
            }

            NavigationAction.BONUS_CARD -> {
                router.newRootScreen(Screens.home())
                openBonusCard()
            }

            // Navigates only when the push bundle is not null, as described in handleFeedbackPush.
            NavigationAction.SHOW_PUSH_FEEDBACK -> {
                handleFeedbackPush(feedbackPush)
            }
            NavigationAction.APP_LAUNCH -> navigateToDefaultScreen()
            // The stored orderId is passed to showOrderRating as it is.
            NavigationAction.SCORE_ORDER -> {
                showOrderRating(orderId)
            }
        }
    }

    /**
     * Reads back the keys that newInstance wrote. Bundle.getInt and getBoolean return 0 and false
     * for an absent key. With no arguments at all, the home screen becomes the root.
     */
    fun handleArguments() {
        arguments?.let { bundle ->
            val navigate = NavigationAction.fromAction(bundle.getString("ru.goulash.mesto1pizza.extra.NAVIGATION.ACTION", null))

            val orderId = bundle.getInt("ru.goulash.mesto1pizza.extra.NAVIGATION.ORDER_ID")
            val categoryId = bundle.getInt("ru.goulash.mesto1pizza.extra.NAVIGATION.CATEGORY_ID")
            val productId = bundle.getInt("ru.goulash.mesto1pizza.extra.NAVIGATION.PRODUCT_ID")
            val isNewOrder = bundle.getBoolean("ru.goulash.mesto1pizza.extra.NAVIGATION_IS_NEW_ORDER")
            val feedbackPush = bundle.getBundle("ru.goulash.mesto1pizza.extra.NAVIGATION.FEEDBACK_PUSH")

            navigateFromArguments(
                navigate = navigate,
                orderId = orderId,
                categoryId = categoryId,
                productId = productId,
                feedbackPush = feedbackPush,
                isNewOrder = isNewOrder,
            )
        }
            ?: run {
                navigateToDefaultScreen()
            }
    }

    /**
     * A null bundle leads to no navigation at all. A bundle without the URL key opens the feedback
     * screen with an empty string.
     */
    private fun handleFeedbackPush(bundle: Bundle?) {
        bundle?.let {
            router.newRootScreen(Screens.home())
            commands.navigateTo(Screens.feedback(it.getString("ru.goulash.mesto1pizza.extra.FEEDBACK_PUSH.URL", "")))
        }
    }

    /**
     * Replaces the whole stack with home as the only screen.
     */
    fun navigateToDefaultScreen() {
        router.newRootScreen(Screens.home())
    }

    private fun initComponent() {
        component = MainInjectorBuilder.builder()
            .appComponent(appComponent)
            .screenModule(screenModule)
            .fragmentModule(FragmentModule(this))
            .build()
        component!!.inject(this)
    }

    /**
     * Fills the decoro Russian phone mask with the raw number and treats null as an empty string.
     * The formatted text is wrapped by BidiFormatter so that its direction is isolated from the
     * surrounding text.
     */
    fun formatPhone(userNumber: String?): String {
        val formatter = MaskImpl(PredefinedSlots.RUS_PHONE_NUMBER, true)
        formatter.insertFront(userNumber.orEmpty())
        return BidiFormatter.getInstance().unicodeWrap(formatter.toString())
    }

    /**
     * A new ScreenNavigator is built on every call, using the activity that is current at the time
     * of the call.
     */
    override fun createNavigator(): Navigator {
        // Back past the first screen of the tabs goes to the parent BaseFragment's router, or the
        // activity's at the top, so that back on the home leaves the app.
        return ScreenNavigator(getParentRouter(), requireActivity(), navigatorFragmentManager)
    }

    //<-----------------------Bonuses----------------------->
    override fun bindBonusCard(settings: AppSettings, user: User) {
        // Shows one of three states. A bonus system that is present but disabled hides both views.
        // A card with a balance shows the balance and the points. Anything else, including a null
        // bonusSystem without a card, shows the registration entry.
        val bonusSystem = settings.bonusSystem
        val bindingBurgerMenuMainProfile = binding.layoutProfileInfoLogin
        val bonusCard = user.bonusCard
        // Both values come from the same balance, so they are either both null or both set. toInt
        // drops any fraction: a balance of 150.7 shows 150 rubles and 150 points.
        val points = bonusCard?.balance?.toInt()
        val wallet = bonusCard?.balance
        when {
            bonusSystem != null && !bonusSystem.isEnabled -> {
                bindingBurgerMenuMainProfile.bonusCardRegistration.gone()
                bindingBurgerMenuMainProfile.bonusCardInfo.gone()
            }

            // A card with its points shows them. Otherwise the registration view is shown.
            points != null && wallet != null -> {
                bindingBurgerMenuMainProfile.bonusCardRegistration.gone()
                bindingBurgerMenuMainProfile.tvBalance.text = getString(R.string.burger_menu_main_profile_info_rubles_balance_formatter, wallet.toInt().toString())
                // The plural form is chosen by the points count, and the number itself goes
                // through NumberFormatter.
                bindingBurgerMenuMainProfile.tvBonusPoints.text = resources.getQuantityString(
                    R.plurals.burger_menu_main_profile_info_bonus, points, NumberFormatter.format(points)
                )
                bindingBurgerMenuMainProfile.bonusCardInfo.setOnClickListener {
                    commands.navigateTo(Screens.bonusCard())
                    closeDrawer()
                }
                bindingBurgerMenuMainProfile.bonusCardInfo.visible()
            }

            else -> {
                bindingBurgerMenuMainProfile.bonusCardInfo.gone()
                bindingBurgerMenuMainProfile.bonusCardRegistration.visible()
                bindingBurgerMenuMainProfile.bonusCardRegistration.setOnClickListener {
                    // Registers the same result handler as openBonusCard before opening
                    // registration, so a finished registration replaces that screen with
                    // bonusCard(true).
                    commands.setResultListener("REQUEST_KEY_REGISTRATION_BONUS") {
                        commands.replaceScreen(Screens.bonusCard(true))
                    }
                    commands.navigateTo(Screens.bonusRegistration())
                    closeDrawer()
                }
            }
        }
    }

    /**
     * Picks between two string resources by the authorization flag in AppCache. Its only caller
     * here is onViewCreated.
     */
    fun getChatTitle(): String {
        return if (appCache.isAuthorized()) {
            getString(R.string.bonus_system_profile_main_menu_item_title)
        } else {
            getString(R.string.bonus_system_profile_item_title)
        }
    }

    /**
     * Acts only on ACTION_DOWN and only while an EditText holds focus. The raw screen coordinates
     * are compared with the field's global visible rect, so a touch inside the field keeps the
     * keyboard open. A touch anywhere else clears focus and hides the keyboard.
     */
    override fun hideKeyboardOnOutsideTouch(event: MotionEvent) {
        if (event.action != MotionEvent.ACTION_DOWN) {
            return
        }

        val view = requireActivity().currentFocus
        if (view !is EditText) {
            return
        }

        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        if (rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
            return
        }

        view.clearFocus()
        KeyboardUtils.hideKeyboard(requireActivity())
    }

    /**
     * Wires the drawer's static parts. The company name and the company card open the same
     * external page and close the drawer. The version text is formatted, and the navigation
     * adapter and the elevation scroll listener are attached.
     */
    override fun setupViews() {
        binding.tvCompanyName.setOnClickListener {
            openUrl("https://developer.example/")
            closeDrawer()
        }

        val appVersion = "1.57.00"

        val versionText = getString(R.string.burger_menu_drawer_version_text, appVersion)
        binding.tvCompanyAppVersion.text = versionText

        binding.rvNavigation.adapter = navAdapter
        binding.scrollView.setOnScrollChangeListener(createScrollListener())
        binding.cardCompanyInfo.setOnClickListener {
            openUrl("https://developer.example/")
            binding.drawerLayout.closeDrawer(GravityCompat.START, true)
        }
        // Only when DebugFlags.isEnabled is the debug handler attached to the version text. A
        // single handler instance is created and reused for every click.
        if (DebugFlags.isEnabled) {
            val handler = DebugMenuHandler(credentialStore)
            binding.tvCompanyAppVersion.setOnClickListener {
                handler.handleClick(it)
            }
        }
    }
}
