package com.zenrevia.commonlib.utils.apkmsg;

/**
 * Two values returned together; ApkTools.findApkSigningBlock gives the block and its offset in the file.
 */
public final class Pair<A, B> {
    private final A mFirst;
    private final B mSecond;

    /**
     * Package-private: only this package creates pairs.
     */
    Pair(A first, B second) {
        mFirst = first;
        mSecond = second;
    }

    public A getFirst() {
        return mFirst;
    }
}
