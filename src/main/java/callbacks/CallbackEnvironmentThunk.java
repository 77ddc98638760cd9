/*
 * Captures an owner and an Environment at construction, and on each invoke passes both to
 * CallbackFactory.createWithEnvironment, returning its result as a Kotlin Function0.
 */
package callbacks;

import kotlin.jvm.functions.Function0;

import runtime.Environment;

public class CallbackEnvironmentThunk implements Function0 {

    public final CallbackFactory owner;
    public final Environment argument;

    public CallbackEnvironmentThunk(CallbackFactory owner, Environment argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public Object invoke() {
        return CallbackFactory.createWithEnvironment(this.owner, this.argument);
    }
}
