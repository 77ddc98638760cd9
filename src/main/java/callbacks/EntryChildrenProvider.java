/*
 * Supplies the traversal's children lookup by casting each visited object to Entry and delegating
 * to CallbackFactory.childrenOfEntry with the stored owner.
 */
package callbacks;

import graph.Traversal;
import model.Entry;

public class EntryChildrenProvider implements Traversal.ChildrenProvider {

    public final CallbackFactory owner;

    public EntryChildrenProvider(CallbackFactory owner) {
        this.owner = owner;
    }

    @Override
    public Iterable getChildren(Object obj) {
        return CallbackFactory.childrenOfEntry(this.owner, (Entry) obj);
    }
}
