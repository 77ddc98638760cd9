/*
 * Merges collections into insertion-ordered sets and drops null and empty scopes from an iterable.
 */
package util

import scope.Scope
import containers.ScopeList

fun <T> union(collection1: Collection<T>?, collection: Collection<T>): Collection<T>? {
    if (collection.isEmpty()) {
        return collection1
    }
    if (collection1 == null) {
        return collection
    }
    // A LinkedHashSet passed as the first argument is mutated and returned. Any other collection
    // is copied first, so duplicates vanish and the order follows first appearance.
    return if (collection1 is LinkedHashSet) {
        collection1.addAll(collection)
        collection1
    } else {
        val linkedHashSet = LinkedHashSet(collection1)
        linkedHashSet.addAll(collection)
        linkedHashSet
    }
}

fun filterScopes(scopes: Iterable<Scope?>): ScopeList<Scope> {
    val result = ScopeList<Scope>()
    for (scope in scopes) {
        if (scope != null && scope !== Scope.Empty) {
            result.add(scope)
        }
    }
    return result
}
