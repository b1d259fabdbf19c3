/*
 * Walks the direct children of a view group for a visitor, either in child index order or grouped
 * by ascending Z, and reports a view's screen bounds. Nothing here descends below the direct
 * children; the visitor receives this traverser along with each child.
 */
package ui.viewtraverse;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import viewutil.ViewJsonFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class ViewTreeTraverser implements ViewTraverser {
    /**
     * Scratch array reused by every getViewBounds call, so overlapping calls from several threads
     * would share it.
     */
    public final int[] location;

    public ViewTreeTraverser() {
        location = new int[2];
    }

    @Override
    public JSONObject getViewBounds(View view) {
        if (view == null)
            return ViewJsonFactory.createBounds(0, 0, 0, 0);
        final int width = view.getWidth();
        final int height = view.getHeight();

        // Fills location with the view's left and top in screen coordinates; width and height come
        // from the view's current layout size.
        view.getLocationOnScreen(location);

        return ViewJsonFactory.createBounds(location[0], location[1], width, height);
    }

    @Override
    public void traverse(View root, JSONObject containObject, ViewVisitor visitor, boolean sorted, boolean mergedJSONObject) {
        // A root that is not a view group has no children, so nothing is visited.
        if (!(root instanceof ViewGroup)) {
            return;
        }
        final ViewGroup rootViewGroup = (ViewGroup) root;

        // Z ordering relies on View.getZ, which exists from API 21; below that, or when sorted is
        // false, index order is used.
        if (sorted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            visitChildrenByZ(rootViewGroup, containObject, visitor, mergedJSONObject);
        } else {
            visitChildrenInOrder(rootViewGroup, containObject, visitor, mergedJSONObject);
        }
    }

    //region Helpers

    public final void visitChildrenInOrder(ViewGroup rootViewGroup, JSONObject collection, ViewVisitor visitor, boolean hierarchical) {
        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            final View child = rootViewGroup.getChildAt(i);
            visitor.visit(child, this, collection, hierarchical);
        }
    }

    @TargetApi(21)
    public final void visitChildrenByZ(ViewGroup rootViewGroup, JSONObject containObject, ViewVisitor visitor, boolean mergedJSONObject) {
        final HashMap<Float, ArrayList<View>> zSortedChildren = new HashMap<>();
        final ArrayList<Float> zKeys = new ArrayList<>();

        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            final View child = rootViewGroup.getChildAt(i);
            final float z = child.getZ();
            ArrayList<View> viewsAtZ = zSortedChildren.get(z);
            if (viewsAtZ == null) {
                viewsAtZ = new ArrayList<>();
                zSortedChildren.put(z, viewsAtZ);
                // Each distinct Z is recorded once, so the keys can be sorted and the grouped
                // views reached in ascending Z.
                zKeys.add(z);
            }
            viewsAtZ.add(child);
        }
        // Example: children with Z 2, 0, 2 give keys 2 and 0, sorted to 0 and 2, so child 1 is
        // visited first, then children 0 and 2 in index order.
        Collections.sort(zKeys);
        for (Float z : zKeys) {
            ArrayList<View> viewsAtZ = zSortedChildren.get(z);
            for (final View view : viewsAtZ) {
                visitor.visit(view, this, containObject, mergedJSONObject);
            }
        }
    }
}
