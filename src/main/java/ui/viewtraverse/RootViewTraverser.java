/*
 * Visits the root views of windows holding tracked, visible views, in ascending Z order. Each root
 * is handed to a visitor together with a delegate traverser for the levels below it.
 * collectRootViews builds that ordered list from ViewRegistry. traverse ignores its root and skip
 * arguments and only iterates that list.
 */
package ui.viewtraverse;

import android.view.View;

import androidx.annotation.NonNull;

import tracking.TrackedView;

import viewregistry.ViewRegistry;

import viewutil.ViewJsonFactory;
import viewutil.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

public class RootViewTraverser implements ViewTraverser {
    public final ViewTraverser delegate;

    public RootViewTraverser(ViewTraverser traverser) {
        this.delegate = traverser;
    }

    @Override
    public JSONObject getViewBounds(View view) {
        // Always returns zero bounds, whatever view is passed.
        return  ViewJsonFactory.createBounds(0, 0, 0, 0);
    }

    @Override
    public void traverse(View root, JSONObject object, ViewVisitor visitor, boolean skip, boolean mergedJSONObject) {
        ArrayList<View> rootViews = collectRootViews();
        for (View rootView : rootViews) {
            // The delegate, not this object, is passed on, so visits below each root use the
            // delegate's traversal.
            visitor.visit(rootView, delegate, object, mergedJSONObject);
        }
    }

    @NonNull
    public ArrayList<View> collectRootViews() {
        final ArrayList<View> rootViews = new ArrayList<>();
        ViewRegistry viewRegistry = ViewRegistry.getInstance();

        if (null != viewRegistry) {
            final Collection<TrackedView> trackedViewCollection = viewRegistry.getTrackedViews();
            // Identity map, so roots are deduplicated by reference rather than by equals.
            final IdentityHashMap<View, View> uniqueViewsSet = new IdentityHashMap<>(2 * trackedViewCollection.size() + 3);

            // Iterate over all tracked views and collect their root views
            for (final TrackedView trackedView : trackedViewCollection) {
                final View view =  trackedView.getView();
                if (view == null || !ViewUtils.isVisible(view)) {
                    continue;
                }

                final View rootView = view.getRootView();
                if (rootView == null || uniqueViewsSet.containsKey(rootView)) {
                    continue;
                }

                uniqueViewsSet.put(rootView, rootView);

                // sort the rootViews based on their Z locations, and add the new view in the appropriate spot
                final float newViewZLocation = ViewUtils.getViewZ(rootView);
                int i = rootViews.size();
                // Insertion-sort step that walks back past roots with greater Z. Example: existing
                // Z values 0 and 2 and a new root at 1 stop at index 1, giving 0, 1, 2. An equal Z
                // stops at once, so ties keep discovery order.
                while (i > 0 && ViewUtils.getViewZ(rootViews.get(i - 1)) > newViewZLocation) {
                    --i;
                }
                rootViews.add(i, rootView);
            }
        }
        return rootViews;
    }
}
