package di

/**
 * A screen that makes and owns the Dagger component of its flow.
 */
interface ComponentOwner<T> {
    fun provideComponent(): T
}
