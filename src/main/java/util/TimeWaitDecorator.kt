package util

import android.os.SystemClock

/**
 * Lets an action through only when the previous one passed at least [waitMillis] ago, so a fast
 * double tap runs it once.
 */
class TimeWaitDecorator(private val waitMillis: Long = 500L) {

    private var lastRun = 0L

    fun timeWaitDecorator(block: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        if (lastRun == 0L || now - lastRun >= waitMillis) {
            lastRun = now
            block()
        }
    }
}
