/**
 * Stand-in for a class of the Flurry SDK's ad catalogue, which no registry serves in this form: the
 * view of one ad. No ad content is fetched here, and the events that happen to it are not kept.
 */
package com.flurry.android;

import android.content.Context;
import android.view.View;

final class y extends View {
    y(Context context) {
        super(context);
    }

    /**
     * The ad's record of events.
     */
    y a() {
        return this;
    }

    /**
     * Records an event of the ad: nothing is sent, so nothing is kept.
     */
    void a(f event) {
    }
}
