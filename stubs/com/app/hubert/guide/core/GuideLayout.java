// Stand-in for NewbieGuide's GuideLayout (com.app.hubert.guide.core), not served by any registry
// here: the full-screen layer that shows one GuidePage.
package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.List;

class GuideLayout extends FrameLayout {

    private static final int SHADE_COLOR = 0xB2000000;

    private final GuidePage page;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];
    private final int[] ownLocation = new int[2];
    private final RectF rect = new RectF();

    GuideLayout(Context context, GuidePage page, final Runnable onDone) {
        super(context);
        this.page = page;
        setWillNotDraw(false);
        // Cutting holes needs the layer drawn in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (page.getLayoutRes() != 0) {
            LayoutInflater.from(context).inflate(page.getLayoutRes(), this, true);
        }
        // The layer takes every tap, so nothing under it reacts while the guide shows.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GuideLayout.this.page.isEverywhereCancelable()) {
                    onDone.run();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(SHADE_COLOR);
        getLocationInWindow(ownLocation);
        List<View> views = page.getHighlightViews();
        RectF[] rects = new RectF[views.size()];
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            view.getLocationInWindow(location);
            float left = location[0] - ownLocation[0];
            float top = location[1] - ownLocation[1];
            rects[i] = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
            canvas.drawRect(rects[i], clearPaint);
        }
        canvas.restoreToCount(saved);
        for (int i = 0; i < rects.length; i++) {
            rect.set(rects[i]);
            page.onHighlightDrew(i, canvas, rect);
        }
    }
}
