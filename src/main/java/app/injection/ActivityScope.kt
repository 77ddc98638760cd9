package app.injection

import javax.inject.Scope

/** One instance per activity graph (ActivityComponent). */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
