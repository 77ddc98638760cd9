/*
 * Gives analytics.AnalyticsButton a second name in the tracking package.
 */
package tracking

typealias AnalyticsButton = analytics.AnalyticsButton
