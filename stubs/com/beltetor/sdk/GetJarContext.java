// Stand-in for the GetJar rewards SDK's GetJarContext (here under com.beltetor.sdk), which no
// registry serves: the app's registration, handed to the SDK's pages.
package com.beltetor.sdk;

import android.content.Context;

public class GetJarContext {
	private final Context androidContext;

	GetJarContext(Context androidContext) {
		this.androidContext = androidContext;
	}

	public Context getAndroidContext() {
		return androidContext;
	}
}
