package app.analytics

typealias AnalyticsEvent = analytics.AnalyticsEvent

typealias Button = analytics.AnalyticsButton

typealias AuthorizationType = AnalyticsLoginType
