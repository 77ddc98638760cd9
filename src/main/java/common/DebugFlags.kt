package common

/**
 * Switches for the developers' tools. This build has no debug variant, so they are off.
 */
object DebugFlags {
    const val isEnabled: Boolean = false
}
