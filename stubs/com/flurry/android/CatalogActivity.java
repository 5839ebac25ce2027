/**
 * Stand-in for the Flurry SDK's ad catalogue screen (CatalogActivity), which no registry serves in
 * this form: only what the first commit's CatalogView uses of it. The game never opens it.
 */
package com.flurry.android;

import android.app.Activity;
import android.view.View;

public class CatalogActivity extends Activity implements View.OnClickListener {
    /**
     * The latest move in the catalogue; its folder (b) is the one shown. Null: the top.
     */
    f f;

    /**
     * The catalogue the ads come from.
     */
    v e = new v(null);

    /**
     * Clicks on the header and the ads; the catalogue has nowhere to go from them.
     */
    @Override
    public void onClick(View clicked) {
    }

    /**
     * The folder shown, or null at the top.
     */
    static v currentFolder(CatalogActivity activity) {
        return activity.f == null ? null : activity.f.b;
    }
}
