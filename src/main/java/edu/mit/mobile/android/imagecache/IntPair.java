/*
 * Mutable pair of ints, created within the package only through the constructor whose byte
 * argument is ignored.
 */
package edu.mit.mobile.android.imagecache;

final class IntPair {
    int first;
    int second;

    private IntPair() {
    }

    IntPair(byte unused) {
        this();
    }
}
