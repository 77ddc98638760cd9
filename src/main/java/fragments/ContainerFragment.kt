package fragments

import android.view.MotionEvent
import android.widget.ProgressBar
import extensions.gone
import extensions.visible
import ru.obterel.android.R

/**
 * A flow that fills the activity: its screens live in its own container, and it shows a blocking
 * progress over them while a long action runs.
 */
open class ContainerFragment : common.BaseMvpFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_container

    private val progress: ProgressBar?
        get() = view?.findViewById(R.id.containerProgress)

    fun showProgress() {
        progress?.visible()
    }

    fun dismissProgress() {
        progress?.gone()
    }

    /** Every touch on the activity, before its views get it. */
    open fun onActivityTouchEvent(event: MotionEvent) = onTouchEvent(event)
}
