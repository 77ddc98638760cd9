/*
 * Holds a Target and a single flag, both fixed at construction, and forwards them to the static
 * FactoryBindings.createForTarget whenever invoke runs.
 */
package callbacks;

import kotlin.jvm.functions.Function0;

import model.Target;

public class FactoryTargetThunk implements Function0 {

    public final Target target;
    public final boolean single;

    public FactoryTargetThunk(Target target, boolean single) {
        this.target = target;
        this.single = single;
    }

    @Override
    public Object invoke() {
        return FactoryBindings.createForTarget(this.target, this.single);
    }
}
