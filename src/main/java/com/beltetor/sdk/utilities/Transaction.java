package com.beltetor.sdk.utilities;

import android.util.Log;

import java.util.Date;

import org.json.JSONObject;

/**
 * @note This is an abstract class that breaks down the parts that can be done
 *       consistently in a transaction with the server. Individual transaction
 *       can inherit from this to get a core set of common functionality in
 *       it.
 */
public abstract class Transaction {

	/** Common constants **/
	protected static final String EVENTS_TAG = "events";
	protected static final String BLOCKS_TAG = "blocks";

	public static final String RESPONSE = "response";
	protected static final String DATA = "data";

	protected static final String REQUEST_ID = "requestID";
	protected static final String STATUS_TEXT = "statusText";
	protected static final String STATUS_CODE = "statusCode";
	protected static final String STATUS_DETAIL_CODE = "statusDetailCode";

	/**
	 * Status code that the server's statusCode field reports on success.
	 */
	protected static final int SUCCESS = 200;

	/**
	 * The parsed result from the server in the form of a JSON Object; it may
	 * be modified locally by the specific transaction.
	 */
	protected JSONObject mResponseObject;
	
	/**
	 * Common members
	 */
	protected int mRequestID;
	
	protected String mStatusText;
	protected int mStatusCode;
	protected int mStatusDetailCode;
	protected Error mError;
	protected long startTime;
	protected long endTime;
	protected long roundTripTime;

	/** Runs the transaction
	 * 
	 * @return the response
	 */
	public abstract StringBuffer run();
	
	
	/**
	 * Common handling of the response
	 * 
	 * @param stringBuffer
	 */
	public void processResponse(StringBuffer stringBuffer) {

	}

	/**
	 * Only logs, and only when onError() has stored an error. It does not clear mError.
	 */
	protected void onResponseComplete() {
		if (mError != null) {
			Log.e("OnResponseComplete", "Transaction exception in " + getClass().getName() + " reason: " + mError.getMessage());
		}
	}

	/**
	 * Keeps only the latest error. An earlier one is overwritten.
	 */
	protected void onError(Error error) {
		mError = error;
	}

	/**
	 * Current time in milliseconds
	 * 
	 * @return the current time in milliseconds
	 */
	protected long getDateInMilliseconds()
	{
		Date theDate = new Date();
		return(theDate.getTime());
	}
}
