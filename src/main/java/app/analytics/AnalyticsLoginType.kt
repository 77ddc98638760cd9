package app.analytics

/** How the user signed in, as reported with LOGIN_SUCCESS. */
enum class AnalyticsLoginType {
    SMS,
    WHATSAPP,
    WHATSAPP_SMS,
    TELEGRAM,
    PHONE,
}
