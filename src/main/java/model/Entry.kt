package model

/** An entry of a container, which a lookup.Resolver resolves. */
interface Entry

/** A node of a container's graph, with the nodes under it. */
interface Node {
    val children: List<Node>
}

/** What a binding makes: [create] builds it, once for all ([single]) or anew. */
fun interface Target {
    fun create(single: Boolean): Any?
}
