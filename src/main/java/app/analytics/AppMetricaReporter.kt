package app.analytics

import analytics.AnalyticsEvent
import io.appmetrica.analytics.AppMetrica

/** Sends every report to AppMetrica, the event's parameters and the custom ones in one map. */
class AppMetricaReporter : EventReporter() {

    override fun internalSendReport(event: AnalyticsEvent, args: Map<String, Any>, customArgs: Map<String, String>) {
        AppMetrica.reportEvent(event.eventName, args + customArgs)
    }
}
