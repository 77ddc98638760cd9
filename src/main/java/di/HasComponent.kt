package di

/**
 * A screen or activity that holds a Dagger component its children inject themselves from.
 */
interface HasComponent<T> {
    fun getComponent(): T
}
