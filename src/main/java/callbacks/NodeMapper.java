/*
 * Kotlin one-argument function that casts its input to Node and maps it through
 * CallbackFactory.mapNode with the stored owner.
 */
package callbacks;

import kotlin.jvm.functions.Function1;

import model.Node;

public class NodeMapper implements Function1 {

    public final CallbackFactory owner;

    public NodeMapper(CallbackFactory owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object object) {
        return CallbackFactory.mapNode(this.owner, (Node) object);
    }
}
