package injection

import app.injection.AppComponent
import app.injection.BaseInjector
import app.injection.FlowScope
import dagger.Component
import modules.EditProfileModule
import ru.obterel.android.feature.profile.EditProfileFlowFragment

/**
 * The profile screen's graph.
 */
@FlowScope
@Component(dependencies = [AppComponent::class, BaseInjector::class], modules = [EditProfileModule::class])
interface MainInjector {

    fun injectEditProfile(frg: EditProfileFlowFragment)

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder

        fun activityComponent(activityComponent: BaseInjector): Builder

        fun editProfileModule(module: EditProfileModule): Builder

        fun build(): MainInjector
    }
}
