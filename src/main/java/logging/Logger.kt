package logging

import android.util.Log

/**
 * Writes the app's handled errors to the device log.
 */
object Logger {
    private const val TAG = "Obterel"

    fun log(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }
}
