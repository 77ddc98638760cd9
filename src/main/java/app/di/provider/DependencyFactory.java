package app.di.provider;

import javax.inject.Provider;

/**
 * Something that can provide an object of type T.
 *
 * @param <T> the type of provided objects.
 */
public interface DependencyFactory<T> extends Provider<T> {
}
