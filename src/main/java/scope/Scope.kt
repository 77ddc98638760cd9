package scope

/**
 * A named scope; [Empty] stands for none.
 */
open class Scope(val name: String) {
    object Empty : Scope("")
}
