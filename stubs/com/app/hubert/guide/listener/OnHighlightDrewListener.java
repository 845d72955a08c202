// Stand-in for NewbieGuide's OnHighlightDrewListener (com.app.hubert.guide.listener), not served by
// any registry here: draws extra decoration once a highlight has been cut out of the guide's shade.
package com.app.hubert.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface OnHighlightDrewListener {

    /** rect is the highlighted view's bounds in the guide layer's coordinates. */
    void onHighlightDrew(Canvas canvas, RectF rect);
}
