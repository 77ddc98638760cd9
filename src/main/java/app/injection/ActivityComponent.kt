package app.injection

import dagger.Component
import modules.ActivityModuleBase
import shared.SharedComponent

/**
 * The graph of one activity: Cicerone, the activity's presenter, and the screens it hosts.
 */
@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [ActivityModuleBase::class])
interface ActivityComponent : BaseInjector, LaunchInjector, SharedComponent {

    @Component.Builder
    interface Builder {
        fun baseComponent(appComponent: AppComponent): Builder
        fun activityModuleBase(module: ActivityModuleBase): Builder
        fun build(): ActivityComponent
    }
}
