package lookup

import model.Entry

/** Gives the value an entry of a container stands for. */
fun interface Resolver {
    fun resolve(entry: Entry): Any?
}
