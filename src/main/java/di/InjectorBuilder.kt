package di

import app.injection.AppComponent
import app.injection.BaseInjector
import app.injection.MainInjector
import component.MainInjectorBuilder
import module.ReferralModule

/** Builds the referral screen's [MainInjector] from the application graph. */
object InjectorBuilder {

    fun get() = Builder()

    class Builder {
        private var appComponent: AppComponent? = null
        private var referralModule: ReferralModule? = null

        fun applicationComponent(component: AppComponent) = apply { appComponent = component }

        /** The activity's graph holds nothing the screen's graph takes from it. */
        fun activityComponent(component: BaseInjector) = this

        fun referralModule(module: ReferralModule) = apply { referralModule = module }

        fun build(): MainInjector = MainInjectorBuilder.forScreen(appComponent!!, referralModule!!.fragment)
    }
}
