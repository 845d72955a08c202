// Stand-in for NewbieGuide's GuidePage (com.app.hubert.guide.model), not served by any registry
// here: one page of a guide, a layout over a shade with views cut out as highlights.
package com.app.hubert.guide.model;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {

    private final List<View> highlightViews = new ArrayList<>();
    private final List<HighlightOptions> highlightOptions = new ArrayList<>();
    private int layoutRes;
    private boolean everywhereCancelable = true;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /** Cuts the view's bounds out of the shade; a null view adds nothing. */
    public GuidePage addHighLight(View view, HighlightOptions options) {
        if (view != null) {
            highlightViews.add(view);
            highlightOptions.add(options);
        }
        return this;
    }

    /** The same as addHighLight(view, options). */
    public GuidePage addHighLightWithOptions(View view, HighlightOptions options) {
        return addHighLight(view, options);
    }

    /** The layout shown over the shade. */
    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /** Whether a tap anywhere moves on to the next page (the default). */
    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public List<View> getHighlightViews() {
        return highlightViews;
    }

    /** Lets the highlight's listener, if any, draw over the cut-out at rect. */
    public void onHighlightDrew(int index, Canvas canvas, RectF rect) {
        HighlightOptions options = highlightOptions.get(index);
        if (options != null && options.onHighlightDrewListener != null) {
            options.onHighlightDrewListener.onHighlightDrew(canvas, rect);
        }
    }
}
