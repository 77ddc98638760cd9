/*
 * Builds the messaging service's graph on AppComponent plus ServiceModule; objects under
 * @ServiceScope live as long as this component.
 */
package app.injection

import dagger.Component
import modules.ServiceModule

/**
 * The graph of FireBaseMessagingService.
 */
@ServiceScope
@Component(dependencies = [AppComponent::class], modules = [ServiceModule::class])
interface ServiceComponent : FirebaseInjector {

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun module(module: ServiceModule): Builder
        fun build(): ServiceComponent
    }
}
