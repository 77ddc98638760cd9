/*
 * Extension functions that give a fragment a FragmentViewBindingDelegate built from a bind
 * function. bindView is identical to viewBinding.
 */
package base

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import ru.obterel.android.view.base.FragmentViewBindingDelegate

fun <T : ViewBinding> Fragment.viewBinding(bind: (View) -> T): FragmentViewBindingDelegate<T> =
    FragmentViewBindingDelegate(this, bind)

fun <T : ViewBinding> Fragment.bindView(bind: (View) -> T): FragmentViewBindingDelegate<T> = viewBinding(bind)
