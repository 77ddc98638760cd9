package graph

/** A walk over a graph, which asks its [ChildrenProvider] for the children of each node. */
object Traversal {
    fun interface ChildrenProvider {
        fun getChildren(node: Any): Iterable<Any?>
    }
}
