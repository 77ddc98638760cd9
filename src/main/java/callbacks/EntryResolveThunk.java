/*
 * Binds a Resolver and an Entry so that CallbackFactory.resolveEntry can run later, on each
 * invoke, without the caller holding either value.
 */
package callbacks;

import kotlin.jvm.functions.Function0;

import lookup.Resolver;
import model.Entry;

public class EntryResolveThunk implements Function0 {

    public final Resolver resolver;
    public final Entry entry;

    public EntryResolveThunk(Resolver resolver, Entry entry) {
        this.resolver = resolver;
        this.entry = entry;
    }

    @Override
    public Object invoke() {
        return CallbackFactory.resolveEntry(this.resolver, this.entry);
    }
}
