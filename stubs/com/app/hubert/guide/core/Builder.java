// Stand-in for NewbieGuide's Builder (com.app.hubert.guide.core), not served by any registry here:
// collects a guide's pages and shows it, at most setShowCounts times per label unless alwaysShow.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {

    private static final String PREFS = "NewbieGuide";

    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;
    private boolean alwaysShow;
    private int showCounts = 1;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    /** The key under which the times shown are counted. */
    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    /** Show every time, whatever the count. */
    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    /** How many times the guide of this label shows at most (1 by default). */
    public Builder setShowCounts(int showCounts) {
        this.showCounts = showCounts;
        return this;
    }

    /** Adds a page; a null page is left out. */
    public Builder addGuidePage(GuidePage page) {
        if (page != null) {
            pages.add(page);
        }
        return this;
    }

    /** Shows the guide unless its label has already been shown as often as allowed. */
    public Controller show() {
        Controller controller = new Controller(activity, pages);
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A null label shows uncounted here; NewbieGuide's show() throws when no label was set.
        int shown = label == null ? 0 : prefs.getInt(label, 0);
        if (!alwaysShow && shown >= showCounts) {
            return controller;
        }
        if (label != null) {
            prefs.edit().putInt(label, shown + 1).apply();
        }
        controller.show();
        return controller;
    }
}
