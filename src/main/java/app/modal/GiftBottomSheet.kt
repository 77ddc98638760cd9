/*
 * Inflates a gift bottom sheet directly into a parent ViewGroup and drives it through a Material
 * BottomSheetBehavior that starts hidden. showBonuses fills the texts and makes the badge replay
 * the animation. expand shows the sheet, which also plays the animation. While the first animation
 * runs, the root swallows touches. When the sheet reaches the hidden state it removes itself
 * through destroy(), which nulls binding and behavior, and then calls the listener's onDismiss;
 * after that, any method that needs the binding throws.
 */
package app.modal

import android.animation.Animator
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ru.obterel.android.R
import ru.obterel.android.databinding.BottomsheetGiftForRegestrationBinding

class GiftBottomSheet(
    parentViewGroup: ViewGroup
) {
    /**
     * This is nullable so destroy() can release the view tree; requireBinding() asserts that it is
     * non-null.
     */
    private var binding: BottomsheetGiftForRegestrationBinding?
    private var behavior: BottomSheetBehavior<*>?
    private var callback: GiftBottomSheetListener? = null

    /**
     * The order matters: createBehavior and attachAnimationListener both read binding, so it must
     * be inflated first. attachToParent true adds the root to parentViewGroup at once.
     */
    init {
        binding = BottomsheetGiftForRegestrationBinding.inflate(
            LayoutInflater.from(parentViewGroup.context),
            parentViewGroup,
            true
        )
        behavior = createBehavior()

        attachAnimationListener()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun attachAnimationListener() {
        // The listener removes itself when the animation ends or is cancelled, so it handles only
        // the first run; later plays from the badge or from expansion run without touch blocking.
        requireBinding().animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Swallow touches while the animation is running
                requireBinding().root.setOnTouchListener { _, _ -> true }
            }

            @SuppressLint("ClickableViewAccessibility")
            override fun onAnimationEnd(animation: Animator) {
                requireBinding().root.setOnTouchListener(null)
                requireBinding().animationView.removeAnimatorListener(this)
            }

            override fun onAnimationCancel(animation: Animator) {
                requireBinding().animationView.removeAnimatorListener(this)
            }

            override fun onAnimationRepeat(animation: Animator) {
                // do nothing
            }
        })
    }

    private fun onActionClicked(binding: BottomsheetGiftForRegestrationBinding, view: View?) {
        binding.animationView.playAnimation()
    }

    fun showBonuses(
        bonusesPercent: Int,
        sizeOfBonuses: Int
    ) {
        // Be careful, we assume that this function won't be called when binding is null.
        val binding = requireBinding()

        binding.infoText.text = binding.root.context.getString(R.string.difference_info, bonusesPercent)
        // getQuantityString picks the plural form from the first sizeOfBonuses and formats with
        // the second, so the badge reads "+ " followed by the count phrase.
        binding.badgeText.text = "+ " + binding.root.resources.getQuantityString(
            R.plurals.gift_product_and_bonuses_badge,
            sizeOfBonuses, sizeOfBonuses
        )

        binding.badgeText.setOnClickListener { onActionClicked(binding, it) }
    }

    fun setListener(callback: GiftBottomSheetListener) {
        this.callback = callback
    }

    fun expand() {
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun createBehavior(): BottomSheetBehavior<LinearLayout> {
        return BottomSheetBehavior.from(requireBinding().bottomSheetContainer).apply {
            state = BottomSheetBehavior.STATE_HIDDEN
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // do nothing
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            // destroy() clears the callback, so keep it to notify afterwards
                            val listener = this@GiftBottomSheet.callback
                            destroy()
                            listener?.onDismiss()
                        }

                        BottomSheetBehavior.STATE_EXPANDED -> requireBinding().animationView.playAnimation()
                    }
                }
            })
        }
    }

    private fun requireBinding(): BottomsheetGiftForRegestrationBinding {
        return binding!!
    }

    /**
     * Must run at most once: a second call fails in requireBinding because binding is already
     * null.
     */
    fun destroy() {
        val parent = requireBinding().root.parent
        if (parent is ViewGroup) {
            parent.removeView(requireBinding().root)
        }
        binding = null
        behavior = null
        if (callback != null) {
            callback = null
        }
    }

    interface GiftBottomSheetListener {
        fun onDismiss()
    }
}
