package com.dorbeno.j2me.lib.util;

/**
 * Xorshift pseudo-random generator; val() covers the whole 32-bit range, negative values included.
 */
public class Rand {
	private int state = 0x2545f491;

	public Rand() {
	}

	public void setSeed(int seed) {
		// A zero state would stay zero for ever, so it is replaced by a fixed non-zero value.
		state = (seed != 0) ? seed : 0x2545f491;
	}

	public int val() {
		int x = state;
		// >>> shifts in zeros rather than copies of the sign bit. These steps can be undone, so a
		// non-zero state never turns into zero.
		x ^= x << 13;
		x ^= x >>> 17;
		x ^= x << 5;
		state = x;
		return x;
	}
}
