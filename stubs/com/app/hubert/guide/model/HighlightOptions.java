// Stand-in for NewbieGuide's HighlightOptions (com.app.hubert.guide.model), not served by any
// registry here: how one highlight is drawn.
package com.app.hubert.guide.model;

import com.app.hubert.guide.listener.OnHighlightDrewListener;

public class HighlightOptions {

    OnHighlightDrewListener onHighlightDrewListener;

    public static class Builder {

        private final HighlightOptions options = new HighlightOptions();

        public Builder setOnHighlightDrewListener(OnHighlightDrewListener listener) {
            options.onHighlightDrewListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
