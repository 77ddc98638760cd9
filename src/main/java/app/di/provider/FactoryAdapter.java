package app.di.provider;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Static class for converting {@link Provider} to {@link DependencyFactory}.
 */
public final class FactoryAdapter {

  /**
   * Converts {@code provider} to a {@link DependencyFactory}. A provider that already is a
   * {@link DependencyFactory} is returned as is, any other one is wrapped.
   *
   * @param <T>      Type of provided instance.
   * @param provider Wrapped instance provider.
   * @return {@link DependencyFactory} delegating to provided {@code provider}.
   */
  @SuppressWarnings("unchecked")
  public static <T> DependencyFactory<T> asFactory(final Provider<T> provider) {
    Preconditions.checkNotNull(provider);
    // Returned unchanged, so a MemoizedProvider passed in keeps its identity for the instanceof
    // checks in scoped() and wrapOnce().
    if (provider instanceof DependencyFactory) {
      return (DependencyFactory<T>) provider;
    }
    // Calls through on every get(); nothing is cached here.
    return new DependencyFactory<T>() {
      @Override
      public T get() {
        return provider.get();
      }
    };
  }
}
