/*
 * A reporter that also accepts a table mapping screen keys to names.
 */
package app.analytics

interface ScreenNamesReporter: AnalyticsReporter {
    fun registerScreenNames(screens: Map<String, String>)
}
