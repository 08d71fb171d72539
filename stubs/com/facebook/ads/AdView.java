// Stand-in for the ad network SDK, an outside ad service that is not rebuilt here: it never
// serves an ad. Only the members that AddBackgroundActivity calls.
// An empty view, so that the banner container has something to hold.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public static class LoadConfigBuilder {
        /**
         * Drops the listener, so its callbacks never fire as the SDK's would.
         */
        public LoadConfigBuilder withAdListener(AdListener listener) {
            return this;
        }
    }
}
