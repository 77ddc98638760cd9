/*
 * Reports the first event of each touch gesture to a callback before the children get it, without
 * ever taking the gesture.
 */
package ru.obterel.android.feature.cart.details.view_components

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/** The checkout's root: shows each touch to the interceptor first, then passes it on. */
class CartDetailsRootLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var interceptor: ((MotionEvent) -> Unit)? = null

    fun setTouchInterceptor(interceptor: (MotionEvent) -> Unit) {
        this.interceptor = interceptor
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN reaches the callback, once per gesture; returning false leaves all
        // events to the children.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) interceptor?.invoke(ev)
        return false
    }
}
