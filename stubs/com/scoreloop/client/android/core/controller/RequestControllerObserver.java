// Stand-in for the Scoreloop client SDK's RequestControllerObserver, which no registry serves:
// told the outcome of each request, with the controller that made it.
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {
	void requestControllerDidFail(RequestController requestController, Exception exception);

	void requestControllerDidReceiveResponse(RequestController requestController);
}
