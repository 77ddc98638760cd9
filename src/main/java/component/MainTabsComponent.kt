package component

import androidx.fragment.app.Fragment
import app.injection.AppComponent
import app.injection.CartInjector
import app.injection.DepartmentsFragmentInjector
import app.injection.FlowScope
import app.injection.MainInjector
import checkout.CheckoutActivity
import dagger.Component
import module.FragmentModule
import module.ScreenModule
import ru.obterel.android.MainTabsFragment

/**
 * The main screen's graph; the screens under the main tabs find it as their [MainInjector], the
 * cart's screens and dialogs as their [CartInjector], the departments' as their
 * [DepartmentsFragmentInjector].
 */
@FlowScope
@Component(dependencies = [AppComponent::class], modules = [ScreenModule::class, FragmentModule::class])
interface MainTabsComponent : MainInjector, CartInjector, DepartmentsFragmentInjector {

    fun inject(fragment: MainTabsFragment)

    /** An activity is injected by its own graph, the one BaseActivity makes. */
    override fun injectCheckoutActivity(act: CheckoutActivity) = act.activityComponent.injectBaseActivity(act)

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder

        fun screenModule(module: ScreenModule): Builder

        fun fragmentModule(module: FragmentModule): Builder

        fun build(): MainTabsComponent
    }
}

/** Makes the main screen's graph. */
object MainInjectorBuilder {
    fun builder(): MainTabsComponent.Builder = DaggerMainTabsComponent.builder()

    /** The graph of a screen that has its own nested container: its router leads there. */
    fun forScreen(appComponent: AppComponent, fragment: Fragment): MainInjector = builder()
        .appComponent(appComponent)
        .screenModule(ScreenModule(fragment))
        .fragmentModule(FragmentModule(fragment))
        .build()
}
