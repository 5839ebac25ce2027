// Stand-in for the Flurry SDK's ad catalogue screen (CatalogActivity), which no registry serves in
// this form: shows the first commit's CatalogView. The game never opens it; it is here because
// CatalogView needs it.
package com.flurry.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class CatalogActivity extends Activity implements View.OnClickListener {
	/** The latest move in the catalogue; its folder (b) is the one shown. Null: the top. */
	f f;
	/** The catalogue the ads come from. */
	v e = new v(null);
	private CatalogView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new CatalogView(this, this);
		setContentView(view);
	}

	/** A click on the header (id 10002) shows or hides the ads. */
	@Override
	public void onClick(View clicked) {
		if (clicked.getId() == 10002) {
			view.toggle();
		}
	}

	/** The folder shown, or null at the top. */
	static v access$1300(CatalogActivity activity) {
		return activity.f == null ? null : activity.f.b;
	}
}
