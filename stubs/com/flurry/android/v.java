/**
 * Stand-in for a class of the Flurry SDK's ad catalogue, which no registry serves in this form: a
 * folder of ads (id a, null for the top), which makes the ad views for the hook names given.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class v {
    /**
     * The folder's id, or null for the top.
     */
    final Long a;

    v(Long id) {
        a = id;
    }

    /**
     * perHook ads (y) for each hook name in hooks, in the folder folderId, enabled or not.
     */
    List<y> a(Context context, List<String> hooks, Long folderId, int perHook, boolean enabled) {
        List<y> ads = new ArrayList<y>();
        for (int n = hooks.size() * perHook; n > 0; n--) {
            y ad = new y(context);
            ad.setEnabled(enabled);
            ads.add(ad);
        }
        return ads;
    }
}
