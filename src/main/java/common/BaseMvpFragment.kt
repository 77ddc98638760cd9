package common

import android.os.Bundle
import android.view.MotionEvent
import androidx.fragment.app.FragmentManager
import ru.obterel.android.R

/**
 * A flow: a screen whose content is a nested container driven by its own [router] and [holder].
 * When the flow's stack runs out, the parent router goes back.
 */
abstract class BaseMvpFragment : base.BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_flow

    override fun getContainerId(): Int = R.id.flowContainer

    fun getFlowFragmentManager(): FragmentManager = navigatorFragmentManager

    open fun onTouchEvent(event: MotionEvent) = Unit
}
