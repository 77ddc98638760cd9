/*
 * Children lookup for the traversal with no fields: it casts each object to Node and delegates to
 * CallbackFactory.childrenOfNode, so one INSTANCE can be shared.
 */
package callbacks;

import graph.Traversal;
import model.Node;

public class NodeChildrenProvider implements Traversal.ChildrenProvider {

    public static final NodeChildrenProvider INSTANCE;

    @Override
    public Iterable getChildren(Object obj) {
        return CallbackFactory.childrenOfNode((Node) obj);
    }

    static {
        INSTANCE = new NodeChildrenProvider();
    }
}
