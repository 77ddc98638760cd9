package logging

/**
 * POST mobile-log: an error the app met, for the server's log.
 */
data class LogBody(val message: String?, val stackTrace: String?)
