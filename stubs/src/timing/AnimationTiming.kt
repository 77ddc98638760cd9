// Stand-in for the card-entry widget (ru.velrovio.edit_card), which no registry serves: the durations and
// delays (ms) of app.ui.animation's card animators, each part running the whole time.
package timing

open class AnimationTiming(private val duration: Long) {
    fun spanDuration() = duration
    fun spanDelay() = 0L
    fun factorDuration() = duration
    fun factorDelay() = 0L
    fun primaryViewDuration() = duration
    fun primaryViewDelay() = 0L
    fun secondaryViewDuration() = duration
    fun secondaryViewDelay() = 0L
}

class ExpandTiming : AnimationTiming(300)

class CollapseTiming : AnimationTiming(300)
