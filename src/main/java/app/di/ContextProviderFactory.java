/*
 * Turns a Context into a ContextHolder: get() asks the injected DependencyFactory for a Context on
 * every call and hands it to the static provide(), which builds a new holder each time.
 */
package app.di;

import android.content.Context;

import app.di.provider.BoundProvider;
import app.di.provider.DependencyFactory;

public final class ContextProviderFactory implements BoundProvider<ContextHolder> {
    public final DependencyFactory<Context> contextProvider;

    public ContextProviderFactory(DependencyFactory<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextProviderFactory create(DependencyFactory<Context> contextProvider) {
        return new ContextProviderFactory(contextProvider);
    }

    @Override
    public ContextHolder get() {
        return provide(contextProvider.get());
    }

    public static ContextHolder provide(Context context) {
        return new ContextHolder(context);
    }
}
