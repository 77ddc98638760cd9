package app.di.provider;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provider which caches returned instance.
 */
public final class SingleProvider<T> implements DependencyFactory<T> {
  /**
   * Marker for an instance that has not been requested yet.
   */
  public static final Object UNINITIALIZED = new Object();

  public volatile DependencyFactory<T> provider;

  // Cached instance of object.
  public volatile Object instance = UNINITIALIZED;

  public SingleProvider(DependencyFactory<T> delegate) {
    this.provider = delegate;
  }

  /**
   * Returns a provider for which the cached instance is only instantiated once.
   *
   * @param delegate Delegate factory producing values to be cached.
   * @return Scoped memoized provider that delegates to the provided {@code delegate}.
   */
  @SuppressWarnings("unchecked")
  public static <T> DependencyFactory<T> wrapOnce(DependencyFactory<T> delegate) {
    // Both SingleProvider and MemoizedProvider are returned as is. A null delegate fails neither
    // instanceof test and reaches checkNotNull.
    if (!(delegate instanceof SingleProvider) && !(delegate instanceof MemoizedProvider)) {
      return new SingleProvider<T>(Preconditions.checkNotNull(delegate));
    }
    return delegate;
  }

  @Override
  public T get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      Provider<T> delegate = provider;
      // A null delegate means another thread stored instance before clearing provider, so
      // re-reading instance gives that value.
      if (delegate == null) {
        // Another thread has already produced the instance and released the delegate.
        result = instance;
      } else {
        result = delegate.get();
        // instance must be written before provider is nulled. A thread that sees the null provider
        // depends on this order.
        instance = result;
        // Null out the reference to the provider. We are never going to need it again, so we
        // can make it eligible for GC.
        provider = null;
      }
    }
    @SuppressWarnings("unchecked")
    T castResult = (T) result;
    return castResult;
  }
}
