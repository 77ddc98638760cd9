package app.annotation

/**
 * Marks a data-source method that goes to the server.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION)
annotation class ApiCall
