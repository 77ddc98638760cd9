package app.di.provider;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import dagger.Lazy;

/**
 * Memoizes a provider so that it is called only once. Once the instance is requested,
 * {@code MemoizedProvider}s will clear the reference to the delegate provider.
 *
 * @param <T> The type of instance this Provider provides.
 */
public final class MemoizedProvider<T> implements DependencyFactory<T>, Lazy<T> {

  /**
   * The instance is uninitialized until the initialize() method is called and the delegate
   * provider
   * reference is null'ed.
   */
  public static final Object UNINITIALIZED = new Object();

  /**
   * Non-null until the first initialize() that completes, then nulled; only read while instance is
   * still UNINITIALIZED.
   */
  public volatile DependencyFactory<T> provider;

  // Scope cached instance of object.
  public volatile Object instance = UNINITIALIZED;

  public MemoizedProvider(DependencyFactory<T> delegate) {
    this.provider = delegate;
  }

  /**
   * Returns a {@code Lazy} that memoizes the value retrieved from a given {@code Provider}.
   */
  @SuppressWarnings("unchecked")
  public static <T> Lazy<T> memoizedOf(DependencyFactory<T> provider) {
    // Any Lazy is handed back as is rather than wrapped a second time.
    if (provider instanceof Lazy) {
      return (Lazy<T>) provider;
    }
    return new MemoizedProvider<T>(Preconditions.checkNotNull(provider));
  }

  /**
   * Returns a scoped factory that memoizes the value returned by the specified {@code
   * factory}.
   *
   * @param delegate Delegate factory producing values to be cached.
   * @return Scoped memoized provider that delegates to the provided {@code delegate}.
   */
  @SuppressWarnings("unchecked")
  public static <T> DependencyFactory<T> scoped(DependencyFactory<T> delegate) {
    Preconditions.checkNotNull(delegate);
    // An existing MemoizedProvider is returned unwrapped, so repeated scoping keeps a single
    // cache.
    return delegate instanceof MemoizedProvider
        ? delegate : new MemoizedProvider<T>(delegate);
  }

  /**
   * Wraps a plain {@link Provider} in a scoped provider.
   */
  @Deprecated
  @SuppressWarnings("unchecked")
  public static <P extends Provider<T>, T> Provider<T> fromLegacy(P delegate) {
    return scoped(FactoryAdapter.asFactory(delegate));
  }

  /**
   * Called inside the lock, and synchronized is reentrant, so a delegate that calls back into this
   * provider may store an instance first. The outer result must be the same object, or this
   * throws.
   */
  private static Object resolveReentrant(Object oldInstance, Object newInstance) {
    // A recursive call may already have stored an instance; it must be the same one.
    if (oldInstance != UNINITIALIZED && oldInstance != newInstance) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning "
          + "different results: " + oldInstance + " & "
          + newInstance + ". This is likely due to a "
          + "circular dependency.");
    }
    return newInstance;
  }

  /**
   * Only one thread runs the delegate at a time. The re-read of instance catches a thread that
   * waited while another initialized. If provider.get() throws, instance stays UNINITIALIZED and
   * provider is kept, so a later get() retries.
   */
  public final synchronized Object initialize() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      result = provider.get();

      instance = MemoizedProvider.resolveReentrant(instance, result);

      // Null out the reference to the provider. We are never going to need it again, so we
      // can make it eligible for GC.
      provider = null;
    }
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T get() {
    // Lock-free fast path once set. A null result is cached too, since only UNINITIALIZED means
    // unset.
    Object result = instance;
    if (result == UNINITIALIZED) {
      result = initialize();
    }
    return (T) result;
  }
}
