/*
 * Wraps a root view and caches findViewById results by id in a SparseArray, so repeated lookups
 * skip the walk through the view tree.
 */
package com.cyvadex.bida.base;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
    private View rootView;
    private SparseArray<View> views;

    private ViewFinder(View rootView) {
        this.rootView = rootView;
        views = new SparseArray<>();
    }

    public static ViewFinder of(View view) {
        return new ViewFinder(view);
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A cached null counts as a miss, so an id that is absent from the tree is searched again
        // on every call.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
