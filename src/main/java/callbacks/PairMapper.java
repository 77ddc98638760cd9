/*
 * Kotlin one-argument function that casts its input to a Kotlin Pair and maps it through
 * CallbackFactory.mapPair with the stored owner.
 */
package callbacks;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public class PairMapper implements Function1 {

    public final CallbackFactory owner;

    public PairMapper(CallbackFactory owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object object) {
        return CallbackFactory.mapPair(this.owner, (Pair) object);
    }
}
