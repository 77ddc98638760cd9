package app.injection

import javax.inject.Scope

/** One instance per app graph (AppComponent); core.CoreComponent below it is @Singleton. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope
