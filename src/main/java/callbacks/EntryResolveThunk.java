package callbacks;

import kotlin.jvm.functions.Function0;

import lookup.Resolver;
import model.Entry;

/**
 * Captures a resolver and entry so CallbackFactory.resolveEntry runs only when invoked.
 */
public class EntryResolveThunk implements Function0 {

    public final Resolver owner;
    public final Entry input;

    public EntryResolveThunk(Resolver owner, Entry input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public Object invoke() {
        return CallbackFactory.resolveEntry(this.owner, this.input);
    }
}
