package sources

import scope.Scope

/** Gives what a scope holds. */
fun interface Source {
    fun get(scope: Scope): Any?
}
