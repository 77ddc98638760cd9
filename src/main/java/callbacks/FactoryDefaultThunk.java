/*
 * Defers FactoryBindings.createDefault for the stored owner until invoke runs, as a no-argument
 * Kotlin function.
 */
package callbacks;

import kotlin.jvm.functions.Function0;

public class FactoryDefaultThunk implements Function0 {

    public final FactoryBindings owner;

    public FactoryDefaultThunk(FactoryBindings owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return FactoryBindings.createDefault(this.owner);
    }
}
