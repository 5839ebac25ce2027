/**
 * Stand-in for a class of the Flurry SDK's ad catalogue, which no registry serves in this form: the
 * header view at the top of CatalogView, which the activity listens to for clicks.
 */
package com.flurry.android;

import android.content.Context;
import android.view.View;

final class s extends View {
    s(CatalogActivity activity, Context context) {
        super(context);
    }
}
