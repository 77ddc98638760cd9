/*
 * Kotlin one-argument function that casts each input to Scope and maps it through
 * CallbackFactory.mapScope, together with the Source fixed at construction.
 */
package callbacks;

import kotlin.jvm.functions.Function1;

import scope.Scope;
import sources.Source;

public class ScopeMapper implements Function1 {

    public final Source source;

    public ScopeMapper(Source source) {
        this.source = source;
    }

    @Override
    public Object invoke(Object object) {
        return CallbackFactory.mapScope(this.source, (Scope) object);
    }
}
