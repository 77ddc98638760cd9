/*
 * Click listener that forwards a click to modal.process(listener) only when more than interval
 * milliseconds have passed since the last forwarded click, so rapid repeat taps are dropped.
 */
package app.modal

import android.view.View

class DebouncedClickListener(
    private val interval: Long,
    private val modal: DeliveryTimeModal,
    private val listener: DeliveryTimeModal.Listener
) : View.OnClickListener {

    private var lastClickTime: Long = 0L

    override fun onClick(view: View) {
        val currentTimestamp = System.currentTimeMillis()
        if (currentTimestamp - lastClickTime > interval) {
            lastClickTime = currentTimestamp
            modal.process(listener)
        }
    }
}
