package app.di.provider;

import dagger.internal.Preconditions;
import dagger.Lazy;

/**
 * A bound {@link DependencyFactory} implementation that simply returns an instance.
 *
 * @param <T> The type of instance this provider provides.
 */
public final class InstanceFactory<T> implements BoundProvider<T>, Lazy<T> {
  /**
   * Built with the constructor because of() refuses null.
   */
  public static final InstanceFactory<Object> EMPTY = new InstanceFactory<>(null);

  public final T value;

  public InstanceFactory(T value) {
    this.value = value;
  }

  /**
   * Returns a bound factory of {@code instance}.
   *
   * @param <T>      The type of instance the factory will return.
   * @param instance the instance that this factory will return.
   * @return a bound factory of {@code instance}.
   */
  public static <T> BoundProvider<T> of(T instance) {
    // Null is rejected here; the constructor or EMPTY gives a factory of null.
    return new InstanceFactory<>(Preconditions.checkNotNull(instance, "instance cannot be null"));
  }

  @Override
  public T get() {
    return value;
  }
}
