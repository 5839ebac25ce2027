// Stand-in for the GetJar rewards SDK's GetJarManager (here under com.beltetor.sdk), which no
// registry serves: registers the app. There is no GetJar server here, so the app id and token
// are not used.
package com.beltetor.sdk;

import android.content.Context;

public class GetJarManager {
	private GetJarManager() {
	}

	public static GetJarContext register(Context context, String appId, String token) {
		return new GetJarContext(context);
	}
}
