package app.di.provider;

/**
 * A factory which its dependencies are bound to.
 *
 * @param <T> The type of instance this Provider provides.
 */
public interface BoundProvider<T> extends DependencyFactory<T> {
}
