// Stand-in for the Scoreloop client SDK's Range, which no registry serves: a run of whole numbers
// given as (location, length), used for the game modes.
package com.scoreloop.client.android.core.model;

public class Range {
	final int location;
	final int length;

	public Range(int location, int length) {
		this.location = location;
		this.length = length;
	}

	/** True when value lies in location .. location + length - 1. */
	boolean contains(int value) {
		return value >= location && value < location + length;
	}
}
