/*
 * Creates one ViewTreeTraverser and a RootViewTraverser that delegates to that same instance, and
 * hands out these two shared objects.
 */
package ui.viewtraverse;

public class TraverserFactory {

    public final ViewTreeTraverser viewTreeTraverser;
    public final RootViewTraverser rootTraverser;

    public TraverserFactory() {
        viewTreeTraverser = new ViewTreeTraverser();
        rootTraverser = new RootViewTraverser(viewTreeTraverser);
    }

    public ViewTraverser getRootTraverser() {
        return rootTraverser;
    }

    public ViewTraverser getViewTreeTraverser() {
        return viewTreeTraverser;
    }
}
