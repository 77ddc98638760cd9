/*
 * Re-exports the base viewBinding delegate in the ui package and passes the bind function straight
 * through.
 */
package ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import base.viewBinding as baseViewBinding
import ru.obterel.android.view.base.FragmentViewBindingDelegate

fun <T : ViewBinding> Fragment.viewBinding(bind: (View) -> T): FragmentViewBindingDelegate<T> = baseViewBinding(bind)
