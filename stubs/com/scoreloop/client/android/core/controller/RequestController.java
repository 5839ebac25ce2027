// Stand-in for the Scoreloop client SDK's RequestController, which no registry serves: runs one
// request at a time against the on-device leaderboard and answers it on the main looper, after
// the call that started it has returned, with exactly one observer callback.
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Session;

public abstract class RequestController {
	/** The work of one request, done when it is answered. */
	abstract static class Request {
		/**
		 * Returns true for success; false when the request has already told its observer the
		 * outcome. Throwing fails the request with the exception.
		 */
		abstract boolean run() throws Exception;
	}

	final Session session;
	private final RequestControllerObserver observer;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable pending;

	RequestController(Session session, RequestControllerObserver observer) {
		this.session = session;
		this.observer = observer;
	}

	/**
	 * Posts the request's answer. A request still waiting for its answer is cancelled: it fails
	 * with RequestCancelledException before the new one is answered.
	 */
	final synchronized void start(final Request request) {
		if (pending != null) {
			handler.removeCallbacks(pending);
			handler.post(new Runnable() {
				@Override
				public void run() {
					observer.requestControllerDidFail(RequestController.this, new RequestCancelledException());
				}
			});
		}
		pending = new Runnable() {
			@Override
			public void run() {
				synchronized (RequestController.this) {
					if (pending == this) {
						pending = null;
					}
				}
				boolean succeeded;
				try {
					succeeded = request.run();
				} catch (Exception e) {
					observer.requestControllerDidFail(RequestController.this, e);
					return;
				}
				if (succeeded) {
					observer.requestControllerDidReceiveResponse(RequestController.this);
				}
			}
		};
		handler.post(pending);
	}
}
