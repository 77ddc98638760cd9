package app.injection

import javax.inject.Scope

/** One instance per service graph (ServiceComponent). */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceScope
