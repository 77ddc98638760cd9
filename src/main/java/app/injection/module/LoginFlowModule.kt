/*
 * Gives the login flow a Cicerone of its own, one per module instance, so its router and navigator
 * holder stay separate from the activity's.
 */
package app.injection.module

import androidx.fragment.app.Fragment
import app.analytics.AnalyticsReporter
import app.analytics.ScreenNamesReporter
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import dagger.Module
import dagger.Provides

/**
 * The login flow's own Cicerone, which drives the screens inside the flow.
 */
@Module
class LoginFlowModule(val fragment: Fragment) {

    private val cicerone: Cicerone<Router> = Cicerone.create()

    /**
     * The router and the holder come from the same cicerone, so router commands reach whichever
     * navigator is set on that holder.
     */
    @Provides
    fun provideRouter(): Router = cicerone.router

    @Provides
    fun provideNavigatorHolder(): NavigatorHolder = cicerone.getNavigatorHolder()

    @Provides
    fun provideAnalyticsReporter(reporter: ScreenNamesReporter): AnalyticsReporter = reporter
}
