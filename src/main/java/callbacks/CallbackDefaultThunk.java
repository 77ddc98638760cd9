/*
 * Defers a call to CallbackFactory.createDefault for the stored owner until invoke runs, as a
 * no-argument Kotlin function.
 */
package callbacks;

import kotlin.jvm.functions.Function0;

public class CallbackDefaultThunk implements Function0 {

    public final CallbackFactory owner;

    public CallbackDefaultThunk(CallbackFactory owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return CallbackFactory.createDefault(this.owner);
    }
}
