// Stand-in for a class of the Flurry SDK's ad catalogue, which no registry serves in this form: the
// view of one ad, for a hook name in a folder, keeping the events (f) that happened to it. No ad
// content is fetched here.
package com.flurry.android;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class y extends View {
	final String c;
	final Long d;
	final List<f> b = new ArrayList<f>();

	y(Context context, String hook, Long folderId) {
		super(context);
		c = hook;
		d = folderId;
	}

	/** The ad's record of events. */
	y a() {
		return this;
	}

	void a(f event) {
		b.add(event);
	}
}
