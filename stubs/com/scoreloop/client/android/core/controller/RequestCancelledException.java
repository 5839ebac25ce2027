// Stand-in for the Scoreloop client SDK's RequestCancelledException, which no registry serves:
// the failure a request gets when a newer request of the same controller replaces it.
package com.scoreloop.client.android.core.controller;

public class RequestCancelledException extends Exception {
	private static final long serialVersionUID = 1L;

	RequestCancelledException() {
		super("request cancelled by a newer request of the same controller");
	}
}
