/*
 * Captures a ProviderBindings owner and an Environment at construction, and on each invoke passes
 * both to ProviderBindings.createWithEnvironment, returning the result as a Kotlin Function0.
 */
package callbacks;

import kotlin.jvm.functions.Function0;

import runtime.Environment;

public class ProviderEnvironmentThunk implements Function0 {

    public final ProviderBindings owner;
    public final Environment argument;

    public ProviderEnvironmentThunk(ProviderBindings owner, Environment argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public Object invoke() {
        return ProviderBindings.createWithEnvironment(this.owner, this.argument);
    }
}
