/*
 * A Dagger module for one fragment's graph. It creates a private Cicerone and hands out that
 * Cicerone's router and navigator holder for the screen's nested container. It exposes the
 * activity's router under the name "app" and builds the side menu's presenter from its use cases.
 */
package module

import androidx.fragment.app.Fragment
import burger.ObserveBurgerMenuItems
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import dagger.Module
import dagger.Provides
import javax.inject.Named
import message.ObserveUnreadMessages
import onboarding.GetSettingsUseCase
import app.onboarding.ObserveUserUpdates
import ru.obterel.android.presenter.BurgerMenuPresenter
import ru.obterel.android.view.base.BaseActivity

/**
 * The main screen's own bindings: the Cicerone of its nested container and the side menu's
 * presenter.
 */
@Module
class FragmentModule(val fragment: Fragment) {

    /**
     * Created once for each module instance, so the router and the navigator holder provided below
     * always belong to the same Cicerone.
     */
    private val cicerone: Cicerone<Router> = Cicerone.create()

    /**
     * The nested container's router; it is not the one named "app".
     */
    @Provides
    fun provideRouter(): Router = cicerone.router

    /**
     * The holder that the fragment attaches its navigator to for this Cicerone.
     */
    @Provides
    fun provideNavigatorHolder(): NavigatorHolder = cicerone.getNavigatorHolder()

    /** The activity's router, above the screen's own container. */
    @Provides
    @Named("app")
    fun provideAppRouter(): Router = (fragment.requireActivity() as BaseActivity).router

    /**
     * Has no scope annotation, so Dagger calls this method and builds a new presenter for every
     * injection that asks for one.
     */
    @Provides
    fun provideBurgerMenuPresenter(
        settingsUseCase: GetSettingsUseCase,
        unreadMessages: ObserveUnreadMessages,
        userUpdates: ObserveUserUpdates,
        menuItems: ObserveBurgerMenuItems,
    ): BurgerMenuPresenter = BurgerMenuPresenter(settingsUseCase, unreadMessages, userUpdates, menuItems)
}
