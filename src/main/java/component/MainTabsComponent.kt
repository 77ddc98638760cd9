package component

import app.injection.AppComponent
import app.injection.FlowScope
import dagger.Component
import module.FragmentModule
import module.ScreenModule
import ru.obterel.android.MainTabsFragment

/**
 * The main screen's graph.
 */
@FlowScope
@Component(dependencies = [AppComponent::class], modules = [ScreenModule::class, FragmentModule::class])
interface MainTabsComponent {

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
}
