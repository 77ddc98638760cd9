package base

import androidx.fragment.app.Fragment

/**
 * Finds the injector of the given type: the nearest parent fragment, then the activity, then the
 * application that owns a component of that type.
 */
fun <T> Fragment.findComponent(type: Class<T>): T? {
    val owners = generateSequence(parentFragment) { it.parentFragment } +
        sequenceOf(activity, activity?.application)
    for (owner in owners) {
        val component = when (owner) {
            is di.HasComponent<*> -> owner.getComponent()
            is di.ComponentOwner<*> -> owner.provideComponent()
            else -> null
        }
        if (type.isInstance(component)) return type.cast(component)
    }
    return null
}

fun <T> Fragment.requireComponent(type: Class<T>): T =
    findComponent(type) ?: throw IllegalStateException("No ${type.simpleName} above $this")
