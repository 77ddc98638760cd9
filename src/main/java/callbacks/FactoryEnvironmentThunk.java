/*
 * Captures a FactoryBindings owner and an Environment, and on each invoke hands both to
 * FactoryBindings.createWithEnvironment, returning its result as a Kotlin Function0.
 */
package callbacks;

import kotlin.jvm.functions.Function0;

import runtime.Environment;

public class FactoryEnvironmentThunk implements Function0 {

    public final FactoryBindings owner;
    public final Environment argument;

    public FactoryEnvironmentThunk(FactoryBindings owner, Environment argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public Object invoke() {
        return FactoryBindings.createWithEnvironment(this.owner, this.argument);
    }
}
