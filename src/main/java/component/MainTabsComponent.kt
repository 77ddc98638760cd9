package component

import androidx.fragment.app.Fragment
import app.injection.AppComponent
import app.injection.FlowScope
import app.injection.MainInjector
import dagger.Component
import module.FragmentModule
import module.ScreenModule
import ru.obterel.android.MainTabsFragment

/**
 * The main screen's graph; the screens under the main tabs find it as their [MainInjector].
 */
@FlowScope
@Component(dependencies = [AppComponent::class], modules = [ScreenModule::class, FragmentModule::class])
interface MainTabsComponent : MainInjector {

    fun inject(fragment: MainTabsFragment)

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
