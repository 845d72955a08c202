// Stand-in for NewbieGuide's Controller (com.app.hubert.guide.core), not served by any registry
// here: shows a guide's pages one after the other over the activity.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;

import java.util.List;

public class Controller {

    private final Activity activity;
    private final List<GuidePage> pages;
    private int current = -1;
    private GuideLayout layout;

    Controller(Activity activity, List<GuidePage> pages) {
        this.activity = activity;
        this.pages = pages;
    }

    /** Shows the first page. */
    public void show() {
        showPage(0);
    }

    /** Takes the guide off the screen. */
    public void remove() {
        if (layout != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            layout = null;
        }
        current = -1;
    }

    private void showPage(int index) {
        remove();
        if (index >= pages.size()) {
            return;
        }
        current = index;
        layout = new GuideLayout(activity, pages.get(index), new Runnable() {
            @Override
            public void run() {
                showPage(current + 1);
            }
        });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
