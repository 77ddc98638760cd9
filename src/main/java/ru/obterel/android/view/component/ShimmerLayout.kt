package ru.obterel.android.view.component

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A placeholder for content that is still loading: it pulses while the shimmer runs.
 */
class ShimmerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val animator = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0.4f).apply {
        duration = 800
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
    }

    fun startShimmer() {
        animator.start()
    }

    fun stopShimmer() {
        animator.cancel()
        alpha = 1f
    }
}
