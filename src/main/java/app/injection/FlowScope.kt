package app.injection

import javax.inject.Scope

/** One flow screen's graph: its own Cicerone lives as long as the screen. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FlowScope
