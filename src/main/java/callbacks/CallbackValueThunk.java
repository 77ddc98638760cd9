/*
 * Wraps CallbackFactory.createValue for one owner as a no-argument Kotlin function, calling it
 * again on every invoke.
 */
package callbacks;

import kotlin.jvm.functions.Function0;

public class CallbackValueThunk implements Function0 {

    public final CallbackFactory owner;

    public CallbackValueThunk(CallbackFactory owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return CallbackFactory.createValue(this.owner);
    }
}
