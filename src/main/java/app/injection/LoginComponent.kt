/*
 * Builds the login flow's graph on top of AppComponent, adding LoginFlowModule and a screenId;
 * LoginInjectorFactory.builder() is the entry point.
 */
package app.injection

import app.injection.module.LoginFlowModule
import dagger.BindsInstance
import dagger.Component

/**
 * The login flow's graph.
 */
@FlowScope
@Component(dependencies = [AppComponent::class], modules = [LoginFlowModule::class])
interface LoginComponent : LoginInjector {

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder

        /**
         * Binds a bare Int, so any unqualified Int injected in this graph is this screenId.
         */
        @BindsInstance
        fun screenId(screenId: Int): Builder

        fun flowModule(module: LoginFlowModule): Builder

        fun build(): LoginComponent
    }
}

/** Makes the login flow's graph. */
object LoginInjectorFactory {
    fun builder(): LoginComponent.Builder = DaggerLoginComponent.builder()
}
