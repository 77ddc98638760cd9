/*
 * A ReadOnlyProperty that creates the binding from the fragment's current view on the first read,
 * caches it, and drops it when that view's lifecycle is destroyed, so the next view gets a new
 * binding.
 */
package ru.obterel.android.view.base

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds the fragment's view on first read and keeps the binding until that view is destroyed.
 */
class FragmentViewBindingDelegate<T : ViewBinding>(
    private val fragment: Fragment,
    private val bind: (View) -> T,
) : ReadOnlyProperty<Fragment, T> {

    private var binding: T? = null

    override operator fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let { return it }
        // requireView throws if the property is read before onCreateView or after the view is
        // gone.
        val view = fragment.requireView()
        // The observer is on the view lifecycle, not the fragment lifecycle, so the binding is
        // released with each view even while the fragment survives.
        fragment.viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                binding = null
            }
        })
        return bind(view).also { binding = it }
    }
}
