/**
 * Stand-in for a class of the Flurry SDK's ad catalogue, which no registry serves in this form: an
 * event of the catalogue (its kind is not kept) and the folder it happened in.
 */
package com.flurry.android;

final class f {
    /**
     * The folder the event happened in.
     */
    final v b;

    f(byte kind, v folder) {
        b = folder;
    }
}
