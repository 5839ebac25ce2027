// Stand-in for a class of the Flurry SDK's ad catalogue, which no registry serves in this form: an
// event of the catalogue, its kind (3: an ad was shown) and the folder it happened in.
package com.flurry.android;

final class f {
	final byte a;
	final v b;

	f(byte kind, v folder) {
		a = kind;
		b = folder;
	}
}
