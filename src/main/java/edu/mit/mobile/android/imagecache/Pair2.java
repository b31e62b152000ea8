package edu.mit.mobile.android.imagecache;

final class Pair2 {
    int first;
    int second;

    private Pair2() {
    }

    /**
     * The byte argument is ignored; both fields start at 0.
     */
    Pair2(byte unused) {
        this();
    }
}
