/*
 * Collects an AppComponent and a ScreenModule through chained setters; build passes the component
 * and the module's fragment to MainInjectorBuilder.forScreen.
 */
package injection

import app.injection.AppComponent
import app.injection.MainInjector
import component.MainInjectorBuilder
import module.ScreenModule

/** Builds a screen's own [MainInjector] from the application graph and the screen's module. */
object InjectorBuilder {

    fun init() = Builder()

    class Builder {
        private var appComponent: AppComponent? = null
        private var screenModule: ScreenModule? = null

        fun withAppComponent(component: AppComponent) = apply { appComponent = component }

        fun withScreenModule(module: ScreenModule) = apply { screenModule = module }

        fun plusModule(module: ScreenModule) = apply { screenModule = module }

        // Both must be set beforehand; a missing component or module throws a NullPointerException
        // here.
        fun build(): MainInjector = MainInjectorBuilder.forScreen(appComponent!!, screenModule!!.fragment)
    }
}
