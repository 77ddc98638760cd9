/*
 * A Dagger module for the activity's graph. It wraps the given BaseActivity, owns one Cicerone for
 * the activity's router and navigator holder, and builds BaseActivityPresenter once per
 * ActivityScope component. Through the included Bindings interface, a request for SharedComponent
 * receives the ActivityComponent itself.
 */
package modules

import app.injection.ActivityComponent
import app.injection.ActivityScope
import catalog.UpdateCatalogUseCase
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import dagger.Binds
import dagger.Module
import dagger.Provides
import mapper.CartItemToStopListMapper
import onboarding.GetUserUseCase
import ru.obterel.android.presenter.BaseActivityPresenter
import ru.obterel.android.view.base.BaseActivity
import shared.SharedComponent
import usecase.CartStreamProvider
import usecase.ObserveLocalCartErrors
import usecase.TagAdapter

/**
 * The activity's own bindings: its Cicerone (router and navigator holder) and its presenter.
 */
@Module(includes = [ActivityModuleBase.Bindings::class])
class ActivityModuleBase(private val activity: BaseActivity) {

    /**
     * One Cicerone per module, so the router and the navigator holder come from the same instance.
     */
    private val cicerone: Cicerone<Router> = Cicerone.create()

    /**
     * Returns the same activity object the module was constructed with.
     */
    @Provides
    fun provideActivity(): BaseActivity = activity

    /**
     * The activity-level router, the one FragmentModule fetches as "app".
     */
    @Provides
    fun provideRouter(): Router = cicerone.router

    /**
     * The holder that the activity attaches its navigator to.
     */
    @Provides
    fun provideNavigatorHolder(): NavigatorHolder = cicerone.getNavigatorHolder()

    @Provides
    @ActivityScope
    fun providePresenter(
        localCartErrorSubject: ObserveLocalCartErrors,
        updateCatalogUseCase: UpdateCatalogUseCase,
        stopListSubject: CartStreamProvider,
        cartItemToStopListMapper: CartItemToStopListMapper,
        obtainCartUseCase: TagAdapter,
        getUserUseCase: GetUserUseCase,
    ): BaseActivityPresenter = BaseActivityPresenter(
        localCartErrorSubject,
        updateCatalogUseCase,
        stopListSubject,
        cartItemToStopListMapper,
        obtainCartUseCase,
        getUserUseCase,
    )

    @Module
    interface Bindings {
        // A request for SharedComponent gets the ActivityComponent itself; this compiles only
        // while ActivityComponent is a subtype of SharedComponent.
        @Binds
        fun bindSharedComponent(component: ActivityComponent): SharedComponent
    }
}
